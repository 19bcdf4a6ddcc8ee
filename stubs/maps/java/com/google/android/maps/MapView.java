// Stand-in for the Google Maps add-on (com.google.android.maps), used under Robolectric.
// No registry serves the add-on; this carries only what the app calls. It shows no tiles:
// a plain background with the overlays drawn on it.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A map in Web Mercator: the world is 256 * 2^zoom pixels wide and the middle of the view shows
 * the centre point. Inflated from XML as com.google.android.maps.MapView (android:apiKey is
 * ignored).
 */
public class MapView extends FrameLayout {
	private static final int MIN_ZOOM = 1;
	// Up to 19, a microdegree stays well under half a pixel (for latitudes up to 60 degrees),
	// so toPixels(fromPixels(x, y)) gives back (x, y) exactly.
	private static final int MAX_ZOOM = 19;
	private static final double MAX_LATITUDE = 85.05112878;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private boolean satellite;
	private LinearLayout zoomControls;

	// Where the finger went down and the centre at that moment, for panning.
	private float downX;
	private float downY;
	private GeoPoint downCenter;

	/**
	 * Any Context is accepted here, unlike the add-on's MapView, which throws when it is not
	 * created inside a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** The overlay list; the same list every time. Overlays are drawn in its order. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** A projection for the current centre, zoom and size. */
	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				double zoomWorld = worldSize(zoom);
				out.x = (int) Math.round(lonToX(in.getLongitudeE6() / 1E6, zoomWorld)
						- lonToX(center.getLongitudeE6() / 1E6, zoomWorld) + getWidth() / 2);
				out.y = (int) Math.round(latToY(in.getLatitudeE6() / 1E6, zoomWorld)
						- latToY(center.getLatitudeE6() / 1E6, zoomWorld) + getHeight() / 2);
				return out;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				return pointAt(center, x, y);
			}
		};
	}

	/** Shows (true) or hides the + / - zoom buttons in the bottom right corner. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new LinearLayout(getContext());
			zoomControls.addView(zoomButton("+", 1));
			zoomControls.addView(zoomButton("-", -1));
			addView(zoomControls, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	/** The built-in controls are always shown while enabled, so there is nothing to do. */
	public void displayZoomControls(boolean takeFocus) {
	}

	/** Satellite mode only darkens the background here. */
	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** The stand-in has no street-view layer. */
	public void setStreetView(boolean on) {
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(236, 232, 222));
		// A copy, so an overlay may change the list while the frame is drawn.
		List<Overlay> drawn = new ArrayList<Overlay>(overlays);
		for (Overlay overlay : drawn) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Hands the event to the overlays, topmost (last) first, until one returns true; otherwise a
	 * drag pans the map. ACTION_DOWN is always taken, so the rest of the gesture arrives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> touched = new ArrayList<Overlay>(overlays);
		for (int i = touched.size() - 1; i >= 0; i--) {
			if (touched.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downCenter = center;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downCenter != null) {
				setCenter(pointAt(downCenter, getWidth() / 2 - (event.getX() - downX),
						getHeight() / 2 - (event.getY() - downY)));
			}
			break;
		default:
			break;
		}
		return true;
	}

	private Button zoomButton(String text, final int step) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setZoom(zoom + step);
			}
		});
		return button;
	}

	/** The map point shown at view pixel (x, y) when the middle of the view shows mid. */
	private GeoPoint pointAt(GeoPoint mid, double x, double y) {
		double zoomWorld = worldSize(zoom);
		double worldX = lonToX(mid.getLongitudeE6() / 1E6, zoomWorld) + x - getWidth() / 2;
		double worldY = latToY(mid.getLatitudeE6() / 1E6, zoomWorld) + y - getHeight() / 2;
		double lon = worldX / zoomWorld * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / zoomWorld))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private static double worldSize(int zoomLevel) {
		return 256.0 * (1 << zoomLevel);
	}

	private static double lonToX(double lon, double zoomWorld) {
		return (lon + 180) / 360 * zoomWorld;
	}

	private static double latToY(double lat, double zoomWorld) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * zoomWorld;
	}
}
