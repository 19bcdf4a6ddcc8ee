/*
 * Exercises the home screen: its nine-button grid, and options menu items triggered by id through
 * Robolectric's clickMenuItem for the city pick, card pick, rules, about, logout and exit. Picks
 * go into the "city_choice" preferences and into static Constants fields, which each test clears
 * first so that nothing from an earlier test is reused.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.gardatro.cardvalue.AppTestBase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	private MainActivity home;

	@Before
	public void openHome() {
		Constants.cityLoc = null;
		Constants.card = null;
		Constants.number = "";
		Constants.cardName = "";
		home = open(MainActivity.class);
	}

	private GridView grid() {
		// Laid out at 480 by 800 so that all nine grid buttons exist as children.
		return layOut(home.findViewById(R.id.grdManu), 480, 800);
	}

	@Test
	public void gridButtonsStartTheirScreens() {
		GridView grid = grid();
		assertEquals(9, grid.getChildCount());
		Class<?>[] screens = { NearbyActivity.class, ShopSeachActivity.class, MapSearchActivity.class,
				CheapActivity.class, JiangAcivity.class, FootActivity.class, TopPanhangbangActivity.class,
				MeActivity.class, InstallActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Child 0 must still show its label after each click, and each click must start the
			// screen at the same index.
			assertEquals("附近", text(grid.getChildAt(0), R.id.txtName));
			click(grid.getChildAt(i).findViewById(R.id.btnInto));
			started(home, screens[i]);
		}
		assertNotNull(Constants.cityLo);
	}

	@Test
	public void cityPickIsStored() {
		// Item 11 opens the city dialog, which must list more than one city.
		shadowOf(home).clickMenuItem(11);
		AlertDialog d = alert();
		assertTrue(d.getListView().getCount() > 1);
		shadowOf(d).clickOnItem(1);
		SharedPreferences prefs = home.getSharedPreferences("city_choice", 0);
		assertEquals("1", prefs.getString("index", null));
		// The stored cityId is that of Constants.cityLoc at the picked position, so the dialog's
		// list is the one held there.
		assertEquals(String.valueOf(Constants.cityLoc.get(1).getCity_id()), prefs.getString("cityId", null));
	}

	@Test
	public void cardPicksAreStoredPadded() {
		// Item 12 opens the card dialog; picks are stored as in settings, with ids read from
		// Constants.card.
		shadowOf(home).clickMenuItem(12);
		AlertDialog d = alert();
		shadowOf(d).clickOnItem(10);
		shadowOf(d).clickOnItem(1);
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		SharedPreferences prefs = home.getSharedPreferences("city_choice", 0);
		assertEquals("10,01,", prefs.getString("length", null));
		assertEquals("10", prefs.getString("first", null));
		assertEquals("01", prefs.getString("second", null));
		String id10 = pad(Constants.card.get(10).getId()), id1 = pad(Constants.card.get(1).getId());
		assertEquals(id10 + "," + id1 + ",", prefs.getString("cardName", null));
	}

	@Test
	public void cardPicksKeepAnIdThatAnotherIdHolds() {
		withBank101(() -> {
			shadowOf(home).clickMenuItem(12);
			AlertDialog d = alert();
			int last = d.getListView().getCount() - 1; // id 101; row 1 is id 10, row 3 id 1
			shadowOf(d).clickOnItem(last);
			shadowOf(d).clickOnItem(1);
			// Row 3 (id 1) is checked and then unchecked; only its pick may go, so "101" and "10"
			// stay whole.
			shadowOf(d).clickOnItem(3);
			shadowOf(d).clickOnItem(3);
			click(d.getButton(AlertDialog.BUTTON_POSITIVE));
			SharedPreferences prefs = home.getSharedPreferences("city_choice", 0);
			assertEquals(last + ",01,", prefs.getString("length", null));
			assertEquals("101,10,", prefs.getString("cardName", null));
		});
	}

	@Test
	public void cardListIsAskedForThePickedCity() {
		List<String> cities = cardListCities();
		shadowOf(home).clickMenuItem(11);
		shadowOf(alert()).clickOnItem(2);
		shadowOf(home).clickMenuItem(12);
		// The card-list request is made after the menu click, so the test polls until it has been
		// recorded.
		await(() -> !cities.isEmpty());
		assertEquals(List.of(String.valueOf(Constants.cityLoc.get(2).getCity_id())), cities);
	}

	@Test
	public void uncheckingACardDropsOnlyThatPick() {
		shadowOf(home).clickMenuItem(12);
		AlertDialog d = alert();
		shadowOf(d).clickOnItem(1);
		shadowOf(d).clickOnItem(10);
		shadowOf(d).clickOnItem(1);
		// Checking 1 and 10 and then unchecking 1 leaves only position 10 in Constants.number.
		assertEquals("10,", Constants.number);
	}

	@Test
	public void rulesShowInConsumerDetail() {
		shadowOf(home).clickMenuItem(2);
		// The rules item starts ShopDetailActivity; it is opened with that intent and polled until
		// its text has loaded.
		ShopDetailActivity rules = open(ShopDetailActivity.class, started(home, ShopDetailActivity.class));
		TextView text = rules.findViewById(R.id.txtShopDet);
		await(() -> text.getText().length() > 0);
	}

	@Test
	public void aboutReloginAndExitDialogs() {
		shadowOf(home).clickMenuItem(0);
		assertTrue(alert().isShowing());
		// Item 102 only toasts when loginstate is 0; with 1 it logs out and sets loginstate back
		// to 0.
		Constants.loginstate = 0;
		shadowOf(home).clickMenuItem(102);
		assertEquals("对不起，你还没有登录", ShadowToast.getTextOfLatestToast());
		Constants.loginstate = 1;
		shadowOf(home).clickMenuItem(102);
		assertEquals("已经成功退出", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Constants.loginstate);
		// Cleared so that alert() below returns the back-key dialog, not the earlier about dialog.
		ShadowAlertDialog.reset();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("友情提示", shadowOf(alert()).getTitle());
		shadowOf(home).clickMenuItem(1);
		// Item 1 starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
