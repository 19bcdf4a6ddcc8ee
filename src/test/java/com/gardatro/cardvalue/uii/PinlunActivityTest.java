package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatro.cardvalue.server.Store;

import org.junit.Test;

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
}
