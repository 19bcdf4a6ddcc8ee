/*
 * Covers the ways into shop search: the form with bank, district and category spinners, the result
 * list it starts, and the system search screen with its saved-query suggestions. Each screen's
 * requests are also made to fail. A shop whose detail the server no longer has must open nothing.
 * A city without districts must send an empty district id. The XML parser must attach bank offers
 * only when a reply holds exactly one shop.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.server.Store;
import com.gardatro.cardvalue.util.XMLParser;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopSearchTest extends ShopTestBase {
	@Before
	public void reset() {
		// Constants.card is static and shared, so it is cleared before each test to keep an
		// earlier screen's value out.
		Constants.card = null;
	}

	private static String row(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	@Test
	public void searchFormListsStoresAndOpensOne() {
		ShopSeachActivity form = open(ShopSeachActivity.class);
		Spinner banks = form.findViewById(R.id.yinhangtower), areas = form.findViewById(R.id.shop_shangqu),
				kinds = form.findViewById(R.id.leibie);
		// Waits for the districts reply; the bank spinner has one entry per card the server holds.
		await(() -> areas.getCount() == 4);
		assertEquals(server.store().cards.size(), banks.getCount());
		assertEquals("人民广场", areas.getItemAtPosition(0));
		assertEquals(7, kinds.getCount());
		// Category position 2 arrives as cate_id 3, and the first district is sent as shangpu_id
		// "21".
		kinds.setSelection(2);
		click(form.findViewById(R.id.sousoubtn));
		Intent search = nextStarted(form);
		assertEquals("21", search.getStringExtra("shangpu_id"));
		assertEquals(3, search.getIntExtra("cate_id", 0));

		SearchList_Activity results = open(SearchList_Activity.class, search);
		ListView list = results.findViewById(R.id.lstViewShops);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("第一百货商店", row(list, 0, R.id.txtName));
		assertEquals("来福士购物中心", row(list, 1, R.id.txtName));
		// performClick on a row built from the adapter runs that row's own click handler, which
		// opens the shop's detail; that shop has three offers.
		list.getAdapter().getView(0, null, list).performClick();
		Shop shop = openedShop(results);
		assertEquals("103", shop.getId());
		assertEquals(3, shop.getYinhangs().size());
	}

	@Test
	public void searchWithoutMatchesShowsTheEmptyState() {
		// Extras as the form sends them; the text matches no shop, so the list hides and the info
		// line shows the empty message.
		Intent search = new Intent().putExtra("edtInput", "没有这家店").putExtra("bank_id", "20")
				.putExtra("shangpu_id", "21").putExtra("cate_id", 1);
		SearchList_Activity results = open(SearchList_Activity.class, search);
		TextView info = results.findViewById(R.id.txtInfor);
		await(() -> info.getText().toString().equals("没有相关信息"));
		assertEquals(View.GONE, results.findViewById(R.id.lstViewShops).getVisibility());
	}

	@Test
	public void systemSearchListsShopsRemembersTheQueryAndSearchesAgain() {
		SearchActivity search = open(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "咖啡"));
		ListView list = search.findViewById(R.id.lstViewShops);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("静安咖啡馆", row(list, 0, R.id.txtName));
		TextView phone = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
		assertEquals("联系电话：021-5550111", phone.getText().toString());
		// The query text goes in the selection arguments; a suggestion for "咖" proves the earlier
		// search query was saved.
		Uri suggest = Uri.parse("content://com.android.cbin.SearchSuggestionSampleProvider3/search_suggest_query");
		await(() -> {
			// try-with-resources closes the cursor on every poll; polling repeats until the saved
			// query appears.
			try (Cursor c = search.getContentResolver().query(suggest, null, " ?", new String[] { "咖" }, null)) {
				return c.moveToFirst() && c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)).equals("咖啡");
			}
		});

		EditText input = search.findViewById(R.id.edtInput);
		TextView info = search.findViewById(R.id.txtInfor);
		input.setText("没有这家店");
		click(search.findViewById(R.id.btnSearch));
		// A search with no match shows the no-shop message; the next search refills the same list
		// with its own first row.
		await(() -> info.getText().toString().equals("没有店铺信息"));
		input.setText("西餐");
		click(search.findViewById(R.id.btnSearch));
		await(() -> row(list, 0, R.id.txtName).equals("滨江西餐厅"));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("104", openedShop(search).getId());
	}

	/** The three search screens' requests fail (no network): each closes its dialog and says so. */
	@Test
	public void failedSearchesCloseTheDialogAndSaySo() {
		String neterror = RuntimeEnvironment.getApplication().getString(R.string.neterror);
		failRequests();
		open(ShopSeachActivity.class);
		awaitDialogGone();
		awaitToast(neterror);
		// Reset between screens so each wait needs a toast from the screen just opened.
		ShadowToast.reset();
		open(SearchList_Activity.class, new Intent().putExtra("edtInput", "0").putExtra("bank_id", "20")
				.putExtra("shangpu_id", "21").putExtra("cate_id", 1));
		awaitDialogGone();
		awaitToast(neterror);
		ShadowToast.reset();
		open(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "咖啡"));
		awaitDialogGone();
		awaitToast(neterror);
	}

	@Test
	public void aShopGoneFromTheServerOpensNothingFromTheResults() {
		// The copy is listed under its new name, but its detail is missing; the query matches only
		// that name.
		Store.Shop gone = closedShop(104, "已关闭的西餐厅");
		SearchActivity search = open(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "已关闭"));
		ListView list = search.findViewById(R.id.lstViewShops);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		awaitDialogGone();
		// Tapping the row asks for its detail; with none, the screen shows the no-shop toast and
		// starts nothing.
		awaitToast("没有店铺信息");
		assertNull(shadowOf(search).getNextStartedActivity());

		ShadowToast.reset();
		SearchList_Activity results = open(SearchList_Activity.class, new Intent().putExtra("edtInput", "已关闭")
				.putExtra("bank_id", String.valueOf(gone.offers.get(0).card)).putExtra("shangpu_id", "").putExtra("cate_id", 0));
		ListView found = results.findViewById(R.id.lstViewShops);
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.getAdapter().getView(0, null, found).performClick();
		awaitDialogGone();
		awaitToast("没有店铺信息");
		assertNull(shadowOf(results).getNextStartedActivity());
	}

	/** A city the server holds no hot districts for: the form searches any district. */
	@Test
	public void aCityWithoutDistrictsSearchesAnyDistrict() {
		Store.City city = new Store.City();
		city.id = 6;
		city.name = "南京";
		synchronized (server.store()) {
			server.store().cities.add(city);
		}
		// The city is removed in finally so a failing assertion cannot leave it in the shared
		// store for later tests.
		try {
			// Points the form at the new city through the "city_choice" preferences.
			RuntimeEnvironment.getApplication().getSharedPreferences("city_choice", 0).edit().putString("cityId", "6").commit();
			ShopSeachActivity form = open(ShopSeachActivity.class);
			awaitDialogGone();
			// No districts come back, so the district spinner is empty and the search goes out
			// with an empty shangpu_id.
			assertEquals(0, ((Spinner) form.findViewById(R.id.shop_shangqu)).getCount());
			click(form.findViewById(R.id.sousoubtn));
			assertEquals("", nextStarted(form).getStringExtra("shangpu_id"));
		} finally {
			synchronized (server.store()) {
				server.store().cities.remove(city);
			}
		}
	}

	@Test
	public void bankOffersStayOnlyWithASingleShop() throws Exception {
		String offer = "<yinhang yinhangid='20' yinhangname='工商银行' other='9折' endtime='2028-12-31'/>";
		// With one Rmshangqu, the yinhang element becomes that shop's offer; with two shops,
		// neither gets it.
		List<Shop> one = XMLParser.parseShopsFromString("<result><Rmshangqu id='1'/>" + offer + "</result>");
		assertEquals("工商银行", one.get(0).getYinhangs().get(0).getYinhangname());
		List<Shop> two = XMLParser.parseShopsFromString("<result><Rmshangqu id='1'/><Rmshangqu id='2'/>" + offer + "</result>");
		assertTrue(two.get(0).getYinhangs().isEmpty() && two.get(1).getYinhangs().isEmpty());
	}
}
