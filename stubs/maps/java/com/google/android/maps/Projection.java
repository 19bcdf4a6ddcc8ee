// Stand-in for the Google Maps add-on (com.google.android.maps), used under Robolectric.
// No registry serves the add-on; this carries only what the app calls.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map points and pixels of the MapView that made it. */
public interface Projection {

	/** Fills out (or a new Point when out is null) with the view pixel of in and returns it. */
	Point toPixels(GeoPoint in, Point out);

	/** The map point at view pixel (x, y). */
	GeoPoint fromPixels(int x, int y);
}
