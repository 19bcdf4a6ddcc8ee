/*
 * Exercises the lottery screens against the test server's store. The entry form validates each
 * field and stores an entry, and the entries list shows the user's entries 30 per page, fetching
 * the next page when scrolled to the end. The legacy form stores entries even when logged out and
 * refills its placeholder texts. Helpers seed entries directly into the store under its lock, poll
 * the store for an entry by reference number, and read list rows as "title|info" strings. Each
 * test starts logged out and logs in a new user where the screen needs one.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.server.Lottery;
import com.gardatro.cardvalue.server.Store;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lottery: entry form (JiangAcivity), my entries (JiangListActivity), the legacy form (JiangDetailActivity). */
public class LotteryTest extends AppTestBase {
	/**
	 * Fifteen digits, the length the form accepts; a 14-digit number is one of the rejected cases.
	 */
	private static final String SHOP = "123456789012345";

	@Before
	public void loggedOut() {
		logOut();
	}

	private static List<Lottery.Entry> entries() {
		// Callers that read or change this list hold server.store() as a lock, as seed and stored
		// do.
		return server.store().area(Lottery.class, Lottery::new).entries;
	}

	/** Stores n entries of the user, serial numbers 100001 (oldest) .. 100000+n (newest). */
	private static void seed(String userId, int n) {
		synchronized (server.store()) {
			for (int i = 1; i <= n; i++) {
				Lottery.Entry e = new Lottery.Entry();
				e.userId = userId;
				e.merchantNo = SHOP;
				e.serialNumber = String.valueOf(100000 + i);
				e.money = "10";
				e.time = Store.now();
				// Each entry is inserted at index 0, so the list runs newest first: after seeding
				// 31, entries().get(0) has serial 100031.
				entries().add(0, e);
			}
		}
	}

	private static String unique() {
		// 1000000000 plus nanoTime modulo 1000000000; for example, nanoTime 5123456789 gives
		// 1123456789, a ten-digit reference that singles out this test's entry in stored().
		return String.valueOf(1000000000L + System.nanoTime() % 1000000000L);
	}

	private static void fill(Activity a, String shop, String ref, String amount) {
		((EditText) a.findViewById(R.id.shopnumber)).setText(shop);
		((EditText) a.findViewById(R.id.cankaonumber)).setText(ref);
		((EditText) a.findViewById(R.id.xiaofei)).setText(amount);
	}

	/** The form's three fields run together: shop number, reference number, amount. */
	private static String fields(Activity a) {
		// Reads "" when all three fields are cleared; the legacy form shows placeholders instead.
		return text(a, R.id.shopnumber) + text(a, R.id.cankaonumber) + text(a, R.id.xiaofei);
	}

	private static Lottery.Entry stored(String serial) {
		// A one-element array lets the lambda hand the found entry out, since a lambda cannot
		// assign a local variable.
		Lottery.Entry[] e = new Lottery.Entry[1];
		// Polls until the entry appears, since the click returns before the submission reaches the
		// store.
		await(() -> {
			synchronized (server.store()) {
				e[0] = entries().stream().filter(x -> x.serialNumber.equals(serial)).findFirst().orElse(null);
			}
			return e[0] != null;
		});
		return e[0];
	}

