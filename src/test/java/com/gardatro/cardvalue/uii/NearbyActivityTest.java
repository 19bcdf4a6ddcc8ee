/*
 * Drives the nearby screen at a fixed location and checks its shop, bank, ATM and card-friend
 * tabs. Rows are found by waiting for the laid-out list to show an expected name at a position,
 * because results arrive asynchronously and come nearest first. It also covers the login gate on
 * friend rows, the map, search and lottery buttons, and failure toasts. The last test checks that
 * GPS updates are requested only between resume and stop.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.gardatro.cardvalue.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NearbyActivityTest extends AppTestBase {
	private NearbyActivity nearby;

	@Before
	public void openAtPeoplesSquare() {
		// These are static and shared between tests, so each test starts logged out, with juli set
		// before the screen opens.
		Constants.loginstate = 0;
		Constants.juli = 5;
		setLocation(31.2304, 121.4737);
		nearby = open(NearbyActivity.class);
	}

	/** Waits for the row showing name and returns it; the rows come nearest first. */
	private View row(String name, int position) {
		ListView list = nearby.findViewById(R.id.nearby_list);
		// A one-element array lets the lambda hand back the row it found, since locals captured by
		// a lambda must be effectively final.
		View[] row = new View[1];
		await(() -> {
			// A ListView has no child views until it is measured and laid out, so the list is laid
			// out at 480x800 before each look at its children.
			row[0] = layOut(list, 480, 800).getChildAt(position);
			return row[0] != null && name.equals(text(row[0], R.id.txtName));
		});
		return row[0];
	}

	@Test
	public void shopsNearTheLocationOpenTheirDetail() {
		click(row("老城隍庙小吃", 0));
		assertEquals("101", openedShop(nearby).getId());
	}

	@Test
	public void bankAndAtmTabsListBranchesWithinTheDistance() {
		click(nearby.findViewById(R.id.yinghang));
		row("工商银行人民广场支行", 0);
		click(row("招商银行陆家嘴支行", 1));
		assertEquals("903", openedBank(nearby).getStoreId());
		assertEquals(2, ((ListView) nearby.findViewById(R.id.nearby_list)).getAdapter().getCount());
		click(nearby.findViewById(R.id.atm));
		row("工商银行ATM(人民广场)", 0);
	}

	@Test
	public void aTabFollowingAnEmptyTabShowsItsList() {
		row("老城隍庙小吃", 0);
		// Moves to a second location and reopens the screen; there the bank tab finds nothing,
		// which hides the list and shows the warning. The next tab must bring the list back.
		setLocation(31.1955, 121.4365);
		nearby = open(NearbyActivity.class);
		awaitDialogGone();
		click(nearby.findViewById(R.id.yinghang));
		awaitDialogGone();
		assertEquals(View.GONE, nearby.findViewById(R.id.nearby_list).getVisibility());
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.warmingMess).getVisibility());
		click(nearby.findViewById(R.id.lon));
		awaitDialogGone();
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.nearby_list).getVisibility());
		assertEquals(View.GONE, nearby.findViewById(R.id.warmingMess).getVisibility());
		row("港式茶餐厅", 0);
	}

	@Test
	public void cardFriendRowNeedsLogin() {
		click(nearby.findViewById(R.id.kayou));
		View friend = row("卡友小李", 0);
		click(friend);
		// While logged out, tapping the friend row starts the login screen; after loginstate
		// becomes 1, the same view opens the friend's detail with userid "2".
		started(nearby, NewLoginActivity.class);
		Constants.loginstate = 1;
		click(friend);
		assertEquals("2", started(nearby, CardfriendDetailActivity.class).getStringExtra("userid"));
	}

	@Test
	public void mapSearchAndLotteryButtonsOpenTheirScreens() {
		// Cleared so the test can see the map button fill the city list, whose entry at index 1 is
		// checked below.
		Constants.cityLoc = null;
		click(nearby.findViewById(R.id.foot_map));
		started(nearby, MyLocationActivity.class);
		assertEquals("上海", Constants.cityLoc.get(1).getCity_name());
		click(nearby.findViewById(R.id.small_search));
		started(nearby, ShopSeachActivity.class);
		click(nearby.findViewById(R.id.choujiang));
		started(nearby, JiangAcivity.class);
		click(nearby.findViewById(R.id.shoptop_back));
		assertTrue(nearby.isFinishing());
	}

	@Test
	public void failedRequestsCloseTheDialogAndSaySo() {
		View shop = row("老城隍庙小吃", 0);
		failRequests();
		// The same failure path is checked for a shop-row tap and for the bank tab; the toast
		// shadow is reset each round so an earlier toast cannot satisfy the wait.
		for (View tapped : new View[] { shop, nearby.findViewById(R.id.yinghang) }) {
			ShadowToast.reset();
			click(tapped);
			awaitToast(nearby.getString(R.string.neterror));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** The GPS updates the screens have asked for. */
	private int gps() {
		return shadowOf((LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE))
				.getLocationRequests(LocationManager.GPS_PROVIDER).size();
	}

	@Test
	public void gpsRunsOnlyWhileTheScreenShows() {
		// The activity opened in setup already holds a GPS request, so counts are taken relative
		// to it.
		int others = gps(); // the screen opened before
		ActivityController<NearbyActivity> screen = Robolectric.buildActivity(NearbyActivity.class).setup();
		assertEquals(others + 1, gps());
		// Stopping removes this screen's request and restart plus resume adds it back; destroying
		// after stop leaves the count at the baseline.
		screen.pause().stop();
		assertEquals(others, gps());
		screen.restart().resume();
		assertEquals(others + 1, gps());
		screen.pause().stop().destroy();
		assertEquals(others, gps());
	}
}
