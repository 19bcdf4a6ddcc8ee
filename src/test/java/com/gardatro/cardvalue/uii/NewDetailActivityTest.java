/*
 * Exercises the shop detail screen, opened with a shop_location extra built from the server's shop
 * reply. The first test seeds four comments and checks the title, rating, offer and company
 * blocks, the logo, the four counters, and that only the three newest comments show, with a link
 * to the full list. Other tests cover the login gate on favourite, check-in, recommend and
 * comment, and the recounts after each. They also cover a repeated favourite, comment posting with
 * character substitution, and failure toasts.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;

public class NewDetailActivityTest extends ShopTestBase {
	/**
	 * Every child is cast to TextView, so a block holding another view type fails the test; each
	 * text is followed by "|", which is why the expected strings end with "|".
	 */
	private static String texts(LinearLayout block) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < block.getChildCount(); i++) {
			b.append(((TextView) block.getChildAt(i)).getText()).append('|');
		}
		return b.toString();
	}

	@Test
	public void showsTheShopItsOffersLogoCountsAndNewestComments() {
		Store s = server.store();
		// The in-memory store is shared with the server answering the screen's requests, so it is
		// changed only while holding its monitor.
		synchronized (s) {
			for (int i = 1; i <= 4; i++) {
				Store.Comment c = new Store.Comment();
				c.storeId = 104;
				c.nickname = "卡友" + i;
				c.content = "第" + i + "条";
				// Times now+1 to now+4 make comment 4 the newest, so it must be the first row of
				// the top block.
				c.time = Store.now() + i;
				s.comments.add(c);
			}
		}
		NewDetailActivity detail = open(NewDetailActivity.class, shop("104"));
		assertEquals("滨江西餐厅", text(detail, R.id.banktitle));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.IsUser)).getChildCount());
		assertEquals("优惠信息|招商银行:|招行卡晚餐88折\n|截止日期：\t2028-12-31|中信银行:|中信卡赠送甜品\n|截止日期：\t2028-10-31|",
				texts(detail.findViewById(R.id.inturduceText)));
		assertEquals("公司信息|临江西餐厅，主营牛排与意式料理。\n|电话：\t021-5550104\n|地址：\t上海市浦东新区滨江大道2967号|",
				texts(detail.findViewById(R.id.companyText)));
		assertLogoLoads(detail.findViewById(R.id.imgMap));

		LinearLayout top = detail.findViewById(R.id.ping_content);
		// Four comments are stored but exactly three rows are expected, newest first, together
		// with a visible button leading to the full comment list.
		await(() -> top.getChildCount() == 3);
		assertEquals(counts(104), shown(detail));
		assertEquals("卡友4", text(top.getChildAt(0), R.id.title));
		assertTrue(text(top.getChildAt(0), R.id.info).startsWith("第4条\n发表时间："));
		View more = detail.findViewById(R.id.search_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		click(more);
		assertEquals("104", started(detail, PinlunActivity.class).getStringExtra("shop_id"));
	}

	@Test
	public void favouriteCheckInAndRecommendNeedLoginAndRecount() {
		NewDetailActivity detail = open(NewDetailActivity.class, shop("106"));
		// Waits until the counts requested on opening have arrived before tapping anything.
		await(() -> shown(detail).equals(counts(106)));
		assertLoginGate(detail, R.id.layoutFree, R.id.layoutFree1, R.id.layoutFree2, R.id.layoutFree3);
		Store.User u = login();
		// the client sends one request at a time (CardValueClient.mLastOp): each recount arrives before the next tap
		tapFor(detail.findViewById(R.id.layoutFree), "收藏成功");
		await(() -> shown(detail).equals(counts(106)));
		tapFor(detail.findViewById(R.id.layoutFree1), "签到成功");
		await(() -> shown(detail).equals(counts(106)));
		tapFor(detail.findViewById(R.id.layoutFree2), "推荐成功");
		await(() -> shown(detail).equals(counts(106)));
		synchronized (server.store()) {
			Store.Footprint f = server.store().footprints.get(server.store().footprints.size() - 1);
			// The recorded check-in holds the user's id, shop 106 and the coordinates the screen
			// sends, joined in one string so one assertion checks all four fields.
			assertEquals(u.id + "@106:31.243928,121.538459", f.userId + "@" + f.storeId + ":" + f.lat + "," + f.lng);
		}

		click(detail.findViewById(R.id.map));
		Intent map = shadowOf(detail).getNextStartedActivity();
		// The map tap starts an activity with a maps URL built from the shop's coordinates, aimed
		// at the maps app's package.
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=31.2368,121.5032", map.getDataString());
		assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
	}

	/** With no network the counts on opening and a favourite fail: each closes the dialog and says so. */
	@Test
	public void failedRequestsCloseTheDialogAndSaySo() {
		Intent shop = shop("110");
		// Requests are made to fail only after shop() has built the extra, since shop() itself
		// needs a working reply.
		failRequests();
		NewDetailActivity detail = open(NewDetailActivity.class, shop);
		String neterror = detail.getString(R.string.neterror);
		awaitDialogGone();
		awaitToast(neterror);
		login();
		tapFor(detail.findViewById(R.id.layoutFree), neterror);
		awaitDialogGone();
	}

	@Test
	public void aFavouriteAddedTwiceIsAlreadyKept() {
		NewDetailActivity detail = open(NewDetailActivity.class, shop("108"));
		login();
		tapFor(detail.findViewById(R.id.layoutFree), "收藏成功");
		// The second tap on an already favourited shop gets a different toast, and the shown
		// counts still match the server's.
		tapFor(detail.findViewById(R.id.layoutFree), "已经收藏");
		await(() -> shown(detail).equals(counts(108)));
	}

	@Test
	public void commentIsCheckedPostedAndShown() {
		NewDetailActivity detail = open(NewDetailActivity.class, shop("109"));
		Store.User u = login();
		comment(detail.findViewById(R.id.layoutFree3), 109, "a<b & \"c\"", 3.5f);
		synchronized (server.store()) {
			Store.Comment c = server.store().comments.get(server.store().comments.size() - 1);
			// The posted text "a<b & \"c\"" reaches the store as "a(b and 'c'", and the 3.5-star
			// rating arrives as 4.
			assertEquals(u.nickname + ":a(b and 'c':4", c.nickname + ":" + c.content + ":" + c.rating);
		}
		LinearLayout top = detail.findViewById(R.id.ping_content);
		await(() -> top.getChildCount() > 0 && text(top.getChildAt(0), R.id.info).startsWith("a(b and 'c'\n发表时间：")
				&& shown(detail).equals(counts(109)));
	}
}
