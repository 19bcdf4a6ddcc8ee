/*
 * Exercises the map screens MyLocationActivity, MapSearchActivity and FootMapActivity, with native
 * graphics so that a real Canvas can be drawn. Helpers draw the map into a bitmap while recording
 * every drawText label, map a place's stored coordinates to pixels through the MapView's
 * projection, and send down and up touch events at those pixels through the activity window. Tests
 * check which labels appear for the chosen distance and point, which shop or bank screen a marker
 * opens, and that requests are made again after failures. Constants.juli, Constants.index and
 * Constants.cityLoc are static, so they are reset before each test.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.server.Store;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screens: the stand-in MapView is drawn by hand (Robolectric draws nothing) before markers are tapped. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest extends AppTestBase {
	/**
	 * Microdegree coordinates, 31.231360 and 121.470040; the city map must return to this centre
	 * after querying around a nearby touch.
	 */
	private static final GeoPoint SHANGHAI = new GeoPoint(31231360, 121470040);

	@Before
	public void reset() {
		// The start distance; picking item 0 sets it to 1 and item 1 sets it to 2.
		Constants.juli = 5;
		Constants.index = -1;
		Constants.cityLoc = null;
	}

	/** Draws the map as the screen would and returns the labels drawn, in order. */
	private static List<String> drawn(MapView map) {
		List<String> labels = new ArrayList<>();
		// A Canvas subclass records each label and then draws it, so labels come back in draw
		// order. The bitmap takes the map's size, and Bitmap.createBitmap throws on a zero width
		// or height, so the map must already be laid out.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				labels.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return labels;
	}

	private static MapView map(Activity a) {
		return a.findViewById(R.id.mpvNow);
	}

	private static GeoPoint centre(MapView map) {
		// The geographic point under the view's centre pixel.
		return map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
	}

	private static void assertCentre(GeoPoint expected, MapView map) {
		GeoPoint c = centre(map);
		assertEquals(expected.getLatitudeE6(), c.getLatitudeE6());
		assertEquals(expected.getLongitudeE6(), c.getLongitudeE6());
	}

	/** Pixel of a shop or bank of the data on the map as it is now. */
	private static Point at(MapView map, String placeId) {
		Store.Place p = server.store().place(placeId);
		// Degrees times 1E6, cut to int, give the microdegrees GeoPoint takes: 31.2304 becomes
		// 31230400. A null out-point makes toPixels allocate a new Point.
		return map.getProjection().toPixels(new GeoPoint((int) (p.lat * 1E6), (int) (p.lng * 1E6)), null);
	}

	/** A finger down and up at map pixel (x, y), through the window as a user's tap. */
	private static void tap(Activity a, MapView map, int x, int y) {
		int[] origin = new int[2];
		// The activity's dispatchTouchEvent takes window coordinates, so the map's window offset
		// is added to the map pixel.
		map.getLocationInWindow(origin);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, origin[0] + x, origin[1] + y, 0));
		}
		// Runs whatever the tap posted to the main looper before the test checks the result.
		shadowOf(a.getMainLooper()).idle();
	}

	/** Taps the marker of a place after a draw (the hit boxes exist only once drawn). */
	private static void tapMarker(Activity a, String placeId) {
		MapView map = map(a);
		drawn(map);
		Point p = at(map, placeId);
		tap(a, map, p.x, p.y);
	}

	private static void zoom(MapView map, int steps) {
		// Positive steps click child 0 of the control group and negative steps click child 1,
		// |steps| times. The map is then redrawn so that hit areas match the new scale.
		View button = ((ViewGroup) map.getChildAt(0)).getChildAt(steps > 0 ? 0 : 1);
		for (int i = 0; i < Math.abs(steps); i++) {
			click(button);
		}
		drawn(map);
	}

	/** Nothing is started for a while (a tap that must not send a request). */
	private static void nothingOpens(Activity a) {
		// Waits 600 ms of wall time through await, so that any request a tap started has had time
		// to answer before asserting that nothing started.
		long end = System.currentTimeMillis() + 600;
		await(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void pickDistance(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
	}

	/** A failed request has closed the wait dialog and said so. */
	private static void failureShown() {
		awaitToast(RuntimeEnvironment.getApplication().getString(R.string.neterror));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cleared so that a later awaitToast cannot match this failure.
		ShadowToast.reset();
	}

	/** The GPS updates the screens have asked for. */
	private static int gpsRequests() {
		// Counts GPS-provider requests on the shadow LocationManager: 1 while a screen is
		// listening and 0 once it has stopped.
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).getLocationRequests(LocationManager.GPS_PROVIDER).size();
	}

	@Test
	public void gpsRunsOnlyWhileAMapScreenShows() {
		for (Class<? extends Activity> type : List.of(MyLocationActivity.class, FootMapActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			assertEquals(1, gpsRequests());
			// Stopping must remove the request, resuming after restart must register it again, and
			// destroying must remove it.
			screen.pause().stop();
			assertEquals(0, gpsRequests());
			screen.restart().resume();
			assertEquals(1, gpsRequests());
			screen.pause().stop().destroy();
			assertEquals(0, gpsRequests());
		}
	}

	// ---- MyLocationActivity

	@Test
	public void myLocationShowsShopsThenBanksWithinThePickedDistance() {
		setLocation(31.2304, 121.4737);
		MyLocationActivity a = open(MyLocationActivity.class);
		MapView map = map(a);
		// The toast gives longitude before latitude, and the map centres on the fix.
		assertEquals("您的地址信息： 经度是：121.4737  纬度是：31.2304", ShadowToast.getTextOfLatestToast());
		assertCentre(new GeoPoint((int) (31.2304 * 1E6), (int) (121.4737 * 1E6)), map);
		await(() -> drawn(map).contains("老城隍庙小吃"));
		// Shops arrive asynchronously, so a shop label is awaited first; the user's own marker is
		// always drawn first.
		assertEquals("我在这里", drawn(map).get(0));
		tapMarker(a, "101");
		assertEquals("101", openedShop(a).getId());

		click(a.findViewById(R.id.btnSearch));
		// Item 0 sets the distance to 1 before the bank search, which then draws a single bank.
		pickDistance(0);
		assertEquals(1, Constants.juli);
		click(a.findViewById(R.id.btnBank));
		await(() -> drawn(map).contains("工商银行人民广场支行"));
		assertEquals(List.of("工商银行人民广场支行"), drawn(map)); // 招商银行陆家嘴支行 is 2.7 km away
		tapMarker(a, "901");
		assertEquals("901", openedBank(a).getStoreId());
	}

	@Test
	public void myLocationMarkerOpensAfterAFailedTry() {
		setLocation(31.2304, 121.4737);
		MyLocationActivity a = open(MyLocationActivity.class);
		await(() -> drawn(map(a)).contains("老城隍庙小吃"));
		failRequests();
		tapMarker(a, "101");
		failureShown();
		serveRequests();
		tapMarker(a, "101");
		assertEquals("101", openedShop(a).getId());
	}

	@Test
	public void myLocationWithoutAFixUsesTheFallbackPoint() {
		MyLocationActivity a = open(MyLocationActivity.class);
		MapView map = map(a);
		// With no fix, the screen toasts and centres on the fixed point 31.243928, 121.538459, and
		// shops are looked up around it.
		assertEquals(a.getString(R.string.gpsisnull), ShadowToast.getTextOfLatestToast());
		assertCentre(new GeoPoint((int) (31.243928 * 1E6), (int) (121.538459 * 1E6)), map);
		await(() -> drawn(map).contains("浦东健身会所"));
		assertFalse(drawn(map).contains("港式茶餐厅")); // 11 km from the fallback point
	}

	@Test
	public void bankMarkerIgnoresARepeatTapButOpensAgainAfterReturning() {
		setLocation(31.2304, 121.4737);
		ActivityController<MyLocationActivity> screen = Robolectric.buildActivity(MyLocationActivity.class).setup();
		MyLocationActivity a = screen.get();
		await(() -> drawn(map(a)).contains("老城隍庙小吃"));
		click(a.findViewById(R.id.btnBank));
		await(() -> drawn(map(a)).contains("工商银行人民广场支行"));
		tapMarker(a, "901");
		assertEquals("901", openedBank(a).getStoreId());
		tapMarker(a, "901");
		// A repeat tap on the same bank starts nothing; a pause and a resume let its marker open
		// the bank again.
		nothingOpens(a);
		screen.pause().resume();
		tapMarker(a, "901");
		assertEquals("901", openedBank(a).getStoreId());
	}

	// ---- MapSearchActivity (地图 on the home grid, after op 9)

	private MapSearchActivity openCityMap(String index) {
		// Opens home and, when index is not null, stores it in city_choice before grid button 2 is
		// pressed. The map screen is then opened with the intent home started. With null, the map
		// shows the shops around SHANGHAI.
		MainActivity home = open(MainActivity.class);
		if (index != null) {
			// commit() writes synchronously, so the index is stored before the grid click reads
			// it.
			home.getSharedPreferences("city_choice", 0).edit().putString("index", index).commit();
		}
		GridView grid = layOut(home.findViewById(R.id.grdManu), 480, 800);
		click(grid.getChildAt(2).findViewById(R.id.btnInto));
		return open(MapSearchActivity.class, nextStarted(home));
	}

	@Test
	public void cityMapCentresOnTheChosenCityAndOpensItsMarkers() {
		MapSearchActivity a = openCityMap("0");
		MapView map = map(a);
		assertCentre(new GeoPoint(39904030, 116407530), map);
		// Index "0" centres the map on that city's point.
		await(() -> Collections.frequency(drawn(map), "北京中心") == 2); // the shop reply adds the label again
		click(a.findViewById(R.id.btnShop));
		await(() -> drawn(map).size() == 5);
		zoom(map, -1);
		tapMarker(a, "114");
		assertEquals("114", openedShop(a).getId());

		click(a.findViewById(R.id.btnSearch));
		pickDistance(1);
		assertEquals(2, Constants.juli);
		click(a.findViewById(R.id.btnBank));
		// With distance 2, the bank search draws only one label.
		await(() -> drawn(map).equals(List.of("中国银行王府井支行")));
		tapMarker(a, "907");
		assertEquals("907", openedBank(a).getStoreId());
	}

	@Test
	public void touchingMoreThan5KmAwayQueriesAroundTheTouchedPoint() {
		MapSearchActivity a = openCityMap(null);
		MapView map = map(a);
		await(() -> drawn(map).containsAll(List.of("上海中心", "老城隍庙小吃", "大光明影院", "第一百货商店")));
		assertFalse(drawn(map).contains("静安咖啡馆")); // the first query asks 1 km
		// Four steps out, so that points about 7 km from the centre fall on the map's pixels and
		// can be touched.
		zoom(map, -4);
		click(a.findViewById(R.id.btnAtm));
		await(() -> drawn(map).contains("工商银行ATM(人民广场)"));
		Point near = map.getProjection().toPixels(new GeoPoint(31255000, 121470000), null); // 2.6 km north
		tap(a, map, near.x, near.y);
		click(a.findViewById(R.id.btnBank)); // asks around the point the map keeps, then centres on it
		await(() -> drawn(map).contains("工商银行人民广场支行"));
		// A touch 2.6 km away, under 5 km, leaves the map centred on SHANGHAI.
		assertCentre(SHANGHAI, map);

		Point far = map.getProjection().toPixels(new GeoPoint(31260000, 121537000), null); // 7 km north-east
		// The touched pixel is rounded, so the point the map receives is read back through
		// fromPixels and compared instead of the original GeoPoint.
		GeoPoint touched = map.getProjection().fromPixels(far.x, far.y);
		tap(a, map, far.x, far.y);
		// After a touch more than 5 km away, the map recentres on that point asynchronously, so
		// the test polls until it moves.
		await(() -> centre(map).getLatitudeE6() == touched.getLatitudeE6());
		assertCentre(touched, map);
		await(() -> drawn(map).contains("交通银行浦东支行")); // 6.4 km from the city centre
		zoom(map, 2);
		tapMarker(a, "905");
		assertEquals("905", openedBank(a).getStoreId());
	}

	@Test
	public void cityMapWithoutCitiesKeepsRunning() {
		Store store = server.store();
		List<Store.City> cities;
		synchronized (store) {
			// Cities are copied and cleared under the store's lock, and restored in finally so
			// that later tests see them.
			cities = new ArrayList<>(store.cities);
			store.cities.clear();
		}
		try {
			MapSearchActivity a = openCityMap(null);
			// With no cities the screen leaves a dialog showing; once it is cancelled, the buttons
			// and the distance pick must still work.
			ShadowDialog.getLatestDialog().cancel();
			for (int button : new int[] { R.id.btnShop, R.id.btnAtm, R.id.btnBank }) {
				click(a.findViewById(button));
			}
			click(a.findViewById(R.id.btnSearch));
			pickDistance(0);
			assertEquals(1, Constants.juli);
		} finally {
			synchronized (store) {
				store.cities.addAll(cities);
			}
		}
	}

	@Test
	public void cityMapAsksAgainAfterFailedRequests() {
		MapSearchActivity a = openCityMap(null);
		MapView map = map(a);
		await(() -> drawn(map).contains("老城隍庙小吃"));
		failRequests();
		tapMarker(a, "101");
		failureShown();
		serveRequests();
		tapMarker(a, "101");
		assertEquals("101", openedShop(a).getId());

		zoom(map, -4);
		click(a.findViewById(R.id.btnBank));
		await(() -> drawn(map).contains("工商银行人民广场支行"));
		failRequests();
		Point southWest = map.getProjection().toPixels(new GeoPoint(31203000, 121403000), null); // 7 km
		// With requests failing, a touch 7 km away shows the error; once served, the next far
		// touch queries again and draws the distant bank.
		tap(a, map, southWest.x, southWest.y);
		awaitToast(a.getString(R.string.neterror));
		serveRequests();
		Point far = map.getProjection().toPixels(new GeoPoint(31260000, 121537000), null); // 7 km north-east
		tap(a, map, far.x, far.y);
		await(() -> drawn(map).contains("交通银行浦东支行"));
	}

	// ---- FootMapActivity

	@Test
	public void footprintsOfTheLastMonthAreMarkersThatOpenTheirShop() {
		Store store = server.store();
		Store.User u = loginAs(newUser(null));
		synchronized (store) {
			for (int shop : new int[] { 104, 105 }) { // 105: two months ago
				// Footprint 105 is dated 62 days back: 62L * 24 * 3600 * 1000 = 5356800000 ms.
				// This exceeds the int range, hence the long literal. Only 104 falls within the
				// month and is drawn.
				Store.Footprint f = footprint(u.id, shop, Store.now() - (shop == 105 ? 62L * 24 * 3600 * 1000 : 0));
				// The footprint takes its shop's coordinates, so its marker sits where at()
				// computes.
				f.lat = store.place("" + shop).lat;
				f.lng = store.place("" + shop).lng;
			}
		}
		setLocation(31.2370, 121.4990);
		FootMapActivity a = open(FootMapActivity.class);
		MapView map = map(a);
		await(() -> drawn(map).size() == 2);
		assertEquals(List.of("我在这里", "滨江西餐厅"), drawn(map));

		// the hit box that draw computed: from half an icon left of the point to the label's end, half an icon high
		int r = BitmapFactory.decodeResource(a.getResources(), R.drawable.tag).getWidth() / 2;
		Point p = at(map, "104");
		// Two pixels left of the box, or two below its bottom edge, starts nothing; two pixels
		// above the bottom edge opens shop 104.
		tap(a, map, p.x - r - 2, p.y);
		tap(a, map, p.x + r + 6, p.y + r + 2);
		nothingOpens(a);
		tap(a, map, p.x + r + 6, p.y + r - 2);
		assertEquals("104", openedShop(a).getId());
	}

	@Test
	public void footprintMarkerOpensAfterAFailedTry() {
		Store store = server.store();
		Store.User u = loginAs(newUser(null));
		synchronized (store) {
			Store.Footprint f = footprint(u.id, 104, Store.now());
			f.lat = store.place("104").lat;
			f.lng = store.place("104").lng;
		}
		setLocation(31.2370, 121.4990);
		FootMapActivity a = open(FootMapActivity.class);
		await(() -> drawn(map(a)).contains("滨江西餐厅"));
		failRequests();
		// A failed marker tap shows the error and the same tap then opens the shop once requests
		// are served.
		tapMarker(a, "104");
		failureShown();
		serveRequests();
		tapMarker(a, "104");
		assertEquals("104", openedShop(a).getId());
	}
}
