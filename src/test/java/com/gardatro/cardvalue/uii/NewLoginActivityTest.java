/*
 * Logs a seeded user in through the login form and checks the success toast, that the screen
 * finishes, and that Constants then hold loginstate 1 with the user's id and nickname.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;

/** NewLoginActivity, the login screen that gated actions open. */
public class NewLoginActivityTest extends AccountTestBase {
	@Test
	public void loginClosesBackToTheCaller() {
		Store.User u = seed();
		NewLoginActivity login = open(NewLoginActivity.class);
		type(login, R.id.Username1, u.username);
		type(login, R.id.firstPass1, "abc123");
		click(login.findViewById(R.id.login));
		awaitToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(1, Constants.loginstate);
		assertEquals(String.valueOf(u.id), Constants.userId);
		assertEquals("Ali", Constants.nickname);
	}
}
