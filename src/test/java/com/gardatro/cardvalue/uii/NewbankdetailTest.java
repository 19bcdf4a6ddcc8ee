/*
 * Checks the bank detail screen, opened with a store built from the server's bank-detail reply.
 * The first test covers the title, rating, company lines, hidden offer block, logo and counters.
 * The second covers failure toasts for the opening counts and a favourite. The third covers the
 * login-gated actions with their recounts, the comment list and the map link.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;

public class NewbankdetailTest extends ShopTestBase {
	@Test
	public void showsTheBankFromItsDetailRequest() {
		Newbankdetail bank = open(Newbankdetail.class, bank("903"));
		assertEquals("招商银行陆家嘴支行", text(bank, R.id.banktitle));
		assertEquals(4f, ((RatingBar) bank.findViewById(R.id.ratingbar)).getRating(), 0);
		LinearLayout company = bank.findViewById(R.id.companyText);
		String[] lines = { "公司信息", "营业时间 周一至周日 9:00-17:00\n", "电话：\t021-5550903\n", "地址：\t上海市浦东新区陆家嘴环路1000号" };
		for (int i = 0; i < lines.length; i++) {
			TextView line = (TextView) company.getChildAt(i);
			assertEquals(lines[i], line.getText().toString());
			// The heading at index 0 is skipped; only the detail lines after it must be black.
			if (i > 0) {
				assertEquals(Color.BLACK, line.getCurrentTextColor());
			}
		}
		assertEquals(View.GONE, bank.findViewById(R.id.inturduceText).getVisibility());
		assertLogoLoads(bank.findViewById(R.id.imgMap));
		await(() -> shown(bank).equals(counts(903)));
	}

	/** With no network the counts on opening and a favourite fail: each says so, and the dialog closes. */
	@Test
	public void failedRequestsCloseTheDialogAndSaySo() {
		Intent intent = bank("905");
		// The intent is built before requests are made to fail, because bank() needs a live reply.
		failRequests();
		Newbankdetail bank = open(Newbankdetail.class, intent);
		String neterror = bank.getString(R.string.neterror);
		awaitToast(neterror);
		login();
		tapFor(bank.findViewById(R.id.layoutFree), neterror);
		awaitDialogGone();
	}

	@Test
	public void actionsNeedLoginRecountAndOpenCommentsAndMap() {
		Newbankdetail bank = open(Newbankdetail.class, bank("904"));
		assertLoginGate(bank, R.id.layoutFree, R.id.layoutFree1, R.id.layoutFree2, R.id.layoutFree3);
		login();
		tapFor(bank.findViewById(R.id.layoutFree), "收藏成功");
		// A repeated favourite on the same branch gets the already-favourited toast; the four
		// counters are compared only once, after all taps.
		tapFor(bank.findViewById(R.id.layoutFree), "已经收藏");
		tapFor(bank.findViewById(R.id.layoutFree1), "签到成功");
		tapFor(bank.findViewById(R.id.layoutFree2), "推荐成功");
		await(() -> shown(bank).equals(counts(904)));

		click(bank.findViewById(R.id.layoutFree3));
		assertEquals("904", started(bank, PinlunActivity.class).getStringExtra("shop_id"));
		click(bank.findViewById(R.id.map));
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=31.2388,121.5005",
				shadowOf(bank).getNextStartedActivity().getDataString());
	}
}
