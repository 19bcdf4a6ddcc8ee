/*
 * Checks the saved-shops screen against the comma-separated id list it reads from the
 * "love_choice" preferences. Setup stores two ids, and the screen must show one row per id in
 * stored order. Each row's delete button then removes its id from both the list and the stored
 * string. Once the last id is gone, the stored value is the empty string and the list view is
 * missing from the layout, even on a fresh open.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.gardatro.cardvalue.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyLoveActivityTest extends AppTestBase {
	private SharedPreferences prefs;

	@Before
	public void storedShops() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("love_choice", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is in place before the activity opened in
		// the test reads it.
		prefs.edit().putString("Mylove", "101,102").commit();
	}

	private static String title(ListView list, int row) {
		return text(list.getAdapter().getView(row, null, list), R.id.title);
	}

	@Test
	public void listsTheStoredShopsAndDeleteRemovesTheRowById() {
		MyLoveActivity a = open(MyLoveActivity.class);
		ListView list = a.findViewById(R.id.ListView01);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("老城隍庙小吃", title(list, 0));
		assertEquals("大光明影院", title(list, 1));

		click(list.getAdapter().getView(0, null, list).findViewById(R.id.view_btn1));
		// Deleting row 0 removes 101 from "101,102", leaving "102"; the remaining shop moves up to
		// row 0.
		assertEquals("102", prefs.getString("Mylove", null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("大光明影院", title(list, 0));

		click(list.getAdapter().getView(0, null, list).findViewById(R.id.view_btn1));
		assertEquals("", prefs.getString("Mylove", null));
		assertNull(a.findViewById(R.id.ListView01));
		assertNull(open(MyLoveActivity.class).findViewById(R.id.ListView01));
	}
}
