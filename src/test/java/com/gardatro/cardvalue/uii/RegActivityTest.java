/*
 * Checks registration. From the account screen, registering without ticking the terms only shows a
 * toast; after ticking them the registration form starts. A filled form then stores the user with
 * the chosen sex and finishes. A second registration with the same username fails and leaves the
 * first password unchanged. The form's checks run in field order, and only the first failing field
 * gets an error message.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** RegActivity: registration from the login form's 注册 button. */
public class RegActivityTest extends AccountTestBase {
	/**
	 * The order matches the five values of each case and the error index: 0 username, 1 nickname,
	 * 2 password, 3 repeated password, 4 email.
	 */
	private static final int[] FIELDS = { R.id.Username1, R.id.nickname, R.id.firstPass1, R.id.secondPass, R.id.email1 };

	private static void fill(RegActivity reg, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			EditText f = reg.findViewById(FIELDS[i]);
			f.setText(values[i]);
			// Clears errors left by the previous case so only the new click's errors are seen.
			f.setError(null);
		}
	}

	private static Store.User user(String name) {
		// Returns null for an unknown name, which the final assertion of the form-check test
		// relies on.
		synchronized (server.store()) {
			return server.store().userByName(name);
		}
	}

	@Test
	public void registerAfterTickingTheTermsStoresTheUserOnce() {
		MeActivity me = open(MeActivity.class);
		click(me.findViewById(R.id.handreg));
		awaitToast("请先阅读服务条款");
		assertNull(shadowOf(me).getNextStartedActivity());
		click(me.findViewById(R.id.tiaokuan));
		click(me.findViewById(R.id.handreg));
		Intent next = started(me, RegActivity.class);

		RegActivity reg = open(RegActivity.class, next);
		fill(reg, "regalice", "Alice", "abc123", "abc123", "alice@example.com");
		click(reg.findViewById(R.id.femaleButton));
		click(reg.findViewById(R.id.regbutton));
		awaitToast("注册成功");
		assertTrue(reg.isFinishing());
		Store.User u = user("regalice");
		assertEquals("Alice", u.nickname);
		assertEquals("abc123", u.password);
		assertEquals("alice@example.com", u.email);
		assertEquals("女", u.sex);

		ShadowToast.reset();
		RegActivity again = open(RegActivity.class);
		fill(again, "regalice", "Other", "xyz789", "xyz789", "o@example.com");
		click(again.findViewById(R.id.regbutton));
		awaitToast("注册失败");
		assertFalse(again.isFinishing());
		assertEquals("abc123", user("regalice").password);
	}

	@Test
	public void formChecksStopAtTheFirstFailure() {
		RegActivity reg = open(RegActivity.class);
		// 21 characters, one more than the 20 the length messages name.
		String long21 = "abcdefghijklmnopqrstu";
		String[][] cases = {
				{ "", "", "", "", "", "0", "用户名不能为空" },
				{ long21, "", "", "", "", "0", "用户名长度不能超过20" },
				{ "regcheck", "", "", "", "", "1", "昵称不能为空" },
				{ "regcheck", long21, "", "", "", "1", "昵称长度不能超过20" },
				{ "regcheck", "Ali", "", "", "", "2", "密码不能为空" },
				{ "regcheck", "Ali", "abc12", "abc12", "", "2", "密码长度不能小于6位" },
				{ "regcheck", "Ali", "abc123", "abc124", "", "3", "两次输入密码输入不一样" },
				{ "regcheck", "Ali", "abc123", "abc123", "", "4", "邮箱不能为空" },
				{ "regcheck", "Ali", "abc123", "abc123", "a.example.com", "4", "为了联系的成功性，请正确填写你的邮箱，谢谢" } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1], c[2], c[3], c[4]);
			click(reg.findViewById(R.id.regbutton));
			// Example: the case with "abc123" and "abc124" expects index 3, the repeated-password
			// field, to hold the mismatch message and every other field to hold none.
			int failed = Integer.parseInt(c[5]);
			for (int i = 0; i < FIELDS.length; i++) {
				CharSequence error = ((EditText) reg.findViewById(FIELDS[i])).getError();
				// The expected message doubles as the assertion message, so a failure names its
				// case.
				assertEquals(c[6], i == failed ? c[6] : null, error == null ? null : error.toString());
			}
		}
		// None of the failing cases may have stored the user.
		assertNull(user("regcheck"));
	}
}
