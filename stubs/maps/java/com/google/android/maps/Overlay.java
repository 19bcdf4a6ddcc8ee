// Stand-in for the Google Maps add-on (com.google.android.maps), used under Robolectric.
// No registry serves the add-on; this carries only what the app calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** Something drawn over the map. MapView draws the overlays in list order. */
public abstract class Overlay {

	public Overlay() {
	}

	/** Called twice per frame: shadow == true first, then shadow == false. Draws nothing. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returning true stops the event from reaching the overlays below and the map. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