	/** Row i as shown: title, then info. */
	private static String row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so any row can be read whether
		// or not it is on screen.
		View v = list.getAdapter().getView(i, null, list);
		return text(v, R.id.title) + "|" + text(v, R.id.info);
	}

	/** Flings the list to its end and lets it come to rest. */
	private static void flingToEnd(ListView list) {
		// 100000 pixels over 3000 ms overshoots any list here, and idling the main looper for 4
		// seconds lets the scroll finish at the end, where the next page is requested.
		list.smoothScrollBy(100000, 3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	/** Opens the list and waits for page 1 (its dialog closes on the reply). */
	private static ListView openList(Intent intent) {
		JiangListActivity a = intent == null ? open(JiangListActivity.class) : open(JiangListActivity.class, intent);
		awaitDialogGone();
		return a.findViewById(R.id.lstViewShops);
	}

	@Test
	public void entryIsStoredAndButtonsWork() {
		Store.User u = loginAs(newUser(null));
		JiangAcivity form = open(JiangAcivity.class);
		Gallery gallery = form.findViewById(R.id.gallery);
		// The test expects picking gallery item 2 to store bankId "6"; idling lets the selection
		// take effect before the fields are filled.
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		String ref = unique();
		fill(form, SHOP, ref, "100");
		click(form.findViewById(R.id.Surebutton));
		awaitToast("抽奖记录已经提交,请等待抽奖结果");
		Lottery.Entry e = stored(ref);
		// The four stored values are joined with "|" so that one assertion compares them all.
		assertEquals(u.id + "|" + SHOP + "|100|6", e.userId + "|" + e.merchantNo + "|" + e.money + "|" + e.bankId);
		// A successful entry clears all three fields.
		assertEquals("", fields(form));

		fill(form, "1", "2", "3");
		click(form.findViewById(R.id.ResetButton));
		assertEquals("", fields(form));
		click(form.findViewById(R.id.choujian_caifu));
		started(form, MeActivity.class);
		click(form.findViewById(R.id.lookButton));
		started(form, JiangListActivity.class);
		click(form.findViewById(R.id.choujiang_detail));
		// The rules button starts a VIEW intent for a web page, not an activity.
		Intent rules = nextStarted(form);
		assertEquals(Intent.ACTION_VIEW, rules.getAction());
		assertEquals("http://www.app-host.example/phone/choujiangguize.html", rules.getDataString());
	}

	@Test
	public void eachWrongFieldToastsAndSendsNothing() {
		loginAs(newUser(null));
		JiangAcivity form = open(JiangAcivity.class);
		// Each row is shop, reference, amount, expected toast. The shop must be 15 digits, and a
		// reference of 5 or 13 digits or the placeholder text fails. The amount must be a whole
		// number, so "12.5" and an empty amount fail.
		String[][] cases = { { "", "123456", "1", "商户编号不能为空" }, { "12345678901234", "123456", "1", "请正确填写商户编号" },
				{ SHOP, "", "1", "参考号不能为空" }, { SHOP, "12345", "1", "请正确填写参考号" },
				{ SHOP, "1234567890123", "1", "请正确填写参考号" }, { SHOP, "请输入参考号", "1", "请正确填写参考号" },
				{ SHOP, "123456", "12.5", "请正确填写消费金额" }, { SHOP, "123456", "", "请正确填写消费金额" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			click(form.findViewById(R.id.Surebutton));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// A rejected entry keeps the fields as typed and opens no wait dialog, so nothing was
			// sent.
			assertEquals(c[0] + c[1] + c[2], fields(form));
			assertNull(ShadowDialog.getLatestDialog());
		}
		// the server refuses an entry of a user it does not know
		Constants.userId = "999999";
		fill(form, SHOP, "123456", "1");
		click(form.findViewById(R.id.Surebutton));
		awaitToast("抽奖记录未被提交,请重新使用");
	}

	@Test
	public void loggedOutOpensLogin() {
		// Logged out, submitting and the look button both start the login screen, while the wealth
		// button only toasts.
		JiangAcivity form = open(JiangAcivity.class);
		fill(form, SHOP, "123456", "1");
		click(form.findViewById(R.id.Surebutton));
		started(form, NewLoginActivity.class);
		click(form.findViewById(R.id.lookButton));
		started(form, NewLoginActivity.class);
		click(form.findViewById(R.id.choujian_caifu));
		assertEquals("对不起您没有登录，没有相应的财富值", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void myEntriesPageByScrolling() {
		loginAs(newUser(null));
		JiangListActivity none = open(JiangListActivity.class);
		// A user with no entries sees the message view and a hidden list.
		await(() -> none.findViewById(R.id.warmMessage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.lstViewShops).getVisibility());

		seed(Constants.userId, 31);
		ListView list = openList(null);
		// Page 1 holds 30 of the 31 seeded entries, newest first, so row 0 is serial 100031.
		assertEquals(30, dataRows(list));
		assertEquals("商户编号：" + SHOP + "|参考号：100031\n提交时间：" + Store.time(entries().get(0).time), row(list, 0));
		flingToEnd(list);
		// The fling fetches page 2, which holds the one remaining and oldest entry, 100001, at row
		// 30.
		await(() -> dataRows(list) == 31);
		assertEquals("参考号：100001", row(list, 30).split("\\|")[1].split("\n")[0]);
	}

	/** With no network page 1 and then page 2 fail: each says so, and page 2 comes on the next scroll. */
	@Test
	public void failedPagesSaySoAndComeAgain() {
		loginAs(newUser(null));
		String neterror = RuntimeEnvironment.getApplication().getString(R.string.neterror);
		failRequests();
		open(JiangListActivity.class);
		awaitDialogGone();
		awaitToast(neterror);

		serveRequests();
		seed(Constants.userId, 31);
		ListView list = openList(null);
		failRequests();
		// Cleared so that the next awaitToast can match only the page-2 failure and not the
		// earlier page-1 one.
		ShadowToast.reset();
		scrollToEnd(list, 800);
		awaitToast(neterror);
		serveRequests();
		// After a failed page 2, the next scroll to the end asks for it again.
		scrollToEnd(list, 800);
		await(() -> dataRows(list) == 31);
	}

	@Test
	public void shortOrEmptyPageEndsPaging() {
		loginAs(newUser(null));
		seed(Constants.userId, 29);
		// Twenty-nine entries make page 1 short, so no footer is added and paging ends.
		assertEquals(0, openList(null).getFooterViewsCount());

		// A new user, so that the entries seeded above are not counted.
		loginAs(newUser(null));
		seed(Constants.userId, 30);
		ListView list = openList(null);
		// A full page of exactly 30 keeps the footer; page 2 then comes back empty, the footer
		// goes and 30 rows remain.
		assertEquals(1, list.getFooterViewsCount());
		flingToEnd(list);
		await(() -> list.getFooterViewsCount() == 0);
		assertEquals(30, list.getAdapter().getCount());
	}

	@Test
	public void legacyEntryIsStoredAndListed() {
		// Opened logged out, with a bankId extra that the stored entry must carry.
		JiangDetailActivity form = open(JiangDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JiangDetailActivity.class).putExtra("bankId", "6"));
		String ref = unique();
		fill(form, SHOP, ref, "100");
		click(form.findViewById(R.id.Surebutton));
		Lottery.Entry e = stored(ref);
		// The leading "|" reflects an empty userId, because no one is logged in.
		assertEquals("|" + SHOP + "|100|6", e.userId + "|" + e.merchantNo + "|" + e.money + "|" + e.bankId);
		// After a submit, the legacy form shows its placeholders again instead of empty fields.
		assertEquals("请输入商户编号请输入参考号请输入消费金额", fields(form));

		click(form.findViewById(R.id.lookButton));
		ListView list = openList(nextStarted(form));
		assertEquals("商户编号：" + SHOP + "|参考号：" + ref, row(list, 0).split("\n")[0]);
	}

	@Test
	public void legacyPlaceholdersAreRejected() {
		JiangDetailActivity form = open(JiangDetailActivity.class);
		int before = entries().size();
		// An untouched form holds placeholders. Each click reports only the first bad field, in
		// the order shop, reference, amount, and none of the clicks stores an entry.
		click(form.findViewById(R.id.Surebutton));
		assertEquals("请正确填写商户编号", ShadowToast.getTextOfLatestToast());
		fill(form, SHOP, "请输入参考号", "请输入消费金额");
		click(form.findViewById(R.id.Surebutton));
		assertEquals("请正确填写参考号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.cankaonumber)).setText("123456");
		click(form.findViewById(R.id.Surebutton));
		assertEquals("请正确填写消费金额", ShadowToast.getTextOfLatestToast());
		assertEquals(SHOP + "123456请输入消费金额", fields(form));
		assertEquals(before, entries().size());
	}
}
