/*
 * Drives the card-friend and letter screens under Robolectric against the in-process server,
 * seeding users, follows and letters straight into server.store() and then checking both what the
 * screens show and what the store holds afterwards. Small helpers build on each other: tab opens
 * the friend list and switches tabs, page opens a user's page and waits for it to settle, write
 * fills and submits the letter dialog, mailbox logs in and builds the mailbox, and openFirst opens
 * the first letter through the intent the mailbox started. Each test begins logged out with
 * Constants.letterstate back at 0, so static app state left by one test does not steer the next.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.server.Friends;
import com.gardatro.cardvalue.server.Friends.Follow;
import com.gardatro.cardvalue.server.Friends.Letter;
import com.gardatro.cardvalue.server.Store;
import com.gardatro.cardvalue.server.Store.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card friends (list, a user's page, follow) and letters (write, mailbox, reply) against the server. */
public class CardfriendLetterTest extends AppTestBase {
	@Before
	public void loggedOut() {
		logOut();
		// letterstate is a static field of the app that a test can leave set, so it is cleared
		// before every test alongside the logout.
		Constants.letterstate = 0;
	}

	/** A new user with its wealth (asset) and score (integral). */
	private static User user(String nickname, int asset, int integral) {
		User u = newUser(nickname);
		// Seeding writes happen inside the store's monitor, like every other direct store change
		// in these tests.
		synchronized (server.store()) {
			u.asset = asset;
			u.integral = integral;
		}
		return u;
	}

	private static Friends friends() {
		// Fetches the store's Friends area, passing Friends::new as the way to create it; follows
		// and letters are read and seeded through it.
		return server.store().area(Friends.class, Friends::new);
	}

	private static void toast(String text) {
		awaitToast(text);
		// Clearing the toasts after the match means a later toast(...) call with the same text
		// cannot be satisfied by this one.
		ShadowToast.reset();
	}

