/*
 * Stand-in for Google Maps for Android v1 (com.google.android.maps), a map renderer not rebuilt and
 * served by no package registry: a plain stand-in letting the project's code run.
 * An item of an itemized overlay: a point with a title and a snippet.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
