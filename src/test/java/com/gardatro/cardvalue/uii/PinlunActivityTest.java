/*
 * Covers the comment list screen for shop 112. With no comments it shows the empty message and
 * hides the list, and posting stays behind the login gate. After a logged-in post the list shows
 * one row with the user's nickname, then the text followed by the post time. The failure test
 * checks that both loading and posting close the dialog and show the network-error toast.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PinlunActivityTest extends ShopTestBase {
	@Test
	public void listsTheShopsCommentsAndPostsOneBehindTheLoginGate() {
		PinlunActivity comments = open(PinlunActivity.class, new Intent().putExtra("shop_id", "112"));
		TextView none = comments.findViewById(R.id.vailpinlun);
		ListView list = comments.findViewById(R.id.pinlun_listview);
		await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertLoginGate(comments, R.id.pinlun);

		Store.User u = login();
		comment(comments.findViewById(R.id.pinlun), 112, "环境不错", 5);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(u.nickname, text(row, R.id.title));
		assertTrue(text(row, R.id.info).startsWith("环境不错\n发表时间："));
		assertEquals(View.GONE, none.getVisibility());
	}

	/** With no network loading and posting fail: each closes the dialog and says so. */
	@Test
	public void failedLoadAndPostCloseTheDialogAndSaySo() {
		failRequests();
		PinlunActivity comments = open(PinlunActivity.class, new Intent().putExtra("shop_id", "112"));
		String neterror = comments.getString(R.string.neterror);
		awaitDialogGone();
		awaitToast(neterror);
		login();
		// Cleared so getLatestDialog returns the comment dialog this click opens, not one left
		// over from opening the screen.
		ShadowAlertDialog.reset();
		click(comments.findViewById(R.id.pinlun));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.neirongkuang)).setText("环境不错");
		tapFor(d.getButton(AlertDialog.BUTTON_POSITIVE), neterror);
		awaitDialogGone();
	}
}
