/*
 * Shared helpers for the shop screen tests. reply sends the client's callbacks to a proxy
 * listener, runs a request and waits for the arguments of the named callback; shop and bank use it
 * to build the Parcelable extras those screens receive. login creates and logs in a fresh user.
 * counts and shown render the server's counters and the screen's in the same format. comment
 * drives the comment dialog through two refusals before posting. closedShop inserts a copy of a
 * shop under a fixed id, which is removed after every test.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.client.CardValueClientListener;
import com.gardatro.cardvalue.client.SessionManager;
import com.gardatro.cardvalue.model.Newstore;
import com.gardatro.cardvalue.model.ParcelBank;
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.server.Store;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the shop screens' tests share: the calling screens' requests, a fresh logged-in user, the comment dialog. */
abstract class ShopTestBase extends AppTestBase {
	/**
	 * Fixed id for closedShop's copy; dropClosedShop removes every shop with this id after each
	 * test.
	 */
	private static final int CLOSED = 99001;

	/**
	 * A shop that the lists show (a copy of shop id with the given name, first by data score) but whose detail
	 * (op 2) the server no longer has, as when a shop is removed after a list was sent; gone after the test.
	 */
	static Store.Shop closedShop(int id, String name) {
		Store s = server.store();
		synchronized (s) {
			// The cast fails unless the place with that id is a Store.Shop.
			Store.Shop from = (Store.Shop) s.place(id), c = new Store.Shop();
			c.id = CLOSED;
			c.name = name;
			c.integral = 1000;
			c.city = from.city;
			c.district = from.district;
			c.category = from.category;
			c.addr = from.addr;
			c.phone = from.phone;
			c.logo = from.logo;
			c.bus = from.bus;
			c.info = from.info;
			c.lat = from.lat;
			c.lng = from.lng;
			// The copy gets its own offer list holding the original's offer objects, so removing
			// the copy leaves the original's list intact.
			c.offers.addAll(from.offers);
			s.shops.add(c);
			return c;
		}
	}

	@After
	public void dropClosedShop() {
		synchronized (server.store()) {
			// Runs after every test in subclasses whether or not closedShop was called; with no
			// copy present, removeIf changes nothing.
			server.store().shops.removeIf(s -> s.id == CLOSED);
		}
	}
	/** Sends a request as a calling screen does and returns the arguments its reply brings to callback. */
	static Object[] reply(String callback, Runnable request) {
		// A holder array so the handler lambda can store the arguments.
		Object[][] got = new Object[1][];
		SessionManager.redirect((CardValueClientListener) Proxy.newProxyInstance(ShopTestBase.class.getClassLoader(),
				new Class<?>[] { CardValueClientListener.class }, (p, m, a) -> {
					if (m.getName().equals(callback)) {
						got[0] = a;
					}
					// All other listener calls return null, so a listener method with a primitive
					// return type would fail; hashCode and equals get identity answers so the
					// proxy can be stored and compared.
					return m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == a[0] : null;
				}));
		request.run();
		// Only the named callback ends the wait; any other callback, a failure included, is
		// ignored.
		await(() -> got[0] != null);
		return got[0];
	}

	/** The shop_location extra that every shop list sends to NewDetailActivity: op 2's shop. */
	@SuppressWarnings("unchecked")
	static Intent shop(String id) {
		// Argument 1 of the callback is the shop list, and its first shop becomes the extra.
		List<Shop> shops = (List<Shop>) reply("clientDidGetShopByShopId", () -> SessionManager.getShopByShopId(id, "0"))[1];
		return new Intent().putExtra("shop_location", new ParcelShop(shops.get(0)));
	}

	/** The shop_location extra that the map and nearby screens send to Newbankdetail: op 37's store. */
	@SuppressWarnings("unchecked")
	static Intent bank(String id) {
		// Here the store list is argument 2 of the callback.
		List<Newstore> list = (List<Newstore>) reply("clientnewcheapkayou", () -> SessionManager.newbankdetail(id))[2];
		return new Intent().putExtra("shop_location", new ParcelBank(list.get(0)));
	}

	/** A user new to the server, nicknamed after its id, logged in as NewLoginActivity leaves it. */
	static Store.User login() {
		Store.User u = newUser(null);
		synchronized (server.store()) {
			// Set under the store's lock because the server reads users while answering requests;
			// the id in the nickname keeps each test's user distinct.
			u.nickname = "测试卡友" + u.id;
		}
		return loginAs(u);
	}

	static int comments(int storeId) {
		synchronized (server.store()) {
			return server.store().comm(storeId);
		}
	}

	/** favor, foot, recomm, comm as the screen shows them, from the server's state. */
	static String counts(int storeId) {
		Store s = server.store();
		synchronized (s) {
			// Example: favour 2, foot 1, recomm 0, comm 3 gives "2次,1次,0次,3次", the form shown()
			// builds from the four text views.
			return s.favour(storeId) + "次," + s.foot(storeId) + "次," + s.recomm(storeId) + "次," + s.comm(storeId) + "次";
		}
	}

	static String shown(Activity a) {
		return text(a, R.id.favor) + "," + text(a, R.id.foot) + "," + text(a, R.id.recomm) + "," + text(a, R.id.comm);
	}

	/** Taps v and waits for the toast it leads to. */
	static void tapFor(View v, String toast) {
		ShadowToast.reset();
		click(v);
		awaitToast(toast);
	}

	/** Every view here is behind the login gate when logged out. */
	static void assertLoginGate(Activity a, int... ids) {
		// Forces the logged-out state; each view is clicked and checked in turn, so every view
		// must open the login screen on its own.
		Constants.loginstate = 0;
		for (int id : ids) {
			click(a.findViewById(id));
			started(a, NewLoginActivity.class);
		}
	}

	/**
	 * Opens the comment dialog with opener and posts text with stars: over 200 characters and blank text
	 * are refused with their toasts and send nothing; text is then posted (发表成功).
	 */
	static void comment(View opener, int storeId, String text, float stars) {
		int before = comments(storeId);
		// 201 characters is one over the allowed 200, three spaces are blank text, and only the
		// third try is valid.
		String[] tries = { "长".repeat(201), "   ", text };
		String[] toasts = { "评论字数超出范围", "评论不能为空", "发表成功" };
		for (int i = 0; i < tries.length; i++) {
			// Reset so getLatestDialog returns the dialog this click opens.
			ShadowAlertDialog.reset();
			click(opener);
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.neirongkuang)).setText(tries[i]);
			((RatingBar) d.findViewById(R.id.ratingbar)).setRating(stars);
			tapFor(d.getButton(AlertDialog.BUTTON_POSITIVE), toasts[i]);
			// Only the two refused tries must leave the count unchanged; the valid post is awaited
			// after the loop because it completes asynchronously.
			if (i < 2) {
				assertEquals(before, comments(storeId));
			}
		}
		await(() -> comments(storeId) == before + 1);
	}

	/** The server's 48-pixel image replaces the logo's placeholder, through AsyncImageLoader. */
	static void assertLogoLoads(ImageView logo) {
		await(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 48);
	}
}
