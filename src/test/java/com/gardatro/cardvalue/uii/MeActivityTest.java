/*
 * Exercises the member screen with accounts seeded through AccountTestBase. Logging in fills the
 * static Constants account fields and shows the member counts. The favourites list shows ten rows
 * per page, fetches the next page when scrolled to the end, and starts over from its first page on
 * button s1. Reopening the screen logs in again with the stored account, and falls back to the
 * login form when that account no longer logs in. Every failed request must toast and close the
 * wait dialog.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MeActivity: log in, the member page, its favourites, re-login on reopening, logout. */
public class MeActivityTest extends AccountTestBase {

	@Test
	public void loginShowsTheMemberPage() {
		Store.User u = seed();
		MeActivity me = logIn(u.username, "abc123");
		assertEquals("120", text(me, R.id.me_score));
		assertEquals("35", text(me, R.id.me_mymoney));
		assertEquals("4", text(me, R.id.me_mycardfriend));
		// Login sets loginstate to 1 and copies the account's id, names, password, email and sex
		// into Constants.
		assertEquals(1, Constants.loginstate);
		assertEquals(String.valueOf(u.id), Constants.userId);
		assertEquals(u.username, Constants.loginid);
		assertEquals("abc123", Constants.password);
		assertEquals(u.username, Constants.loginname);
		assertEquals("a@b.c", Constants.email);
		assertEquals("女", Constants.sex);
	}

	@Test
	public void loginFormRejectsEmptyFieldsAndWrongPassword() {
		Store.User u = seed();
		MeActivity me = open(MeActivity.class);
		// Fields are checked in order: username, then password, then the server's answer. A
		// refused login leaves loginstate at 0 and no member list.
		click(me.findViewById(R.id.login));
		awaitToast("用户名不能为空");
		type(me, R.id.Username1, u.username);
		click(me.findViewById(R.id.login));
		awaitToast("密码不能为空");
		type(me, R.id.firstPass1, "wrong1");
		click(me.findViewById(R.id.login));
		awaitToast("用户或者密码不正确");
		assertEquals(0, Constants.loginstate);
		assertNull(me.findViewById(R.id.meList));
	}

	@Test
	public void favouritesPageOnScrollRestartOnTheButtonAndOpenTheShop() {
		Store.User u = seed(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112);
		MeActivity me = logIn(u.username, "abc123");
		assertEquals("我的收藏", text(me, R.id.me_title));
		ListView list = me.findViewById(R.id.meList);
		// Twelve favourites: page 1 shows 10 with a footer, a scroll brings 12, and the next
		// scroll finds no more and drops the footer.
		assertEquals(10, dataRows(list));
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list, 400);
		await(() -> dataRows(list) == 12);
		scrollToEnd(list, 400);
		await(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, dataRows(list));
		// 收藏 starts the list again from its first page, and it pages again
		click(me.findViewById(R.id.s1));
		awaitDialogGone();
		assertEquals(10, dataRows(list));
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list, 400);
		await(() -> dataRows(list) == 12);

		click(list.getAdapter().getView(0, null, list));
		// Row 0 opens shop 112, the last one seeded.
		assertEquals("112", openedShop(me).getId());
	}

	@Test
	public void shortOrEmptyFirstPageIsTheLastPage() {
		MeActivity me = logIn(seed(101, 102, 103, 104, 105, 106, 107, 108, 109).username, "abc123");
		ListView list = me.findViewById(R.id.meList);
		// Nine favourites make a short first page, so no footer is added.
		assertEquals(9, dataRows(list));
		assertEquals(0, list.getFooterViewsCount());

		Constants.loginstate = 0;
		me = logIn(seed().username, "abc123");
		// An account with no favourites hides the list and shows the message view instead.
		assertEquals(View.GONE, me.findViewById(R.id.meList).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.warmingMessage).getVisibility());
		assertEquals("没有添加我的收藏", text(me, R.id.warmingMessage));
	}

	@Test
	public void memberPageButtonsOpenTheirScreens() {
		MeActivity me = logIn(seed().username, "abc123");
		// Buttons and screens are paired by index.
		int[] buttons = { R.id.j1, R.id.me_cardfriendlist, R.id.x1, R.id.z1, R.id.choujiang };
		Class<?>[] screens = { FootActivity.class, CardfriendListActivity.class, LetterActivity.class,
				Edituser.class, JiangAcivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(me.findViewById(buttons[i]));
			started(me, screens[i]);
		}
		click(me.findViewById(R.id.shoptop_back));
		assertTrue(me.isFinishing());
	}

	@Test
	public void reopeningLogsInAgainWithTheStoredAccount() {
		Store.User u = seed();
		logIn(u.username, "abc123");
		MeActivity again = open(MeActivity.class);
		// Reopening logs in again, so the test waits for the wait dialog to close before checking
		// the page.
		awaitDialogGone();
		assertEquals("Ali", text(again, R.id.ItemTitle));
		assertEquals(String.valueOf(u.id), Constants.userId);
	}

	@Test
	public void failedRequestsCloseTheWaitingDialogAndAPageIsAskedForAgain() {
		Store.User u = seed(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112);
		MeActivity me = logIn(u.username, "abc123");
		ListView list = me.findViewById(R.id.meList);
		failRequests();
		scrollToEnd(list, 400);
		// A failed page-2 request toasts; the next scroll asks for page 2 again and gets it.
		awaitToast("请求失败，请稍后重试");
		serveRequests();
		scrollToEnd(list, 400);
		await(() -> dataRows(list) == 12);
		// Cleared before each expected failure, so that each awaitToast must see a new toast from
		// s1 and then from reopening.
		ShadowToast.reset();
		failRequests();
		click(me.findViewById(R.id.s1));
		awaitToast("请求失败，请稍后重试");
		awaitDialogGone();
		ShadowToast.reset();
		open(MeActivity.class);
		awaitToast("请求失败，请稍后重试");
		awaitDialogGone();
	}

	@Test
	public void aStoredAccountThatNoLongerLogsInShowsTheForm() {
		Store.User u = seed();
		logIn(u.username, "abc123");
		synchronized (server.store()) {
			// Changed under the store's lock, so that the stored password no longer matches.
			u.password = "xyz789";
		}
		ActivityController<MeActivity> again = Robolectric.buildActivity(MeActivity.class).setup();
		awaitToast("用户或者密码不正确");
		await(() -> again.get().findViewById(R.id.Username1) != null);
		assertEquals(0, Constants.loginstate);
	}

	@Test
	public void logoutFromTheHomeMenuBringsBackTheLoginForm() {
		logIn(seed().username, "abc123");
		MainActivity home = open(MainActivity.class);
		// Logging out from the home menu makes MeActivity open on the login form.
		shadowOf(home).clickMenuItem(102);
		awaitToast("已经成功退出");
		MeActivity me = open(MeActivity.class);
		assertNotNull(me.findViewById(R.id.Username1));
		assertNull(me.findViewById(R.id.meList));
	}
}
