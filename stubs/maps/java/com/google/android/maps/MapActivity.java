// Stand-in for the Google Maps add-on (com.google.android.maps), used under Robolectric.
// No registry serves the add-on; this carries only what the app calls.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base of the map screens. It touches neither the window nor the content, so subclasses can
 * still call requestWindowFeature after super.onCreate.
 */
public abstract class MapActivity extends Activity {

	/** Whether the screen shows a route. */
	protected abstract boolean isRouteDisplayed();
}
