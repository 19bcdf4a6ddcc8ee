package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.server.Store;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FootActivityTest extends AppTestBase {
	private static int users;

	@Before
	public void loggedOut() {
		Constants.loginstate = 0;
		Constants.userId = "";
	}

	/** A new user with count check-ins at shop 101 + i, monthsAgo months (and a day) back. */
	private static Store.User user(int count, int monthsAgo) {
		Store store = server.store();
		synchronized (store) {
			Store.User u = store.addUser("foot" + (++users), "secret");
			footprints(u, count, monthsAgo);
			return u;
		}
	}

	private static void footprints(Store.User u, int count, int monthsAgo) {
		Store store = server.store();
		synchronized (store) {
			for (int i = 0; i < count; i++) {
				Store.Footprint f = new Store.Footprint();
				f.userId = u.id;
				f.storeId = 101 + i % 20;
				f.time = LocalDateTime.now().minusMonths(monthsAgo).minusDays(1).atZone(ZoneId.systemDefault())
						.toInstant().toEpochMilli();
				store.footprints.add(f);
			}
		}
	}

	private static FootActivity openAs(Store.User u) {
		Constants.loginstate = 1;
		Constants.userId = String.valueOf(u.id);
		return open(FootActivity.class);
	}

	private static ListView list(FootActivity a) {
		return a.findViewById(R.id.foot_listview);
	}

	/** Rows shown (the loading footer not counted), once a reply has filled the list. */
	private static int rows(FootActivity a) {
		ListView l = list(a);
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static void awaitRows(FootActivity a, int n) {
		await(() -> rows(a) == n && list(a).getVisibility() == View.VISIBLE);
	}

	private static void month(FootActivity a, int position) {
		((Spinner) a.findViewById(R.id.spinner01)).setSelection(position);
	}

	/** Lays the list out at the footer and ends the scroll there, as a user's fling to the bottom does. */
	private static void scrollToEnd(FootActivity a) {
		ListView l = list(a);
		l.setSelection(l.getAdapter().getCount() - 1);
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void loggedOutTheFormChecksThenLogsInToTheFootprints() {
		Store.User u = user(3, 0);
		FootActivity a = open(FootActivity.class);
		EditText name = a.findViewById(R.id.Username1);
		click(a.findViewById(R.id.login));
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText(u.username);
		click(a.findViewById(R.id.login));
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.firstPass1)).setText("wrong");
		click(a.findViewById(R.id.login));
		await(() -> "用户或者密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.firstPass1)).setText(u.password);
		click(a.findViewById(R.id.login));
		await(() -> a.findViewById(R.id.foot_listview) != null);
		awaitRows(a, 3);
		assertEquals(1, Constants.loginstate);
		assertEquals(String.valueOf(u.id), Constants.userId);
	}

	@Test
	public void monthsPageByThirtyAndARowOpensItsShop() {
		Store.User u = user(5, 0); // 1月: 5, a last page
		footprints(u, 30, 2); // 3月: 35, two pages
		FootActivity a = openAs(u);
		awaitRows(a, 5);
		month(a, 1);
		awaitRows(a, 30);
		scrollToEnd(a);
		awaitRows(a, 35);

		ListView l = list(a);
		l.setSelection(0);
		l.layout(0, 0, 480, 800);
		click(l.getChildAt(0));
		Intent detail = nextStarted(a);
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		ParcelShop shop = detail.getParcelableExtra("shop_location");
		assertEquals(((TextView) l.getChildAt(0).findViewById(R.id.txtName)).getText().toString(), shop.getShop().getShop_name());

		click(a.findViewById(R.id.foot_map));
		assertEquals(FootMapActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aMonthWithNoFootprintsShowsTheEmptyPanel() {
		FootActivity a = openAs(user(4, 2)); // none in 1月, 4 in 3月
		View empty = a.findViewById(R.id.foot_layout);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(a).getVisibility());
		month(a, 1);
		awaitRows(a, 4);
		assertEquals(View.GONE, empty.getVisibility());
		month(a, 0);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(a).getVisibility());
	}
}
