/*
 * Tests the offers screen CheapActivity and its three tabs (imgtehui, imgtuijian, zixun2),
 * checking the rows against the shops and news in server.store(). Every test starts from a freshly
 * opened screen, and rows(count) waits until the list is shown with exactly count items and
 * laid-out children. Other tests cover logos arriving through ScreenshotDownloadDaemon, a refresh
 * broadcast landing while a tab's reply is held back, failed requests, and a shop closed on the
 * server.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gardatro.cardvalue.model.Parcemessage;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.server.Store;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheapActivityTest extends ShopTestBase {
	/**
	 * cheap and list are set by openOffers, which some tests call again after finishing the first
	 * screen.
	 */
	private CheapActivity cheap;
	private ListView list;

	@Before
	public void openOffers() {
		cheap = open(CheapActivity.class);
		list = cheap.findViewById(R.id.listview_cheap);
	}

	/** The rows on screen once the list is shown with count rows (laid out by the activity's window). */
	private List<View> rows(int count) {
		// The adapter count alone does not mean the rows are on screen, so the wait also needs the
		// list to be shown and to have more than one child laid out by the window.
		await(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() > 1);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The shops of the default city (2) that have offers, as op 25 lists them. */
	private static List<Store.Shop> offers() {
		List<Store.Shop> offers = new ArrayList<>();
		for (Store.Shop s : server.store().shops) {
			// Shops without offers are left out, and store order is kept, so row i matches
			// offers().get(i).
			if (s.city == 2 && !s.offers.isEmpty()) {
				offers.add(s);
			}
		}
		return offers;
	}

	@Test
	public void offerShopsOfTheCityOpenTheirDetail() {
		List<Store.Shop> offers = offers();
		List<View> rows = rows(offers.size());
		assertEquals(offers.get(0).name, text(rows.get(0), R.id.txtName));
		assertEquals(offers.get(0).addr, text(rows.get(0), R.id.txtAddr));
		click(rows.get(1));
		Shop shop = openedShop(cheap);
		assertEquals(String.valueOf(offers.get(1).id), shop.getId());
		// The opened shop carries one yinhang for each of the store shop's offers.
		assertEquals(offers.get(1).offers.size(), shop.getYinhangs().size());
	}

	@Test
	public void logosArriveThroughTheDownloadDaemon() {
		rows(offers().size());
		String logo = offers().get(0).logo;
		// The cache file name wraps the last path segment of the logo in "screenshot" and "_": a
		// logo "img/a.png" gives "screenshota.png_".
		File cached = new File(cheap.getCacheDir(), "screenshot" + logo.substring(logo.lastIndexOf('/') + 1) + "_");
		await(() -> cached.exists());
		// the row is drawn again when the daemon's broadcast arrives
		await(() -> shadowOf(list.getChildAt(0).findViewById(R.id.imgLogo).getBackground())
				.getCreatedFromResId() != R.drawable.icon);
	}

	@Test
	public void recommendedTabListsAndOpensShops() {
		rows(offers().size());
		click(cheap.findViewById(R.id.imgtuijian));
		// The recommended tab shows ten rows.
		List<View> rows = rows(10);
		click(rows.get(0));
		Shop shop = openedShop(cheap);
		assertEquals(text(rows.get(0), R.id.txtName), shop.getShop_name());
	}

	@Test
	public void newsTabOpensTheItem() {
		rows(offers().size());
		click(cheap.findViewById(R.id.zixun2));
		List<View> rows = rows(server.store().news.size());
		// The last news item in the store is the newest, and it is the first row.
		Store.News newest = server.store().news.get(server.store().news.size() - 1);
		assertEquals(newest.title, text(rows.get(0), R.id.txtName));
		click(rows.get(0));
		Parcemessage pm = started(cheap, ZixunActivity.class).getParcelableExtra("shop_location");
		assertEquals(newest.title, pm.getMessage().getTitle());
		// The item's content is its lines joined with single spaces.
		assertEquals(String.join(" ", newest.lines), pm.getMessage().getContent());
		assertTrue(pm.getMessage().getImage().endsWith("/tuan/static/" + newest.image));
	}

	/**
	 * Taps the tab and, before its reply is handled (the server is held), delivers the daemon's broadcast that a
	 * logo has landed, as a logo still arriving from the previous tab does; then the tab's rows.
	 */
	private List<View> tapWhileALogoLands(int tab, int count) {
		// While this thread holds the store's monitor, the tab's reply is held back, so the
		// broadcast below is handled before that reply.
		synchronized (server.store()) {
			click(cheap.findViewById(tab));
			cheap.sendBroadcast(new Intent(ScreenshotDownloadDaemon.REFRESH));
			// Idling the main looper runs the click and the broadcast's handling while the monitor
			// is still held.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return rows(count);
	}

	@Test
	public void aLogoLandingBeforeATabsReplyLeavesEachTabItsList() {
		rows(offers().size());
		List<Store.News> news = server.store().news;
		assertEquals(news.get(news.size() - 1).title, text(tapWhileALogoLands(R.id.zixun2, news.size()).get(0), R.id.txtName));
		View recommended = tapWhileALogoLands(R.id.imgtuijian, 10).get(0);
		// The recommended rows are not fixed, so the first row is only checked to match some store
		// shop by both name and address.
		assertTrue(server.store().shops.stream().anyMatch(s -> s.name.equals(text(recommended, R.id.txtName))
				&& s.addr.equals(text(recommended, R.id.txtAddr))));
		assertEquals(offers().get(0).addr, text(tapWhileALogoLands(R.id.imgtehui, offers().size()).get(0), R.id.txtAddr));
	}

	@Test
	public void tappingTheActiveTabSendsNoRequest() {
		rows(offers().size());
		Dialog shown = ShadowDialog.getLatestDialog();
		click(cheap.findViewById(R.id.imgtehui));
		// The latest dialog is unchanged, so tapping the tab already shown opened no waiting
		// dialog and sent no request.
		assertSame(shown, ShadowDialog.getLatestDialog());
		click(cheap.findViewById(R.id.imgtuijian));
		rows(10);
		Dialog tuijian = ShadowDialog.getLatestDialog();
		// Switching to another tab does show a new dialog, so the unchanged dialog above really
		// does mean no request was sent.
		assertNotEquals(shown, tuijian);
		click(cheap.findViewById(R.id.imgtuijian));
		assertSame(tuijian, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aTabFollowingAnEmptyTabShowsItsList() {
		cheap.finish();
		// The first screen is finished and its pending work drained, so none of it lands on the
		// screen opened next.
		awaitRequestsAndDownloads();
		RuntimeEnvironment.getApplication().getSharedPreferences("city_choice", 0).edit().putString("cityId", "4").commit();
		openOffers();
		// With cityId "4", the offers tab shows the liner_cheap panel rather than a list.
		await(() -> cheap.findViewById(R.id.liner_cheap).getVisibility() == View.VISIBLE);
		click(cheap.findViewById(R.id.imgtuijian));
		rows(10);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, cheap.findViewById(R.id.liner_cheap).getVisibility());
	}

	@Test
	public void aFailedShopOrTabRequestClosesTheDialogAndSaysSo() {
		List<View> rows = rows(offers().size());
		String neterror = cheap.getString(R.string.neterror);
		failRequests();
		click(rows.get(0));
		awaitDialogGone();
		awaitToast(neterror);
		// Clearing the toast keeps the second awaitToast from matching the first failure's toast.
		ShadowToast.reset();
		click(cheap.findViewById(R.id.imgtuijian));
		awaitDialogGone();
		awaitToast(neterror);
	}

	@Test
	public void aShopGoneFromTheServerOpensNothing() {
		closedShop(offers().get(0).id, "已关闭的店");
		cheap.finish();
		awaitRequestsAndDownloads();
		openOffers();
		int n = offers().size();
		rows(n);
		// The last row's view is built from the adapter instead of taken from the laid-out
		// children, which may not reach that far.
		list.getAdapter().getView(n - 1, null, list).performClick();
		awaitDialogGone();
		awaitToast("没有店铺信息");
		// Nothing is started for the shop the server no longer has.
		assertNull(shadowOf(cheap).getNextStartedActivity());
	}

	@Test
	public void lotteryAndBack() {
		click(cheap.findViewById(R.id.choujiang));
		started(cheap, JiangAcivity.class);
		click(cheap.findViewById(R.id.shoptop_back));
		assertTrue(cheap.isFinishing());
	}
}
