/*
 * Stand-in for Google Maps for Android v1 (com.google.android.maps), a map renderer not rebuilt and
 * served by no package registry: a plain stand-in letting the project's code run.
 * Keeps the centre, zoom and span it is given; its map view reads them back.
 */
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	int zoom;
	int latitudeSpan;
	int longitudeSpan;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpan = latSpanE6;
		longitudeSpan = lonSpanE6;
	}
}
