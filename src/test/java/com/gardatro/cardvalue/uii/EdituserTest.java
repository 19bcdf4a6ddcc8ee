/*
 * Tests Edituser's password change: the member page's z1 entry opens it with the user's profile
 * filled in, and editpass checks the three password fields before the server replaces the stored
 * password. change types the old, new and confirm values and taps the button, while password reads
 * the stored value under the store's lock.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Edituser: the password change, opened from the member page. */
public class EdituserTest extends AccountTestBase {

	private static void change(Edituser edit, String old, String neu, String confirm) {
		type(edit, R.id.oldpass, old);
		type(edit, R.id.newpass, neu);
		type(edit, R.id.secondpass, confirm);
		click(edit.findViewById(R.id.editpass));
	}

	private static String password(Store.User u) {
		synchronized (server.store()) {
			return u.password;
		}
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		Store.User u = seed();
		MeActivity me = logIn(u.username, "abc123");
		click(me.findViewById(R.id.z1));
		// The intent started by the member page is used to open Edituser, so its extras are the
		// ones under test.
		Intent next = nextStarted(me);
		Edituser edit = open(Edituser.class, next);
		assertEquals(u.username, text(edit, R.id.login));
		assertEquals("Ali", text(edit, R.id.nickname));
		assertEquals("a@b.c", text(edit, R.id.email));
		assertEquals("女", text(edit, R.id.sex));

		change(edit, "abc123", "xyz789", "xyz789");
		awaitToast("密码修改成功");
		// After a successful change all three password fields are empty.
		assertEquals("", text(edit, R.id.oldpass) + text(edit, R.id.newpass) + text(edit, R.id.secondpass));
		assertEquals("xyz789", password(u));

		// reopening the member page logs in again with the new password
		MeActivity again = open(MeActivity.class);
		awaitDialogGone();
		assertEquals("Ali", text(again, R.id.ItemTitle));

		// Setting loginstate to 0 makes the member page show its login form again.
		Constants.loginstate = 0;
		MeActivity form = open(MeActivity.class);
		type(form, R.id.Username1, u.username);
		type(form, R.id.firstPass1, "abc123");
		click(form.findViewById(R.id.login));
		awaitToast("用户或者密码不正确");
		// meList stays absent, so the form did not give way to the member page.
		assertNull(form.findViewById(R.id.meList));
		logIn(u.username, "xyz789");
	}

	@Test
	public void aFailedChangeClosesTheWaitingDialog() {
		Store.User u = seed();
		// The user id is set directly, so Edituser opens without going through the member page.
		Constants.userId = String.valueOf(u.id);
		Edituser edit = open(Edituser.class);
		failRequests();
		change(edit, "abc123", "xyz789", "xyz789");
		awaitToast("请求失败，请稍后重试");
		awaitDialogGone();
		assertEquals("abc123", password(u));
	}

	@Test
	public void formChecksAndWrongOldPassword() {
		Store.User u = seed();
		Constants.userId = String.valueOf(u.id);
		Edituser edit = open(Edituser.class);
		// Each row holds old, new and confirm values with the expected toast, in the order the
		// checks run: a lone space counts as empty, and five characters is too short where six is
		// accepted.
		String[][] cases = {
				{ " ", "xyz789", "xyz789", "旧密码不能为空" },
				{ "abc123", " ", " ", "请填写新的密码" },
				{ "abc123", "xyz78", "xyz78", "新密码长度不能小于6位" },
				{ "abc123", "xyz789", "xyz788", "确认密码和新密码输入不正确" },
				{ "wrong1", "xyz789", "xyz789", "旧密码不正确" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			change(edit, c[0], c[1], c[2]);
			awaitToast(c[3]);
		}
		// A wrong old password leaves the old field as typed, unlike a successful change.
		assertEquals("wrong1", text(edit, R.id.oldpass));
		assertEquals("abc123", password(u));
	}
}