	private static List<View> rows(ListView list) {
		// The list only creates child views when laid out, and only for rows that fit in the 480
		// by 2000 box, so the result is the rows on screen, not the whole adapter.
		layOut(list, 480, 2000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (View row : rows(list)) {
			titles.add(text(row, R.id.title));
		}
		return titles;
	}

	/** The friend list screen on a tab: its nicknames, or its empty message. */
	private static List<String> tab(int tab) {
		CardfriendListActivity screen = open(CardfriendListActivity.class);
		awaitDialogGone();
		// wode1 is the tab the screen opens on, so it is not clicked; the other tabs are clicked
		// and their reload is waited out.
		if (tab != R.id.wode1) {
			click(screen.findViewById(tab));
			awaitDialogGone();
		}
		ListView list = screen.findViewById(R.id.me_listview);
		// A list that is not VISIBLE means the tab is empty, so the empty message is returned as a
		// one-element list instead; for a user with no follows, tab(R.id.wode1) gives ["快去添加好友呀"].
		return list.getVisibility() == View.VISIBLE ? titles(list) : List.of(text(screen, R.id.cardtext));
	}

	/** A user's page, once its profile and footprints are shown. */
	private static CardfriendDetailActivity page(User u) {
		CardfriendDetailActivity page = open(CardfriendDetailActivity.class,
				new Intent().putExtra("userid", String.valueOf(u.id)));
		// Either condition marks the page as ready: warmingMessage for a user with no footprints,
		// or an adapter on meList for one with footprints. Waiting on just one of them would never
		// finish for the other kind of user.
		await(() -> page.findViewById(R.id.warmingMessage).getVisibility() == View.VISIBLE
				|| ((ListView) page.findViewById(R.id.meList)).getAdapter() != null);
		return page;
	}

	private static void follow(User who, User whom) {
		loginAs(who);
		click(page(whom).findViewById(R.id.guanzhu));
		// The toast must read 关注成功, so follow fails the test whenever the follow is refused.
		toast("关注成功");
	}

	/** Opens the letter dialog with opener, types text and taps 发 送. */
	private static AlertDialog write(View opener, String text) {
		click(opener);
		// The latest alert dialog is the one the opener just showed; it is returned so callers can
		// check its title.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.neirongkuang)).setText(text);
		// The positive button is the 发 送 button; the dialog's checks and the send both start from
		// this tap.
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		return d;
	}

	/** The mailbox of u, logged in as u, once its first page is shown. */
	private static ActivityController<LetterActivity> mailbox(User u) {
		loginAs(u);
		// setup() takes the mailbox through create, start and resume. The controller is returned,
		// not just the activity, so tests can pause and later resume the mailbox, and the resume
		// is where they expect the list to load again.
		ActivityController<LetterActivity> box = Robolectric.buildActivity(LetterActivity.class).setup();
		awaitDialogGone();
		return box;
	}

	/** Opens the first row's letter (查看); the mailbox pauses behind it. */
	private static LetterDetailActivity openFirst(ActivityController<LetterActivity> box) {
		// In the unread tab view_btn1 opens the letter, but in the read and sent tabs the same
		// button deletes it (see deleteInReadAndSentTabsLeavesTheOtherSidesCopy).
		click(rows(box.get().findViewById(R.id.letterList)).get(0).findViewById(R.id.view_btn1));
		// Pausing plays the mailbox going behind the detail screen, so that a later box.resume()
		// stands for coming back to it.
		box.pause();
		// nextStarted takes the intent the mailbox started, and the detail screen is opened with
		// that intent.
		return open(LetterDetailActivity.class, nextStarted(box.get()));
	}

	@Test
	public void friendListShowsFriendsFansAndFollowedAndOpensAUser() {
		// The follows seeded below make 互粉 a mutual follow, 粉丝甲 a one-way fan and 偶像乙 a one-way
		// idol; 互粉 also gets asset 300 and integral 120 for the info line.
		User me = user("我", 1, 1), both = user("互粉", 300, 120), fan = newUser("粉丝甲"), idol = newUser("偶像乙");
		synchronized (server.store()) {
			friends().follows.addAll(List.of(new Follow(me.id, both.id), new Follow(both.id, me.id),
					new Follow(fan.id, me.id), new Follow(me.id, idol.id)));
		}
		loginAs(me);
		CardfriendListActivity screen = open(CardfriendListActivity.class);
		awaitDialogGone();
		ListView list = screen.findViewById(R.id.me_listview);
		// The default tab lists only the mutual follower.
		assertEquals(List.of("互粉"), titles(list));
		assertEquals("财富:300\t积分:120", text(rows(list).get(0), R.id.info));
		click(screen.findViewById(R.id.fenshi));
		awaitDialogGone();
		// The fans tab lists everyone who follows me, so the mutual follower appears here as well
		// as 粉丝甲.
		assertEquals(List.of("互粉", "粉丝甲"), titles(list));
		click(screen.findViewById(R.id.guanz));
		awaitDialogGone();
		assertEquals(List.of("互粉", "偶像乙"), titles(list));
		click(rows(list).get(1));
		// Row 1 of the followed tab is 偶像乙, and the tap opens that user's page with the id passed
		// as a String extra.
		assertEquals(String.valueOf(idol.id), started(screen, CardfriendDetailActivity.class).getStringExtra("userid"));
	}

	@Test
	public void emptyFriendTabsShowTheirMessages() {
		loginAs(newUser("独行"));
		assertEquals(List.of("快去添加好友呀"), tab(R.id.wode1));
		assertEquals(List.of("快去添加粉丝呀"), tab(R.id.fenshi));
		assertEquals(List.of("没有你关注的好友"), tab(R.id.guanz));
	}

	@Test
	public void userPageShowsProfileAndFootprintsThatOpenTheShop() {
		User bob = user("小波", 100, 50);
		Store store = server.store();
		Store.Shop shop = store.shops.get(0);
		// One footprint at the first seeded shop gives bob's page a single footprint row.
		footprint(bob.id, shop.id, Store.now());
		loginAs(newUser("我"));
		CardfriendDetailActivity page = page(bob);
		assertEquals("小波", text(page, R.id.ItemTitle));
		assertEquals("50", text(page, R.id.me_score));
		assertEquals("100", text(page, R.id.me_mymoney));
		// me_mycardfriend counts mutual follows, and bob has none.
		assertEquals("0", text(page, R.id.me_mycardfriend));
		assertEquals("小波签到过的地方", text(page, R.id.me_title));
		View row = rows(page.findViewById(R.id.meList)).get(0);
		assertEquals(shop.name, text(row, R.id.txtName));
		click(row);
		// The opened shop is compared by id, which model.Shop holds as a String.
		assertEquals(String.valueOf(shop.id), openedShop(page).getId());
	}

	@Test
	public void followShowsInFollowedAndFansLists() {
		User me = newUser("追随者"), star = newUser("明星");
		loginAs(me);
		CardfriendDetailActivity page = page(star);
		// A user with no footprints gets the warmingMessage text instead of a list.
		assertEquals("明星还没有进行签到", text(page, R.id.warmingMessage));
		click(page.findViewById(R.id.guanzhu));
		toast("关注成功");
		assertEquals(List.of("明星"), tab(R.id.guanz));
		loginAs(star);
		assertEquals(List.of("追随者"), tab(R.id.fenshi));
		// Tapping follow on one's own page is refused with 关注失败.
		click(page(star).findViewById(R.id.guanzhu));
		toast("关注失败");
	}

	@Test
	public void friendsAreUsersWhoFollowEachOther() {
		User a = newUser("甲"), b = newUser("乙");
		follow(a, b);
		// A one-way follow makes neither side a friend, so both users still see the empty friends
		// message.
		assertEquals(List.of("快去添加好友呀"), tab(R.id.wode1));
		loginAs(b);
		assertEquals(List.of("快去添加好友呀"), tab(R.id.wode1));
		follow(b, a);
		assertEquals(List.of("甲"), tab(R.id.wode1));
		// Once the follow goes both ways, the friend count on the other user's page is 1.
		assertEquals("1", text(page(a), R.id.me_mycardfriend));
		loginAs(a);
		assertEquals(List.of("乙"), tab(R.id.wode1));
	}

	@Test
	public void letterFromAUsersPageIsSent() {
		User me = newUser("写信人"), bob = newUser("收信人");
		loginAs(me);
		// The content contains <, >, & and " so that the assertion on the stored content can show
		// how they are replaced.
		AlertDialog d = write(page(bob).findViewById(R.id.sendmessage), "Hi <b> & \"#1\"");
		assertEquals("收信人", shadowOf(d).getTitle().toString());
		toast("信件发送成功");
		// The last letter in the store's list is taken as the one this dialog just sent.
		Letter sent = friends().letters.get(friends().letters.size() - 1);
		assertEquals(List.of(me.id, bob.id), List.of(sent.senderId, sent.receiverId));
		// The stored text has each of those characters replaced, <b> becoming (b), & becoming and,
		// and "#1" becoming '@1'.
		assertEquals("Hi (b) and '@1'", sent.content);
	}

	@Test
	public void letterChecksRefuseBlankAndOverlongLettersInBothDialogs() {
		User me = newUser("我"), bob = newUser("小波");
		loginAs(me);
		int before = friends().letters.size();
		// Two ways to open the letter dialog: the user page's sendmessage button, and the reply
		// button of a detail screen built from extras with type "0".
		View[] openers = { page(bob).findViewById(R.id.sendmessage),
				open(LetterDetailActivity.class, new Intent().putExtra("sender", "小波").putExtra("content", "在吗")
						.putExtra("senderid", String.valueOf(bob.id)).putExtra("type", "0")).findViewById(R.id.letter_submit) };
		for (View opener : openers) {
			// Spaces alone count as a blank letter.
			write(opener, "   ");
			toast("信件不能为空");
			// 201 characters are over the length limit and are refused.
			write(opener, "字".repeat(201));
			toast("写信字数超出范围");
			// Any dialog must be gone before the next opener is tapped, so the next write reads
			// the right latest dialog.
			awaitDialogGone();
		}
		// Neither dialog stored a letter for any of the four refused attempts.
		assertEquals(before, friends().letters.size());
	}

	@Test
	public void emptyMailboxTabsShowTheirMessages() {
		LetterActivity box = mailbox(newUser("空信箱")).get();
		assertEquals("没有未读信件", text(box, R.id.warmingmessage));
		// With no letters, the list is hidden and warmingmessage carries each tab's message.
		assertEquals(View.GONE, box.findViewById(R.id.letterList).getVisibility());
		click(box.findViewById(R.id.yidu));
		awaitDialogGone();
		assertEquals("没有已读信件", text(box, R.id.warmingmessage));
		click(box.findViewById(R.id.faxinxiang));
		awaitDialogGone();
		assertEquals("没有已发送信件", text(box, R.id.warmingmessage));
	}

	/** The mailbox of a new user who has letters 第1封 to 第13封 from a pen friend. */
	private static LetterActivity mailboxOfThirteen() {
		User me = newUser("我"), pen = newUser("笔友");
		synchronized (server.store()) {
			for (int i = 1; i <= 13; i++) {
				// The letters are sent in order 1 to 13, so 第13封 is the newest.
				friends().send(pen.id, me.id, "第" + i + "封");
			}
		}
		return mailbox(me).get();
	}

	@Test
	public void mailboxPagesByTenOnScroll() {
		LetterActivity box = mailboxOfThirteen();
		ListView list = box.findViewById(R.id.letterList);
		// The first page holds ten rows, newest first.
		assertEquals(10, rows(list).size());
		assertEquals("消息内容:第13封", text(rows(list).get(0), R.id.info));
		// Scrolling to the end asks for the next page, which brings in the last three letters with
		// the oldest at the bottom.
		scrollToEnd(list, 2000);
		awaitDialogGone();
		assertEquals(13, rows(list).size());
		assertEquals("消息内容:第1封", text(rows(list).get(12), R.id.info));
		scrollToEnd(list, 2000);
		awaitDialogGone();
		scrollToEnd(list, 2000);
		// With every letter loaded, a further scroll to the end leaves no dialog showing and adds
		// no rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(13, rows(list).size());
	}

	@Test
	public void openedUnreadLetterMovesToRead() {
		User me = newUser("我"), pen = newUser("笔友");
		synchronized (server.store()) {
			friends().send(pen.id, me.id, "请查收");
		}
		ActivityController<LetterActivity> box = mailbox(me);
		ListView list = box.get().findViewById(R.id.letterList);
		LetterDetailActivity letter = openFirst(box);
		assertEquals("内容:请查收", text(letter, R.id.letter_content));
		// letter_exit finishes the detail screen rather than starting anything new.
		click(letter.findViewById(R.id.letter_exit));
		assertTrue(letter.isFinishing());
		// Resuming the mailbox reloads the unread tab, which is now empty because opening the
		// letter moved it to read.
		box.resume();
		awaitDialogGone();
		assertEquals("没有未读信件", text(box.get(), R.id.warmingmessage));
		click(box.get().findViewById(R.id.yidu));
		awaitDialogGone();
		assertEquals(List.of("笔友"), titles(list));
	}

	@Test
	public void deleteInReadAndSentTabsLeavesTheOtherSidesCopy() {
		User me = newUser("我"), pen = newUser("笔友");
		synchronized (server.store()) {
			// send returns the stored Letter, so setting read on it puts this letter in the read
			// tab before the mailbox loads.
			friends().send(pen.id, me.id, "已读的信").read = true;
			friends().send(me.id, pen.id, "寄出的信");
		}
		LetterActivity box = mailbox(me).get();
		ListView list = box.findViewById(R.id.letterList);
		// tabs and empty are paired by index: each tab with the message it shows once its only
		// letter is deleted.
		int[] tabs = { R.id.yidu, R.id.faxinxiang };
		String[] empty = { "没有已读信件", "没有已发送信件" };
		for (int i = 0; i < 2; i++) {
			click(box.findViewById(tabs[i]));
			awaitDialogGone();
			assertEquals(List.of("笔友"), titles(list));
			// In these two tabs view_btn1 deletes the row's letter.
			click(rows(list).get(0).findViewById(R.id.view_btn1));
			toast("删除成功");
			awaitDialogGone();
			assertEquals(empty[i], text(box, R.id.warmingmessage));
		}
		// the other side's boxes keep their copies: 寄出的信 unread, 已读的信 sent
		LetterActivity penBox = mailbox(pen).get();
		ListView penList = penBox.findViewById(R.id.letterList);
		// The letter deleted from my sent tab is still unread in the pen friend's box.
		assertEquals("消息内容:寄出的信", text(rows(penList).get(0), R.id.info));
		click(penBox.findViewById(R.id.faxinxiang));
		awaitDialogGone();
		// The letter deleted from my read tab is still in the pen friend's sent tab.
		assertEquals("消息内容:已读的信", text(rows(penList).get(0), R.id.info));
	}

	@Test
	public void replyGoesToTheSenderAndSentLettersHaveNoReply() {
		User me = newUser("回信人"), pen = newUser("来信人");
		synchronized (server.store()) {
			friends().send(pen.id, me.id, "在吗");
		}
		ActivityController<LetterActivity> box = mailbox(me);
		ListView list = box.get().findViewById(R.id.letterList);
		LetterDetailActivity letter = openFirst(box);
		assertEquals("信件来之于:来信人", text(letter, R.id.letter_title));
		assertEquals("内容:在吗", text(letter, R.id.letter_content));
		// The reply goes to the letter's sender; the & in it is stored as "and", as the pen
		// friend's row shows below.
		write(letter.findViewById(R.id.letter_submit), "在的 & 回信");
		toast("信件发送成功");
		box.resume();
		awaitDialogGone();
		click(box.get().findViewById(R.id.faxinxiang));
		awaitDialogGone();
		// A row tap in the sent tab opens the letter's detail, unlike the view_btn1 button, which
		// deletes.
		click(rows(list).get(0));
		LetterDetailActivity sent = open(LetterDetailActivity.class, nextStarted(box.get()));
		assertEquals("信件发送给:来信人", text(sent, R.id.letter_title));
		// A sent letter's detail hides the reply button.
		assertEquals(View.GONE, sent.findViewById(R.id.letter_submit).getVisibility());
		LetterActivity penBox = mailbox(pen).get();
		View row = rows(penBox.findViewById(R.id.letterList)).get(0);
		assertEquals("回信人", text(row, R.id.title));
		assertEquals("消息内容:在的 and 回信", text(row, R.id.info));
	}

	@Test
	public void failedMailboxPageClosesTheDialogAndIsAskedForAgain() {
		LetterActivity box = mailboxOfThirteen();
		ListView list = box.findViewById(R.id.letterList);
		// After failRequests() the next page request fails: a neterror toast appears, the dialog
		// is closed, and the list still holds its ten rows.
		failRequests();
		scrollToEnd(list, 2000);
		toast(box.getString(R.string.neterror));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Once requests are served again, the same scroll asks for the page again and the three
		// missing letters arrive.
		serveRequests();
		scrollToEnd(list, 2000);
		awaitDialogGone();
		assertEquals(13, rows(list).size());
		assertEquals("消息内容:第1封", text(rows(list).get(12), R.id.info));
	}

	@Test
	public void refusedDeleteClosesTheDialog() {
		User me = newUser("我"), pen = newUser("笔友");
		Letter read;
		synchronized (server.store()) {
			read = friends().send(pen.id, me.id, "已读的信");
			read.read = true;
		}
		LetterActivity box = mailbox(me).get();
		click(box.findViewById(R.id.yidu));
		awaitDialogGone();
		synchronized (server.store()) {
			friends().letters.remove(read); // gone meanwhile: the server refuses the delete
		}
		click(rows(box.findViewById(R.id.letterList)).get(0).findViewById(R.id.view_btn1));
		toast("删除失败");
		// A refused delete also closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedReplyClosesTheDialogAndSaysSo() {
		User me = newUser("回信人"), pen = newUser("来信人");
		synchronized (server.store()) {
			friends().send(pen.id, me.id, "在吗");
		}
		LetterDetailActivity letter = openFirst(mailbox(me));
		// The count is taken after seeding, so only a stored reply could change it.
		int before = friends().letters.size();
		failRequests();
		write(letter.findViewById(R.id.letter_submit), "在的");
		toast(letter.getString(R.string.neterror));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(before, friends().letters.size());
	}
}
