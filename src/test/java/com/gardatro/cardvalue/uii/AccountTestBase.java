/*
 * Before each test the app is logged out and the server's user count is noted. After the test,
 * users beyond that count are removed from the end of the list along with their favourites, which
 * relies on new users being appended to the end.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.server.Store;

import org.junit.After;
import org.junit.Before;

/** Account screens: users seeded in the replacement server, logged in through MeActivity's form. */
public abstract class AccountTestBase extends AppTestBase {
	private int users;

	@Before
	public void loggedOut() {
		logOut();
		Constants.loginid = "";
		Constants.password = "";
		synchronized (server.store()) {
			// The count is taken under the store lock, so it matches the list that the cleanup
			// later trims.
			users = server.store().users.size();
		}
	}

	/** Drops the users (and their favourites) a test added, so other screens' tests see the data file's. */
	@After
	public void dropAddedUsers() {
		Store s = server.store();
		synchronized (s) {
			// Removes from the end: with 5 users at the start and 7 now, it removes index 6 and
			// then index 5. Footprints a test added are not removed here.
			while (s.users.size() > users) {
				int id = s.users.remove(s.users.size() - 1).id;
				s.favourites.removeIf(f -> f.userId == id);
			}
		}
	}

	/** A new user (password abc123) with its profile and favourites of the given shops (the last newest). */
	protected static Store.User seed(int... shops) {
		Store.User u = newUser("Ali");
		Store s = server.store();
		synchronized (s) {
			u.email = "a@b.c";
			u.sex = "女";
			// The numbers are ints on the server side and reach the app as text.
			u.integral = 120;
			u.asset = 35;
			u.friendnum = 4;
			for (int shop : shops) {
				Store.Favourite f = new Store.Favourite();
				f.userId = u.id;
				f.storeId = shop;
				s.favourites.add(f);
			}
			return u;
		}
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through MeActivity's form; returns it showing the member page with its favourites loaded. */
	protected static MeActivity logIn(String user, String password) {
		MeActivity me = open(MeActivity.class);
		type(me, R.id.Username1, user);
		type(me, R.id.firstPass1, password);
		click(me.findViewById(R.id.login));
		awaitDialogGone();
		// Checks that the member page shows the seeded nickname, so logIn succeeds only for users
		// created by seed.
		assertEquals("Ali", text(me, R.id.ItemTitle));
		return me;
	}
}
