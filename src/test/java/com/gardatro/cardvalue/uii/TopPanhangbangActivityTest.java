/*
 * Drives the rankings screen's shop, card-friend and bank tabs against the shared server store and
 * checks what each list shows. Every change a test makes to the store goes through seed, which
 * applies it under the store's lock and records an undo; undoSeeds replays those undos after the
 * test, so later tests find the data as before. Bank votes are instead cleared before each test. A
 * tab is tapped, the test waits for its loading dialog to close, and only then is the list laid
 * out and read.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardatro.cardvalue.server.BankVotes;
import com.gardatro.cardvalue.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TopPanhangbangActivityTest extends ShopTestBase {
	private TopPanhangbangActivity top;
	private Store store;
	private final List<Runnable> undo = new ArrayList<>();

	@Before
	public void openRankings() {
		// Static state that outlives a test: vote() picks banks by index in Constants.card, and
		// friendDetailNeedsLogin relies on loginstate starting at 0.
		Constants.card = null;
		Constants.loginstate = 0;
		store = server.store();
		// Cleared under the same lock that seed and undoSeeds take, so the vote tests start from
		// exactly the good votes they put in.
		synchronized (store) {
			votes().good.clear();
			votes().bad.clear();
		}
		top = open(TopPanhangbangActivity.class);
		// Opening loads a first list behind a dialog;
		// switchingTabsAfterANonEmptyListShowsTheNewList checks that this shop list is already
		// filled before any tap.
		awaitDialogGone();
	}

	/** Takes back what a test added to the shared server state. */
	@After
	public void undoSeeds() {
		synchronized (store) {
			undo.forEach(Runnable::run);
		}
	}

	private BankVotes votes() {
		return store.area(BankVotes.class, BankVotes::new);
	}

	/** Changes the server's state for this test; undoIt takes it back afterwards. */
	private void seed(Runnable doIt, Runnable undoIt) {
		synchronized (store) {
			doIt.run();
			undo.add(undoIt);
		}
	}

	private Store.User user(int id) {
		return store.user(String.valueOf(id));
	}

	/** n check-ins of a user at a store (op 22's state). */
	private void checkIns(int userId, int storeId, int n) {
		// Holds the very footprints created, so the undo removes just these from store.footprints
		// and leaves the store's other check-ins alone.
		List<Store.Footprint> added = new ArrayList<>();
		seed(() -> {
			for (int i = 0; i < n; i++) {
				added.add(footprint(userId, storeId, Store.now()));
			}
		}, () -> store.footprints.removeAll(added));
	}

	private void tap(int id) {
		click(top.findViewById(id));
	}

	private void tapAndWait(int id) {
		tap(id);
		awaitDialogGone();
	}

	/** The list measured and laid out as on a screen, so that its rows exist. */
	private ListView laidOut(int id) {
		// Without a measure and layout pass a ListView makes no row views, and getChildAt(0) would
		// be null.
		return layOut(top.findViewById(id), 480, 800);
	}

	/** The first row's two texts, e.g. name|address. */
	private String first(int listId, int a, int b) {
		View row = laidOut(listId).getChildAt(0);
		return text(row, a) + "|" + text(row, b);
	}

	private List<String> banks() {
		LinearLayout rows = top.findViewById(R.id.bank_pingbi);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View r = rows.getChildAt(i);
			out.add(text(r, R.id.paiming_number) + " " + text(r, R.id.banktext) + " " + text(r, R.id.piaoshu01));
		}
		return out;
	}

	/** 投票, then the bank picked by name in the op 11 list; waits for the op 21 reply. */
	private void vote(String bank) {
		tap(R.id.toupiao_btn);
		AlertDialog d = alert();
		int which = 0;
		// The dialog's items are taken to follow the order of Constants.card, so the index of the
		// matching name is the item to click.
		while (!Constants.card.get(which).getCardName().equals(bank)) {
			which++;
		}
		shadowOf(d).clickOnItem(which);
		awaitDialogGone();
	}

	@Test
	public void shopTabsRankByTheirTypeAndOpenTheShop() {
		checkIns(1, 113, 20);
		seed(() -> store.recommends.merge(112, 1000, Integer::sum), () -> store.recommends.merge(112, -1000, Integer::sum));
		tapAndWait(R.id.shoptop_shanghu);
		assertEquals("欢唱KTV|上海市静安区北京西路1399号", first(R.id.listview_shoptop, R.id.txtName, R.id.txtAddr));
		Dialog before = ShadowDialog.getLatestDialog();
		// Tapping peoplehigh1 straight after opening the shop tab shows no new loading dialog;
		// assertSame compares the latest dialog by identity, so a fresh one would fail it.
		tap(R.id.peoplehigh1);
		assertSame(before, ShadowDialog.getLatestDialog());
		tapAndWait(R.id.morediscount);
		assertEquals("老城隍庙小吃", text(laidOut(R.id.listview_shoptop).getChildAt(0), R.id.txtName));
		tapAndWait(R.id.goodinturduce);
		assertEquals("静安家政服务中心", text(laidOut(R.id.listview_shoptop).getChildAt(0), R.id.txtName));
		tapAndWait(R.id.scoreupdown);
		click(laidOut(R.id.listview_shoptop).getChildAt(0));
		assertEquals("滨江西餐厅", openedShop(top).getShop_name());
	}

	/** With no network each ranking's request fails: each closes the dialog and says so. */
	@Test
	public void failedRankingsCloseTheDialogAndSaySo() {
		String neterror = top.getString(R.string.neterror);
		failRequests();
		int[] path = { R.id.shoptop_kayou, R.id.cft_bank, R.id.banktop_shanghu };
		for (int tab : path) {
			// Cleared for each tab so the toast awaited next comes from this tap, not the previous
			// one.
			ShadowToast.reset();
			tapAndWait(tab);
			awaitToast(neterror);
		}
	}

	@Test
	public void aShopGoneFromTheServerOpensNothing() {
		closedShop(104, "已关闭的西餐厅");
		tapAndWait(R.id.scoreupdown);
		View row = laidOut(R.id.listview_shoptop).getChildAt(0);
		assertEquals("已关闭的西餐厅", text(row, R.id.txtName));
		click(row);
		awaitDialogGone();
		awaitToast("没有店铺信息");
	}

	@Test
	public void cardFriendTabsRankUsers() {
		// Each seed gives one user a wide lead. The expected names pair user 1 with 卡友小王 (friends,
		// and first when the tab opens), user 2 with 卡友小李 (assets and check-ins) and user 3 with
		// 卡友小张 (points).
		seed(() -> user(1).friendnum += 1000, () -> user(1).friendnum -= 1000);
		seed(() -> user(2).asset += 100000, () -> user(2).asset -= 100000);
		seed(() -> user(3).integral += 100000, () -> user(3).integral -= 100000);
		checkIns(2, 101, 20);
		tapAndWait(R.id.shoptop_kayou);
		Store.User u1 = user(1);
		// The info line is built from the store's current values: 财富: and the asset, then a tab,
		// then 积分: and the integral.
		assertEquals("卡友小王|财富:" + u1.asset + "\t积分:" + u1.integral,
				first(R.id.listview_cardfriend, R.id.title, R.id.info));
		int[] tabs = { R.id.moremoney, R.id.scorek, R.id.crazy, R.id.morefirend1 };
		String[] best = { "卡友小李", "卡友小张", "卡友小李", "卡友小王" };
		for (int i = 0; i < tabs.length; i++) {
			tapAndWait(tabs[i]);
			assertEquals(best[i], text(laidOut(R.id.listview_cardfriend).getChildAt(0), R.id.title));
		}
	}

	@Test
	public void switchingTabsAfterANonEmptyListShowsTheNewList() {
		assertTrue(laidOut(R.id.listview_shoptop).getCount() > 0);
		int[] path = { R.id.shoptop_kayou, R.id.cft_shanghu, R.id.shoptop_bank, R.id.banktop_kayou };
		for (int tab : path) {
			tapAndWait(tab);
		}
		ListView users = laidOut(R.id.listview_cardfriend);
		assertEquals(Math.min(20, store.users.size()), users.getCount());
		assertEquals("财富:", text(users.getChildAt(0), R.id.info).substring(0, 3));
	}

	@Test
	public void friendDetailNeedsLogin() {
		seed(() -> user(3).friendnum += 1000, () -> user(3).friendnum -= 1000);
		tapAndWait(R.id.shoptop_kayou);
		View button = laidOut(R.id.listview_cardfriend).getChildAt(0).findViewById(R.id.view_btn1);
		// With loginstate 0 the first click starts NewLoginActivity. After setting it to 1, the
		// same button opens the detail of user 3, who leads by friends.
		click(button);
		started(top, NewLoginActivity.class);
		Constants.loginstate = 1;
		click(button);
		assertEquals("3", started(top, CardfriendDetailActivity.class).getStringExtra("userid"));
	}

	@Test
	public void bankRankingShowsVotesAndAVoteCounts() {
		synchronized (store) {
			votes().good.put(20, 2);
			votes().good.put(1, 2);
		}
		// performClick is used instead of tapAndWait, so the vote button can be seen hidden while
		// the list loads and shown once the dialog closes.
		top.findViewById(R.id.shoptop_bank).performClick();
		View voteButton = top.findViewById(R.id.toupiao_btn);
		assertEquals(View.GONE, voteButton.getVisibility());
		awaitDialogGone();
		assertEquals(View.VISIBLE, voteButton.getVisibility());
		assertEquals(Arrays.asList("1 工商银行 2票", "2 建设银行 2票"), banks());
		// One vote lifts 建设银行 from 2 to 3 and past 工商银行, and the reply reorders the list without
		// another tab tap.
		vote("建设银行");
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1 建设银行 3票", "2 工商银行 2票"), banks());
	}

	@Test
	public void aVoteChangesOnlyTheListShown() {
		synchronized (store) {
			votes().good.put(20, 2);
		}
		tapAndWait(R.id.shoptop_bank);
		// The bad-bank list starts empty because only good votes were seeded. A vote made while it
		// is shown appears there alone, and the good list keeps its single entry at 2.
		tapAndWait(R.id.badbank);
		assertEquals(Arrays.asList(), banks());
		vote("农业银行");
		assertEquals(Arrays.asList("1 农业银行 1票"), banks());
		tapAndWait(R.id.goodbank1);
		assertEquals(Arrays.asList("1 工商银行 2票"), banks());
	}
}
