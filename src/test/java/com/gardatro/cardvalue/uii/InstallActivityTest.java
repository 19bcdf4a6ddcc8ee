/*
 * Exercises the settings screen's five-row list under Robolectric. The city and bank pickers must
 * write their choices into the "city_choice" preferences. The other rows, the lottery button and
 * the back button must start their screens or close the activity. Each test clears the static
 * Constants pick fields first, because they outlive a test and would otherwise carry a list or
 * pick into the next one.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.gardatro.cardvalue.AppTestBase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class InstallActivityTest extends AppTestBase {
	private InstallActivity settings;

	@Before
	public void openSettings() {
		Constants.cityLoc = null;
		Constants.card = null;
		Constants.number = "";
		Constants.cardName = "";
		settings = open(InstallActivity.class);
	}

	/**
	 * Expected words of rows 0 to 4 in order; row(i) asserts against them, so a reordered list
	 * fails before a tap lands on the wrong row.
	 */
	private static final String[] WORDS = { "选择城市", "选择银行", "消费细则", "紧急电话", "关于卡兜" };

	/** The image of settings row i, which shows the row's word (a tap on it does the row's job). */
	private View row(int i) {
		// The list is laid out at 480 by 800 before its children are read, because a ListView
		// creates its child views only during layout.
		ListView list = layOut(settings.findViewById(R.id.install_listview), 480, 800);
		assertEquals(5, list.getChildCount());
		assertEquals(WORDS[i], text(list.getChildAt(i), R.id.txtName));
		return list.getChildAt(i).findViewById(R.id.imgLogo);
	}

	private SharedPreferences prefs() {
		// The same file, in private mode 0, that the pickers write; tests read the stored picks
		// back from it.
		return settings.getSharedPreferences("city_choice", 0);
	}

	@Test
	public void cityRowStoresThePick() {
		click(row(0));
		AlertDialog d = alert();
		// The dialog offers exactly one item per city in the server store.
		assertEquals(server.store().cities.size(), d.getListView().getCount());
		shadowOf(d).clickOnItem(2);
		// The pick is kept twice: the list position as the string "2" under index, and that city's
		// id under cityId.
		assertEquals("2", prefs().getString("index", null));
		assertEquals(String.valueOf(server.store().cities.get(2).id), prefs().getString("cityId", null));
	}

	@Test
	public void bankRowStoresPaddedPicks() {
		click(row(1));
		AlertDialog d = alert();
		shadowOf(d).clickOnItem(10);
		shadowOf(d).clickOnItem(1);
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		// Positions are stored two digits wide with a trailing comma, in the order they were
		// checked: picking 10 then 1 gives "10,01,". The first and second picks are also kept on
		// their own.
		assertEquals("10,01,", prefs().getString("length", null));
		assertEquals("10", prefs().getString("first", null));
		assertEquals("01", prefs().getString("second", null));
		String id10 = pad(server.store().cards.get(10).id), id1 = pad(server.store().cards.get(1).id);
		assertEquals(id10 + "," + id1 + ",", prefs().getString("cardName", null));
	}

	@Test
	public void bankPicksKeepAnIdThatAnotherIdHolds() {
		withBank101(() -> {
			click(row(1));
			AlertDialog d = alert();
			int last = d.getListView().getCount() - 1; // id 101; row 1 is id 10, row 3 id 1
			shadowOf(d).clickOnItem(last);
			shadowOf(d).clickOnItem(1);
			// Row 3 is checked and then unchecked, so the stored lists must lose only that pick
			// and keep the "1" inside ids 101 and 10.
			shadowOf(d).clickOnItem(3);
			shadowOf(d).clickOnItem(3);
			click(d.getButton(AlertDialog.BUTTON_POSITIVE));
			// The last position already has at least two digits, because row 10 exists, so it is
			// written without padding.
			assertEquals(last + ",01,", prefs().getString("length", null));
			assertEquals("101,10,", prefs().getString("cardName", null));
		});
	}

	@Test
	public void bankListIsAskedForThePickedCity() {
		// Taken before any tap, so the list holds only the card-list request made after picking
		// city 2.
		List<String> cities = cardListCities();
		click(row(0));
		shadowOf(alert()).clickOnItem(2);
		click(row(1));
		// The bank dialog is fetched only so that its request has been made before cities is read.
		alert();
		assertEquals(List.of(String.valueOf(server.store().cities.get(2).id)), cities);
	}

	@Test
	public void otherRowsOpenHotlinesRulesAboutLotteryAndBack() {
		click(row(2));
		started(settings, AdvActivity.class);
		click(row(3));
		started(settings, ShopDetailActivity.class);
		click(row(4));
		// Row 4 shows a dialog instead of starting a screen; the lottery button and the back
		// button sit outside the list.
		assertTrue(shadowOf(alert()).getMessage().toString().contains("关爱卡兜"));
		click(settings.findViewById(R.id.choujiang));
		started(settings, JiangAcivity.class);
		click(settings.findViewById(R.id.shoptop_back));
		assertTrue(settings.isFinishing());
	}
}
