package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.model.ParcelBank;
import com.gardatro.cardvalue.model.ParcelShop;

import org.junit.Before;
import org.junit.Test;

public class NearbyActivityTest extends AppTestBase {
	private NearbyActivity nearby;

	@Before
	public void openAtPeoplesSquare() {
		Constants.loginstate = 0;
		Constants.juli = 5;
		MapScreensTest.setLocation(31.2304, 121.4737);
		nearby = open(NearbyActivity.class);
	}

	/** Waits for the row showing name and returns it; the rows come nearest first. */
	private View row(String name, int position) {
		ListView list = nearby.findViewById(R.id.nearby_list);
		View[] row = new View[1];
		await(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			row[0] = list.getChildAt(position);
			return row[0] != null && name.equals(((TextView) row[0].findViewById(R.id.txtName)).getText().toString());
		});
		return row[0];
	}

	private Intent started(Class<?> screen) {
		Intent next = nextStarted(nearby);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void shopsNearTheLocationOpenTheirDetail() {
		click(row("老城隍庙小吃", 0));
		ParcelShop shop = started(NewDetailActivity.class).getParcelableExtra("shop_location");
		assertEquals("101", shop.getShop().getId());
	}

	@Test
	public void bankAndAtmTabsListBranchesWithinTheDistance() {
		click(nearby.findViewById(R.id.yinghang));
		row("工商银行人民广场支行", 0);
		click(row("招商银行陆家嘴支行", 1));
		ParcelBank bank = started(Newbankdetail.class).getParcelableExtra("shop_location");
		assertEquals("903", bank.getBankInfor().getStoreId());
		assertEquals(2, ((ListView) nearby.findViewById(R.id.nearby_list)).getAdapter().getCount());
		click(nearby.findViewById(R.id.atm));
		row("工商银行ATM(人民广场)", 0);
	}

	@Test
	public void cardFriendRowNeedsLogin() {
		click(nearby.findViewById(R.id.kayou));
		View friend = row("卡友小李", 0);
		click(friend);
		started(NewLoginActivity.class);
		Constants.loginstate = 1;
		click(friend);
		assertEquals("2", started(CardfriendDetailActivity.class).getStringExtra("userid"));
	}

	@Test
	public void mapSearchAndLotteryButtonsOpenTheirScreens() {
		Constants.cityLoc = null;
		click(nearby.findViewById(R.id.foot_map));
		started(MyLocationActivity.class);
		assertEquals("上海", Constants.cityLoc.get(1).getCity_name());
		click(nearby.findViewById(R.id.small_search));
		started(ShopSeachActivity.class);
		click(nearby.findViewById(R.id.choujiang));
		started(JiangAcivity.class);
		click(nearby.findViewById(R.id.shoptop_back));
		assertTrue(nearby.isFinishing());
	}
}
