/*
 * Stand-in for Google Maps for Android v1 (com.google.android.maps), a map renderer not rebuilt and
 * served by no package registry: a plain stand-in letting the project's code run.
 * The base of what a map view lists as its overlays.
 */
package com.google.android.maps;

public abstract class Overlay {
	/** The renderer's part: a tap on the map at a point reaches each overlay. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
