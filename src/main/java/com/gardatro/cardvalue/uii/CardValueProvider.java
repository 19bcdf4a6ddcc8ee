/*
 * Stores shop ids in a local SQLite table and exposes that table through a content provider. The
 * URI matcher separates the whole table (love_shops) from one row addressed by its numeric _id
 * (love_shops/#). Delete, update and query accept both forms, while insert accepts only the table
 * form. Insert first queries for a row with the same shop id and skips the write when one exists.
 * Writes call notifyChange, and query cursors register on the same URIs, so open cursors learn of
 * changes.
 */
package com.gardatro.cardvalue.uii;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gardatro.cardvalue.model.Shop;

import java.util.HashMap;

public class CardValueProvider extends ContentProvider {

	public static String TABLE_NAME = "love_shops";
	private static String DB_NAME = "cardvalue.db";
	private static int VERSION = 1;
	private static final int SHOP_URI = 0;
	private static final int SHOP_ID = 1;

	/**
	 * With NO_MATCH, unknown URIs match as -1, which reaches the default branches that throw
	 * IllegalArgumentException.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI("com.gardatro.cardvalue.Shop_loves", TABLE_NAME, SHOP_URI);
		sUriMatcher.addURI("com.gardatro.cardvalue.Shop_loves", TABLE_NAME + "/#", SHOP_ID);
	}

	private CardValueOpenHelper mOpenHelper;

	private String TAG = "tag=====";

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;
		switch (sUriMatcher.match(uri)) {
		case SHOP_URI:
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;

		case SHOP_ID:
			// The path segments of love_shops/5 are ["love_shops", "5"], so index 1 is the row id.
			// A caller's where "x=1" then gives the clause "_id=5 AND (x=1)".
			String noteId = uri.getPathSegments().get(1);
			count = db.delete(TABLE_NAME,
					Shop._ID + "=" + noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of this URI, including cursors returned by query, are told the table changed;
		// the method returns the number of deleted rows.
		getContext().getContentResolver().notifyChange(uri, null);
		db.close();
		return count;
	}

	/*
	 * 返回数据的格式
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		String type;

		switch (sUriMatcher.match(uri)) {
		case SHOP_URI:
			// The dir type covers the whole table and the item type covers one row.
			type = "vnd.android.cursor.dir/vnd.cardvalue.shop";
			break;
		case SHOP_ID:
			type = "vnd.android.cursor.item/vnd.cardvalue.shop";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		if (sUriMatcher.match(uri) != SHOP_URI) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;

		if (initialValues != null) {
			// Copying leaves the caller's object untouched; a null argument becomes an empty set
			// of values.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		String shop_id = values.getAsString(Shop.SHOP_ID);// 获取插入的数据库的id

		// 查询数据是否ID重复 (a missing shop id is bound as the text "null"; a null argument throws)
		Cursor mCur = query(uri, null, Shop.SHOP_ID + "= ? ",
				new String[] { String.valueOf(shop_id) }, null);
		// A match means the shop id is already stored, so nothing is inserted and the request URI
		// itself is returned instead of a row URI.
		if (mCur.getCount() > 0) {
			mCur.close();
		} else {
			mCur.close();
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			// Passing Shop._ID as the null-column hack lets SQLite insert even when values is
			// empty: it writes NULL into _id, which INTEGER PRIMARY KEY replaces with a new row
			// id.
			long rowId = db.insert(TABLE_NAME, Shop._ID, values);
			// db.insert returns -1 on failure, which leads to the SQLException below.
			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(Shop.CONTENT_URI,
						rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				db.close();
				return noteUri;
			}

			throw new SQLException("Failed to insert row into " + uri);
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// The helper opens the database only on the first getReadableDatabase or
		// getWritableDatabase call, so provider start-up does no disk work here.
		mOpenHelper = new CardValueOpenHelper(getContext());
		return true;
	}

	/**
	 * 查询方式
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);

		HashMap<String, String> map = new HashMap<String, String>();
		// With this projection map set, requested columns other than _id and the shop id column
		// are rejected, and a null projection selects exactly these two.
		map.put(Shop._ID, Shop._ID);
		map.put(Shop.SHOP_ID, Shop.SHOP_ID);

		switch (sUriMatcher.match(uri)) {
		case SHOP_URI:
			qb.setProjectionMap(map);
			break;

		case SHOP_ID:
			qb.setProjectionMap(map);
			// For single-row URIs, SQLiteQueryBuilder combines this _id condition with the
			// caller's selection using AND.
			qb.appendWhere(Shop._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// If no sort order is specified use the default
		if (TextUtils.isEmpty(sortOrder)) {
			// Without a sort order, rows come back with the newest id first.
			orderBy = "_id desc";
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case SHOP_URI:
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;

		case SHOP_ID:
			// Builds the id condition and combines it with where the same way delete does.
			String noteId = uri.getPathSegments().get(1);
			count = db.update(
					TABLE_NAME,
					values,
					Shop._ID
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		db.close();
		return count;
	}

	/**
	 * 建表
	 */
	private class CardValueOpenHelper extends SQLiteOpenHelper {

		public CardValueOpenHelper(Context context) {

			// Raising VERSION makes the next open of the database call onUpgrade.
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// An _id declared INTEGER PRIMARY KEY is SQLite's row id, so inserted rows take their
			// ids from it.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Shop._ID
					+ " INTEGER PRIMARY KEY," + Shop.SHOP_ID + " TEXT);");
		}

		// 当数据库升级是调用
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// An upgrade drops the table and recreates it empty, so every stored shop id is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
