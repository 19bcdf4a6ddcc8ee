// Stand-in for the Google Maps add-on (com.google.android.maps), used under Robolectric.
// No registry serves the add-on; this carries only what the app calls.
package com.google.android.maps;

/** Moves and zooms its MapView. Changes take effect at once (no animation). */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Sets the zoom level, kept within the view's range, and returns the level set. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}
}
