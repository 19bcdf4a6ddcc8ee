/*
 * Tests FootActivity: logged out it shows a login form, and logged in it lists the user's
 * check-ins for the month chosen in spinner01, thirty rows to a page, with the foot_layout panel
 * for a month that has none. Footprints are seeded through footprint(...) with times set whole
 * months plus a day back. The tests use spinner position 0 for footprints 0 months back and
 * position 1 for footprints 2 months back.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.server.Store;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FootActivityTest extends AppTestBase {
	@Before
	public void loggedOut() {
		logOut();
	}

	/** A new user with count check-ins at shop 101 + i, monthsAgo months (and a day) back. */
	private static Store.User user(int count, int monthsAgo) {
		Store.User u = newUser(null);
		footprints(u, count, monthsAgo);
		return u;
	}

	private static void footprints(Store.User u, int count, int monthsAgo) {
		for (int i = 0; i < count; i++) {
			// Shop ids cycle through 101 to 120 (i = 25 gives 101 + 5 = 106), and each time is
			// converted to epoch milliseconds in the system time zone.
			footprint(u.id, 101 + i % 20, LocalDateTime.now().minusMonths(monthsAgo).minusDays(1)
					.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}
	}

	private static FootActivity openAs(Store.User u) {
		loginAs(u);
		return open(FootActivity.class);
	}

	private static ListView list(FootActivity a) {
		return a.findViewById(R.id.foot_listview);
	}

	private static void awaitRows(FootActivity a, int n) {
		// The wait also needs the list to be VISIBLE, since the empty panel hides it.
		await(() -> dataRows(list(a)) == n && list(a).getVisibility() == View.VISIBLE);
	}

	/**
	 * Picks a month as a user does: one onItemSelected, from the spinner's layout. (Robolectric's
	 * setSelection(int) also calls the listener itself, which would send a second request.)
	 */
	private static void month(FootActivity a, int position) {
		((Spinner) a.findViewById(R.id.spinner01)).setSelection(position, false);
	}

	@Test
	public void loggedOutTheFormChecksThenLogsInToTheFootprints() {
		Store.User u = user(3, 0);
		FootActivity a = open(FootActivity.class);
		EditText name = a.findViewById(R.id.Username1);
		click(a.findViewById(R.id.login));
		// The blank-field checks give their toast straight after the tap, so the latest toast is
		// read without waiting.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText(u.username);
		click(a.findViewById(R.id.login));
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.firstPass1)).setText("wrong");
		click(a.findViewById(R.id.login));
		awaitToast("用户或者密码不正确");
		((EditText) a.findViewById(R.id.firstPass1)).setText(u.password);
		click(a.findViewById(R.id.login));
		// The list view exists only after a successful login replaces the form.
		await(() -> a.findViewById(R.id.foot_listview) != null);
		awaitRows(a, 3);
		assertEquals(1, Constants.loginstate);
		assertEquals(String.valueOf(u.id), Constants.userId);
	}

	@Test
	public void loggingInHereStoresTheNetworkPosition() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Store.User u = user(1, 0);
		FootActivity a = open(FootActivity.class);
		((EditText) a.findViewById(R.id.Username1)).setText(u.username);
		((EditText) a.findViewById(R.id.firstPass1)).setText(u.password);
		click(a.findViewById(R.id.login));
		awaitRows(a, 1);
		assertEquals("31.2304,121.4737", u.lat + "," + u.lng);
	}

	@Test
	public void monthsPageByThirtyAndARowOpensItsShop() {
		Store.User u = user(5, 0); // 1月: 5, a last page
		footprints(u, 30, 2); // 3月: 35, two pages
		FootActivity a = openAs(u);
		awaitRows(a, 5);
		month(a, 1);
		awaitRows(a, 30);
		// Scrolling to the end loads the second page, which holds the remaining five.
		scrollToEnd(list(a), 800);
		awaitRows(a, 35);

		ListView l = list(a);
		l.setSelection(0);
		// After moving to the top, the list is laid out again so child 0 is the first row.
		l.layout(0, 0, 480, 800);
		click(l.getChildAt(0));
		Shop shop = openedShop(a);
		assertEquals(text(l.getChildAt(0), R.id.txtName), shop.getShop_name());

		click(a.findViewById(R.id.foot_map));
		started(a, FootMapActivity.class);
	}

	@Test
	public void aFailedPageClosesTheWaitingDialogAndIsAskedForAgain() {
		FootActivity a = openAs(user(35, 0));
		awaitRows(a, 30);
		// After failRequests() the next-page request fails; once requests are served again, the
		// same scroll loads the missing five.
		failRequests();
		scrollToEnd(list(a), 800);
		awaitToast("请求失败，请稍后重试");
		serveRequests();
		scrollToEnd(list(a), 800);
		awaitRows(a, 35);

		ShadowToast.reset();
		// A failure on the first load also shows the toast and closes the waiting dialog.
		failRequests();
		open(FootActivity.class);
		awaitToast("请求失败，请稍后重试");
		awaitDialogGone();
	}

	@Test
	public void aMonthWithNoFootprintsShowsTheEmptyPanel() {
		FootActivity a = openAs(user(4, 2)); // none in 1月, 4 in 3月
		View empty = a.findViewById(R.id.foot_layout);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(a).getVisibility());
		month(a, 1);
		awaitRows(a, 4);
		// A month with rows hides the empty panel, and going back to an empty month shows it
		// again.
		assertEquals(View.GONE, empty.getVisibility());
		month(a, 0);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(a).getVisibility());
	}
}
