package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.model.ParcelShop;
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
	private static int seq;

	@Before
	public void loggedOut() {
		Constants.loginstate = 0;
		Constants.userId = "";
		Constants.letterstate = 0;
	}

	private static User user(String nickname, int asset, int integral) {
		synchronized (server.store()) {
			User u = server.store().addUser("i9_" + (++seq) + "_" + System.nanoTime(), "123456");
			u.nickname = nickname;
			u.asset = asset;
			u.integral = integral;
			return u;
		}
	}

	/** What a login through op 19 sets. */
	private static void login(User u) {
		Constants.loginstate = 1;
		Constants.userId = String.valueOf(u.id);
		Constants.username1 = u.nickname;
	}

	private static Friends friends() {
		return server.store().area(Friends.class, Friends::new);
	}

	/** Waits until the screen's latest progress dialog is gone (its request answered). */
	private static void done() {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	private static void toast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static List<View> rows(ListView list) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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
		done();
		if (tab != R.id.wode1) {
			click(screen.findViewById(tab));
			done();
		}
		ListView list = screen.findViewById(R.id.me_listview);
		return list.getVisibility() == View.VISIBLE ? titles(list) : List.of(text(screen, R.id.cardtext));
	}

	/** A user's page, once its profile and footprints are shown. */
	private static CardfriendDetailActivity page(User u) {
		CardfriendDetailActivity page = open(CardfriendDetailActivity.class,
				new Intent().putExtra("userid", String.valueOf(u.id)));
		await(() -> page.findViewById(R.id.warmingMessage).getVisibility() == View.VISIBLE
				|| ((ListView) page.findViewById(R.id.meList)).getAdapter() != null);
		return page;
	}

	private static void follow(User who, User whom) {
		login(who);
		click(page(whom).findViewById(R.id.guanzhu));
		toast("关注成功");
	}

	/** Opens the letter dialog with opener, types text and taps 发 送. */
	private static AlertDialog write(View opener, String text) {
		click(opener);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.neirongkuang)).setText(text);
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		return d;
	}

	/** The user scrolls the list to its end. */
	private static void scrollToEnd(ListView list) {
		rows(list);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void friendListShowsFriendsFansAndFollowedAndOpensAUser() {
		User me = user("我", 1, 1), both = user("互粉", 300, 120), fan = user("粉丝甲", 0, 0), idol = user("偶像乙", 0, 0);
		synchronized (server.store()) {
			friends().follows.addAll(List.of(new Follow(me.id, both.id), new Follow(both.id, me.id),
					new Follow(fan.id, me.id), new Follow(me.id, idol.id)));
		}
		login(me);
		CardfriendListActivity screen = open(CardfriendListActivity.class);
		done();
		ListView list = screen.findViewById(R.id.me_listview);
		assertEquals(List.of("互粉"), titles(list));
		assertEquals("财富:300\t积分:120", text(rows(list).get(0), R.id.info));
		click(screen.findViewById(R.id.fenshi));
		done();
		assertEquals(List.of("互粉", "粉丝甲"), titles(list));
		click(screen.findViewById(R.id.guanz));
		done();
		assertEquals(List.of("互粉", "偶像乙"), titles(list));
		click(rows(list).get(1));
		Intent started = nextStarted(screen);
		assertEquals(CardfriendDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(idol.id), started.getStringExtra("userid"));
	}

	@Test
	public void emptyFriendTabsShowTheirMessages() {
		login(user("独行", 0, 0));
		assertEquals(List.of("快去添加好友呀"), tab(R.id.wode1));
		assertEquals(List.of("快去添加粉丝呀"), tab(R.id.fenshi));
		assertEquals(List.of("没有你关注的好友"), tab(R.id.guanz));
	}

	@Test
	public void userPageShowsProfileAndFootprintsThatOpenTheShop() {
		User bob = user("小波", 100, 50);
		Store store = server.store();
		Store.Shop shop = store.shops.get(0);
		synchronized (store) {
			Store.Footprint f = new Store.Footprint();
			f.userId = bob.id;
			f.storeId = shop.id;
			f.time = Store.now();
			store.footprints.add(f);
		}
		login(user("我", 0, 0));
		CardfriendDetailActivity page = page(bob);
		assertEquals("小波", text(page, R.id.ItemTitle));
		assertEquals("50", text(page, R.id.me_score));
		assertEquals("100", text(page, R.id.me_mymoney));
		assertEquals("0", text(page, R.id.me_mycardfriend));
		assertEquals("小波签到过的地方", text(page, R.id.me_title));
		View row = rows(page.findViewById(R.id.meList)).get(0);
		assertEquals(shop.name, text(row, R.id.txtName));
		click(row);
		Intent started = nextStarted(page);
		assertEquals(NewDetailActivity.class.getName(), started.getComponent().getClassName());
		ParcelShop opened = started.getParcelableExtra("shop_location");
		assertEquals(String.valueOf(shop.id), opened.getShop().getId());
	}

	@Test
	public void followShowsInFollowedAndFansLists() {
		User me = user("追随者", 0, 0), star = user("明星", 0, 0);
		login(me);
		CardfriendDetailActivity page = page(star);
		assertEquals("明星还没有进行签到", text(page, R.id.warmingMessage));
		click(page.findViewById(R.id.guanzhu));
		toast("关注成功");
		assertEquals(List.of("明星"), tab(R.id.guanz));
		login(star);
		assertEquals(List.of("追随者"), tab(R.id.fenshi));
		click(page(star).findViewById(R.id.guanzhu));
		toast("关注失败");
	}

	@Test
	public void friendsAreUsersWhoFollowEachOther() {
		User a = user("甲", 0, 0), b = user("乙", 0, 0);
		follow(a, b);
		assertEquals(List.of("快去添加好友呀"), tab(R.id.wode1));
		login(b);
		assertEquals(List.of("快去添加好友呀"), tab(R.id.wode1));
		follow(b, a);
		assertEquals(List.of("甲"), tab(R.id.wode1));
		assertEquals("1", text(page(a), R.id.me_mycardfriend));
		login(a);
		assertEquals(List.of("乙"), tab(R.id.wode1));
	}

	@Test
	public void letterFromAUsersPageIsSent() {
		User me = user("写信人", 0, 0), bob = user("收信人", 0, 0);
		login(me);
		AlertDialog d = write(page(bob).findViewById(R.id.sendmessage), "Hi <b> & \"#1\"");
		assertEquals("收信人", shadowOf(d).getTitle().toString());
		toast("信件发送成功");
		Letter sent = friends().letters.get(friends().letters.size() - 1);
		assertEquals(List.of(me.id, bob.id), List.of(sent.senderId, sent.receiverId));
		assertEquals("Hi (b) and '@1'", sent.content);
	}

	@Test
	public void letterChecksRefuseBlankAndOverlongLettersInBothDialogs() {
		User me = user("我", 0, 0), bob = user("小波", 0, 0);
		login(me);
		int before = friends().letters.size();
		View[] openers = { page(bob).findViewById(R.id.sendmessage),
				open(LetterDetailActivity.class, new Intent().putExtra("sender", "小波").putExtra("content", "在吗")
						.putExtra("senderid", String.valueOf(bob.id)).putExtra("type", "0")).findViewById(R.id.letter_submit) };
		for (View opener : openers) {
			write(opener, "   ");
			toast("信件不能为空");
			write(opener, "字".repeat(201));
			toast("写信字数超出范围");
			done();
		}
		assertEquals(before, friends().letters.size());
	}

	@Test
	public void emptyMailboxTabsShowTheirMessages() {
		login(user("空信箱", 0, 0));
		LetterActivity box = open(LetterActivity.class);
		done();
		assertEquals("没有未读信件", text(box, R.id.warmingmessage));
		assertEquals(View.GONE, box.findViewById(R.id.letterList).getVisibility());
		click(box.findViewById(R.id.yidu));
		done();
		assertEquals("没有已读信件", text(box, R.id.warmingmessage));
		click(box.findViewById(R.id.faxinxiang));
		done();
		assertEquals("没有已发送信件", text(box, R.id.warmingmessage));
	}

	@Test
	public void mailboxPagesByTenOnScroll() {
		User me = user("我", 0, 0), pen = user("笔友", 0, 0);
		synchronized (server.store()) {
			for (int i = 1; i <= 13; i++) {
				friends().send(pen.id, me.id, "第" + i + "封");
			}
		}
		login(me);
		LetterActivity box = open(LetterActivity.class);
		done();
		ListView list = box.findViewById(R.id.letterList);
		assertEquals(10, rows(list).size());
		assertEquals("消息内容:第13封", text(rows(list).get(0), R.id.info));
		scrollToEnd(list);
		done();
		assertEquals(13, rows(list).size());
		assertEquals("消息内容:第1封", text(rows(list).get(12), R.id.info));
		scrollToEnd(list);
		done();
		scrollToEnd(list);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(13, rows(list).size());
	}

	@Test
	public void openedUnreadLetterMovesToRead() {
		User me = user("我", 0, 0), pen = user("笔友", 0, 0);
		synchronized (server.store()) {
			friends().send(pen.id, me.id, "请查收");
		}
		login(me);
		ActivityController<LetterActivity> box = Robolectric.buildActivity(LetterActivity.class).setup();
		done();
		ListView list = box.get().findViewById(R.id.letterList);
		click(rows(list).get(0).findViewById(R.id.view_btn1));
		box.pause();
		LetterDetailActivity letter = open(LetterDetailActivity.class, nextStarted(box.get()));
		assertEquals("内容:请查收", text(letter, R.id.letter_content));
		click(letter.findViewById(R.id.letter_exit));
		assertTrue(letter.isFinishing());
		box.resume();
		done();
		assertEquals("没有未读信件", text(box.get(), R.id.warmingmessage));
		click(box.get().findViewById(R.id.yidu));
		done();
		assertEquals(List.of("笔友"), titles(list));
	}

	@Test
	public void deleteInReadAndSentTabs() {
		User me = user("我", 0, 0), pen = user("笔友", 0, 0);
		synchronized (server.store()) {
			friends().send(pen.id, me.id, "已读的信").read = true;
			friends().send(me.id, pen.id, "寄出的信");
		}
		login(me);
		LetterActivity box = open(LetterActivity.class);
		done();
		ListView list = box.findViewById(R.id.letterList);
		int[] tabs = { R.id.yidu, R.id.faxinxiang };
		String[] empty = { "没有已读信件", "没有已发送信件" };
		for (int i = 0; i < 2; i++) {
			click(box.findViewById(tabs[i]));
			done();
			assertEquals(List.of("笔友"), titles(list));
			click(rows(list).get(0).findViewById(R.id.view_btn1));
			toast("删除成功");
			done();
			assertEquals(empty[i], text(box, R.id.warmingmessage));
		}
	}

	@Test
	public void replyGoesToTheSenderAndSentLettersHaveNoReply() {
		User me = user("回信人", 0, 0), pen = user("来信人", 0, 0);
		synchronized (server.store()) {
			friends().send(pen.id, me.id, "在吗");
		}
		login(me);
		ActivityController<LetterActivity> box = Robolectric.buildActivity(LetterActivity.class).setup();
		done();
		ListView list = box.get().findViewById(R.id.letterList);
		click(rows(list).get(0).findViewById(R.id.view_btn1));
		box.pause();
		LetterDetailActivity letter = open(LetterDetailActivity.class, nextStarted(box.get()));
		assertEquals("信件来之于:来信人", text(letter, R.id.letter_title));
		assertEquals("内容:在吗", text(letter, R.id.letter_content));
		write(letter.findViewById(R.id.letter_submit), "在的 & 回信");
		toast("信件发送成功");
		box.resume();
		done();
		click(box.get().findViewById(R.id.faxinxiang));
		done();
		click(rows(list).get(0));
		LetterDetailActivity sent = open(LetterDetailActivity.class, nextStarted(box.get()));
		assertEquals("信件发送给:来信人", text(sent, R.id.letter_title));
		assertEquals(View.GONE, sent.findViewById(R.id.letter_submit).getVisibility());
		login(pen);
		LetterActivity penBox = open(LetterActivity.class);
		done();
		View row = rows(penBox.findViewById(R.id.letterList)).get(0);
		assertEquals("回信人", text(row, R.id.title));
		assertEquals("消息内容:在的 and 回信", text(row, R.id.info));
	}
}
