/*
 * The app's requests go to the address in the cardvalue.server system property, so tests switch
 * between the shared server and a dead port by setting that property. The server's state is shared
 * by every test in the JVM. Helpers that change it hold the Store's monitor, and each test must
 * undo what it adds. Replies reach the app as messages posted to the main looper, which
 * Robolectric runs only when asked, so every wait goes through await, which idles the looper in a
 * loop.
 */
package com.gardatro.cardvalue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatro.cardvalue.model.Newstore;
import com.gardatro.cardvalue.model.ParcelBank;
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.server.CardValueServer;
import com.gardatro.cardvalue.server.Reply;
import com.gardatro.cardvalue.server.Store;
import com.gardatro.cardvalue.server.Xml;
import com.gardatro.cardvalue.uii.Constants;
import com.gardatro.cardvalue.uii.NewDetailActivity;
import com.gardatro.cardvalue.uii.Newbankdetail;
import com.gardatro.cardvalue.util.AsyncTask;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the replacement server once and points the app at it; waits for replies on the main looper. Also what
 * the screens' tests share: users on the server and a login as op 19 leaves it, views' texts and layout, the
 * screen a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server serves every test class in the JVM; startServer creates it only while
	 * the field is still null.
	 */
	protected static CardValueServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			// Started once and never stopped here, so later test classes reuse it along with
			// whatever state earlier ones left behind.
			server = CardValueServer.start(0);
		}
		// Set here as well as before each test, so the property is already in place for anything
		// that runs before the first @Before.
		System.setProperty("cardvalue.server", server.url());
	}

	/** Points the app's requests at the replacement server again (each test starts so). */
	@Before
	public void serveRequests() {
		// Needed because failRequests changes the property; without this reset, the next test
		// would also hit the dead port.
		System.setProperty("cardvalue.server", server.url());
	}

	/** Points the app's requests at a loopback port where nothing listens, so they fail as with no network. */
	protected static void failRequests() {
		// Binding to port 0 takes a free loopback port, and closing the socket at the end of the
		// try frees it, so later connections there are refused rather than answered.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("cardvalue.server", "http://127.0.0.1:" + closed.getLocalPort());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Lets the screens' requests (the app's AsyncTask) and image downloads finish and their answers arrive, so
	 * that none lands in the next test's screens.
	 */
	@After
	public void awaitRequestsAndDownloads() {
		// Both halves must hold in the same pass: no thread is busy and the main looper has
		// nothing queued, because a finishing request posts its reply as its thread goes idle.
		await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> busy(e.getKey(), e.getValue()))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** A download daemon that is not waiting for work, or a thread running one of the app's requests. */
	private static boolean busy(Thread t, StackTraceElement[] stack) {
		// && binds tighter than ||, so the state checks apply only to download daemons. Any thread
		// with a frame from AsyncTask or its inner classes also counts as busy, while idle pool
		// threads do not, because their stacks hold only executor frames.
		return t instanceof ScreenshotDownloadDaemon && t.getState() != Thread.State.WAITING
				&& t.getState() != Thread.State.TERMINATED
				|| Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(AsyncTask.class.getName()));
	}

	/** Runs the main looper until cond holds: the app's requests answer on a background thread. */
	protected static void await(BooleanSupplier cond) {
		// Ten seconds on the wall clock, not Robolectric's clock, because the replies come from
		// real threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check so that replies already posted are handled first; a
			// condition that is already true returns after one idle.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A short sleep gives the background threads time to run between looper passes
				// instead of spinning.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T open(Class<T> type) {
		// setup takes the activity through create, start, resume and visible, so its views exist
		// and are attached when it is returned.
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that a started, waiting for it where it follows a request. */
	protected static Intent nextStarted(Activity a) {
		// A one-element array lets the lambda hand back what it found; getNextStartedActivity
		// removes the intent it returns, so the intent from the successful call is the one kept.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void click(View v) {
		// Idling before the click runs pending posted work so the screen is settled; idling after
		// it runs what the click posted, but not the replies that background threads post later.
		shadowOf(Looper.getMainLooper()).idle();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user new to the server with a name of its own, password abc123 and the nickname (may be null). */
	protected static Store.User newUser(String nickname) {
		Store s = server.store();
		synchronized (s) {
			// System.nanoTime makes the name unique within this run, such as t123456789; the lock
			// keeps the add and the nickname change together with respect to the server's threads.
			Store.User u = s.addUser("t" + System.nanoTime(), "abc123");
			u.nickname = nickname;
			return u;
		}
	}

	/** Sets uii/Constants as a successful op-19 login of u does (NewLoginActivity.clientNewLogin). */
	protected static Store.User loginAs(Store.User u) {
		// Only the client's static fields change and nothing is sent, so the user must already
		// exist on the server for later requests that carry this id.
		Constants.loginstate = 1;
		Constants.userId = String.valueOf(u.id);
		Constants.nickname = u.nickname;
		return u;
	}

	/** uii/Constants as before any login. */
	protected static void logOut() {
		Constants.loginstate = 0;
		// Constants.nickname is left as it was; only the login state and the id are reset.
		Constants.userId = "";
	}

	/** Adds a check-in (op 22's state) of the user at the store at time; lat/lng are 0. */
	protected static Store.Footprint footprint(int userId, int storeId, long time) {
		Store s = server.store();
		synchronized (s) {
			// No lat or lng is set, so they keep their defaults; nothing in this class removes
			// footprints, so one added here stays for later tests in the JVM.
			Store.Footprint f = new Store.Footprint();
			f.userId = userId;
			f.storeId = storeId;
			f.time = time;
			s.footprints.add(f);
			return f;
		}
	}

	protected static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// screen has no view with this id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void awaitToast(String text) {
		// Only the latest toast is compared, so a matching toast that is followed by another one
		// does not count.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the latest "请稍等..." dialog is gone (the reply has been handled). */
	protected static void awaitDialogGone() {
		await(() -> {
			// Any latest dialog that has been dismissed satisfies this, including one left from
			// earlier in the same test, so call this once the request's own dialog has been shown.
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && !d.isShowing();
		});
	}

	/** Waits for an AlertDialog to show (a picker or message, not a "请稍等..." ProgressDialog) and returns it. */
	protected static AlertDialog alert() {
		AlertDialog[] d = new AlertDialog[1];
		// ProgressDialog extends AlertDialog, so without the instanceof check a showing "请稍等..."
		// dialog would match.
		await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& !(d[0] instanceof ProgressDialog));
		return d[0];
	}

	/** The next activity that a started, which must be screen. */
	protected static Intent started(Activity a, Class<?> screen) {
		Intent next = nextStarted(a);
		// Compares the class names, so the component must have been set from the screen's class.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The shop whose NewDetailActivity a opened next. */
	protected static Shop openedShop(Activity a) {
		// The extra under shop_location must be a ParcelShop; any other type throws
		// ClassCastException here.
		return ((ParcelShop) started(a, NewDetailActivity.class).getParcelableExtra("shop_location")).getShop();
	}

	/** The bank whose Newbankdetail a opened next. */
	protected static Newstore openedBank(Activity a) {
		// Same key as openedShop, but this one must hold a ParcelBank.
		return ((ParcelBank) started(a, Newbankdetail.class).getParcelableExtra("shop_location")).getStore();
	}

	/** Measures and lays v out at width x height, as on a screen, so that a list's rows exist. */
	protected static <V extends View> V layOut(V v, int width, int height) {
		// EXACTLY specs force the size whatever the layout params ask for; for example, 480 by 800
		// makes the list build the rows that fit in 800 pixels.
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		v.layout(0, 0, width, height);
		return v;
	}

	/** Rows the list holds, the loading footer not counted; -1 before it has an adapter. */
	protected static int dataRows(ListView list) {
		// When a list has footers, its adapter's count includes them, so subtracting them leaves
		// the data; for example, 10 shops plus the loading footer gives 11 - 1 = 10.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Lays the list out at its last row and ends the scroll there, as a user's fling to the bottom does. */
	protected static void scrollToEnd(ListView list, int height) {
		// Selects the last index, which is the footer when there is one, before the layout, so the
		// laid-out rows end at the bottom of the list.
		list.setSelection(list.getAdapter().getCount() - 1);
		layOut(list, 480, height);
		// Calls the registered listener directly with SCROLL_STATE_IDLE, the state in which a
		// finished scroll is reported; this throws if the screen set no listener.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The GPS fix the screens' location manager reports. */
	protected static void setLocation(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// Set on the shadow of the application's LocationManager, so screens that ask for the last
		// known GPS fix get it, while other providers stay unset.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** A card id as the card picks store it: two digits. */
	protected static String pad(int id) {
		// For example, 7 gives "07" and 12 gives "12"; ids of 100 or more come out with three
		// digits, such as "101".
		return id < 10 ? "0" + id : String.valueOf(id);
	}

	/** From now on, the cityId each bank-card list request (op 11) sends; the banks answered stay the data's. */
	protected static List<String> cardListCities() {
		// Copy-on-write, because the route handler adds entries on the server's thread while the
		// test reads the list.
		List<String> cities = new CopyOnWriteArrayList<>();
		server.route("/kadouMobile/bankcard", r -> {
			// The cityId is recorded before the answer is built, so the list holds one entry per
			// op-11 request, in arrival order.
			cities.add(r.text("cityId"));
			Xml doc = Xml.doc("cards");
			// The cards are read at request time, so a bank that withBank101 adds shows up in the
			// answer.
			for (Store.Card c : server.store().cards) {
				doc.el("Card", "id", c.id, "name", c.name);
			}
			return Reply.ok(doc);
		});
		return cities;
	}

	/** Adds a card-issuing bank with a three-digit id (after the data's), runs job, and drops the bank again. */
	protected static void withBank101(Runnable job) {
		Store.Card c = new Store.Card();
		// 101 is above 99, so its id has three digits; pad(101) gives "101".
		c.id = 101;
		c.name = "测试银行";
		synchronized (server.store()) {
			server.store().cards.add(c);
		}
		try {
			job.run();
		} finally {
			synchronized (server.store()) {
				server.store().cards.remove(c);
			}
		}
	}
}
