/*
 * Runs CardValueProvider under Robolectric at Shop.AUTHORITY and records every change notified at
 * or below Shop.CONTENT_URI. The tests check row uris, newest-first query order, update and delete
 * counts, that a duplicate shop id is neither stored nor notified, and that an insert with null
 * values still adds a row.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.gardatro.cardvalue.model.Shop;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardValueProviderTest {
	private ContentResolver resolver;
	/**
	 * Filled in the order notifications arrive; a ContentObserver built with a null handler runs
	 * onChange directly on the notifying thread, so entries are there when the resolver call
	 * returns.
	 */
	private final List<Uri> changes = new ArrayList<>();

	@Before
	public void provider() {
		Robolectric.setupContentProvider(CardValueProvider.class, Shop.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// notifyForDescendants is true, so changes to row uris such as CONTENT_URI/3 are recorded
		// too, not only changes to the base uri.
		resolver.registerContentObserver(Shop.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri);
			}
		});
	}

	private Uri insert(String shopId) {
		ContentValues v = new ContentValues();
		v.put(Shop.SHOP_ID, shopId);
		return resolver.insert(Shop.CONTENT_URI, v);
	}

	/** The stored shop ids in the provider's default order. */
	private String ids(Uri uri) {
		StringBuilder b = new StringBuilder();
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			while (c.moveToNext()) {
				b.append(c.getString(c.getColumnIndexOrThrow(Shop.SHOP_ID))).append(' ');
			}
		}
		// The trim drops the trailing space, and an empty cursor yields "".
		return b.toString().trim();
	}

	@Test
	public void storesShopIdsNewestFirstUpdatesAndDeletesThem() {
		Uri first = insert("101");
		insert("102");
		Uri third = insert("103");
		// The third insert gets row id 3, so ids start at 1 and count up.
		assertEquals(Shop.CONTENT_URI + "/3", third.toString());
		assertEquals("103 102 101", ids(Shop.CONTENT_URI));

		ContentValues v = new ContentValues();
		v.put(Shop.SHOP_ID, "110");
		assertEquals(1, resolver.update(first, v, null, null));
		assertEquals("110", ids(first));
		assertEquals(1, resolver.delete(third, null, null));
		// The updated row keeps its place: row 2 still comes before row 1, so updating a row does
		// not move it in the query order.
		assertEquals("102 110", ids(Shop.CONTENT_URI));
		assertEquals(2, resolver.delete(Shop.CONTENT_URI, null, null));
		assertEquals("", ids(Shop.CONTENT_URI));
		// Expected order: each insert notifies with its row uri, then the update of row 1, the
		// delete of row 3, and finally the bulk delete, which notifies with the base uri.
		assertEquals(List.of(ContentUris.withAppendedId(Shop.CONTENT_URI, 1), ContentUris.withAppendedId(Shop.CONTENT_URI, 2),
				third, first, third, Shop.CONTENT_URI), changes);
	}

	@Test
	public void aShopIdAlreadyStoredIsNotAddedAgain() {
		insert("101");
		changes.clear();
		// A duplicate returns the base uri instead of a row uri and sends no change.
		assertEquals(Shop.CONTENT_URI, insert("101"));
		assertEquals("101", ids(Shop.CONTENT_URI));
		assertEquals(0, changes.size());
	}

	@Test
	public void anInsertWithNoValuesAddsARow() {
		// Null values still produce row 1, and its notification uses the row uri.
		assertEquals(Shop.CONTENT_URI + "/1", resolver.insert(Shop.CONTENT_URI, null).toString());
		assertEquals(List.of(ContentUris.withAppendedId(Shop.CONTENT_URI, 1)), changes);
	}
}
