package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Parcemessage;
import com.gardatro.cardvalue.server.Store;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CheapActivityTest extends AppTestBase {
	private CheapActivity cheap;
	private ListView list;

	@Before
	public void openOffers() {
		cheap = open(CheapActivity.class);
		list = cheap.findViewById(R.id.listview_cheap);
	}

	/** The rows on screen once the list has count rows (laid out by the activity's window). */
	private List<View> rows(int count) {
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 1);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.txtName)).getText().toString();
	}

	/** The shops of the default city (2) that have offers, as op 25 lists them. */
	private static List<Store.Shop> offers() {
		List<Store.Shop> offers = new ArrayList<>();
		for (Store.Shop s : server.store().shops) {
			if (s.city == 2 && !s.offers.isEmpty()) {
				offers.add(s);
			}
		}
		return offers;
	}

	@Test
	public void offerShopsOfTheCityOpenTheirDetail() {
		List<Store.Shop> offers = offers();
		List<View> rows = rows(offers.size());
		assertEquals(offers.get(0).name, name(rows.get(0)));
		assertEquals(offers.get(0).addr, ((TextView) rows.get(0).findViewById(R.id.txtAddr)).getText().toString());
		click(rows.get(1));
		Intent detail = nextStarted(cheap);
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		ParcelShop shop = detail.getParcelableExtra("shop_location");
		assertEquals(String.valueOf(offers.get(1).id), shop.getShop().getId());
		assertEquals(offers.get(1).offers.size(), shop.getShop().getLins().size());
	}

	@Test
	public void logosArriveThroughTheDownloadDaemon() {
		rows(offers().size());
		String logo = offers().get(0).logo;
		File cached = new File(cheap.getCacheDir(), "screenshot" + logo.substring(logo.lastIndexOf('/') + 1) + "_");
		await(() -> cached.exists());
		// the row is drawn again when the daemon's broadcast arrives
		await(() -> shadowOf(list.getChildAt(0).findViewById(R.id.imgLogo).getBackground())
				.getCreatedFromResId() != R.drawable.icon);
	}

	@Test
	public void recommendedTabListsAndOpensShops() {
		rows(offers().size());
		click(cheap.findViewById(R.id.imgtuijian));
		List<View> rows = rows(10);
		click(rows.get(0));
		Intent detail = nextStarted(cheap);
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		ParcelShop shop = detail.getParcelableExtra("shop_location");
		assertEquals(name(rows.get(0)), shop.getShop().getShop_name());
	}

	@Test
	public void newsTabOpensTheItem() {
		rows(offers().size());
		click(cheap.findViewById(R.id.zixun2));
		List<View> rows = rows(server.store().news.size());
		Store.News newest = server.store().news.get(server.store().news.size() - 1);
		assertEquals(newest.title, name(rows.get(0)));
		click(rows.get(0));
		Intent item = nextStarted(cheap);
		assertEquals(ZixunActivity.class.getName(), item.getComponent().getClassName());
		Parcemessage pm = item.getParcelableExtra("shop_location");
		assertEquals(newest.title, pm.getMessage().getTitle());
		assertEquals(String.join(" ", newest.lines), pm.getMessage().getContent());
		assertTrue(pm.getMessage().getImage().endsWith("/tuan/static/" + newest.image));
	}

	@Test
	public void tappingTheActiveTabSendsNoRequest() {
		rows(offers().size());
		Dialog shown = ShadowDialog.getLatestDialog();
		click(cheap.findViewById(R.id.imgtehui));
		assertSame(shown, ShadowDialog.getLatestDialog());
		click(cheap.findViewById(R.id.imgtuijian));
		rows(10);
		Dialog tuijian = ShadowDialog.getLatestDialog();
		assertNotEquals(shown, tuijian);
		click(cheap.findViewById(R.id.imgtuijian));
		assertSame(tuijian, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aTabFollowingAnEmptyTabShowsItsList() {
		cheap.finish();
		RuntimeEnvironment.getApplication().getSharedPreferences("city_choice", 0).edit().putString("cityId", "4").commit();
		openOffers();
		await(() -> cheap.findViewById(R.id.liner_cheap).getVisibility() == View.VISIBLE);
		click(cheap.findViewById(R.id.imgtuijian));
		rows(10);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, cheap.findViewById(R.id.liner_cheap).getVisibility());
	}

	@Test
	public void lotteryAndBack() {
		click(cheap.findViewById(R.id.choujiang));
		assertEquals(JiangAcivity.class.getName(), nextStarted(cheap).getComponent().getClassName());
		click(cheap.findViewById(R.id.shoptop_back));
		assertTrue(cheap.isFinishing());
	}
}
