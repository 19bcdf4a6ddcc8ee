/*
 * Shop search screen: onCreate starts a ScreenshotDownloadDaemon, reads the chosen city and card
 * ids from the city-choice preferences and pads the card ids. It then saves the intent's query as
 * a recent suggestion and asks SessionManager for matching shops while a progress dialog shows.
 * clientDidfindTheShopsByData stores the shops in sps and attaches listAdp, which builds one row
 * per shop. Tapping a row requests that shop by id, and clientDidGetShopByShopId opens
 * NewDetailActivity with the first shop returned. The search button repeats the lookup with the
 * typed text, and a broadcast receiver redraws the list whenever the daemon sends REFRESH.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatro.cardvalue.client.CardValueClient;
import com.gardatro.cardvalue.client.CardValueClientListener;
import com.gardatro.cardvalue.client.SessionManager;
import com.gardatro.cardvalue.model.BankInfor;
import com.gardatro.cardvalue.model.Card;
import com.gardatro.cardvalue.model.Choujiang;
import com.gardatro.cardvalue.model.CityLocation;
import com.gardatro.cardvalue.model.FenleiYi;
import com.gardatro.cardvalue.model.Message;
import com.gardatro.cardvalue.model.NewBanktop;
import com.gardatro.cardvalue.model.NewCardFriend;
import com.gardatro.cardvalue.model.NewMessage;
import com.gardatro.cardvalue.model.NewUser;
import com.gardatro.cardvalue.model.Newstore;
import com.gardatro.cardvalue.model.PageShops;
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Screenshot;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.util.List;

public class SearchActivity extends Activity implements
		CardValueClientListener, OnClickListener {

	private final static String TAG = SearchActivity.class.getSimpleName();

	private ListView lstView;

	private EditText edtInput;
	private Button btnSearch;

	private ProgressDialog prgDialog;
	/**
	 * Read once in onCreate and sent with every shop lookup, including the per-row shop request,
	 * so changing the city choice elsewhere does not affect this screen until it is recreated.
	 */
	private String cityId, cardString;

	/**
	 * Started in onCreate; scheduleDownloadScreenshot pushes work onto its queue.
	 */
	ScreenshotDownloadDaemon downlaodDaemon;

	/**
	 * Redraws the rows when the screenshot daemon broadcasts REFRESH. The receiver is registered in
	 * onResume and unregistered in onPause, so the two calls stay paired.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// The filter registered in onResume only admits REFRESH, so this check is a guard. The
			// redraw makes listAdp rebuild each visible row from sps.
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {

				((BaseAdapter) lstView.getAdapter()).notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SessionManager.redirect(this);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		downlaodDaemon = new ScreenshotDownloadDaemon(this);
		downlaodDaemon.start();

		lstView = (ListView) findViewById(R.id.lstViewShops);
		edtInput = (EditText) findViewById(R.id.edtInput);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		prgDialog = new ProgressDialog(SearchActivity.this);
		prgDialog.setMessage("数据读取中...");
		// The dialog stays up until a reply arrives: a failure, an empty result or a result list
		// each dismiss it.
		prgDialog.show();

		SharedPreferences settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);

		// With no saved city, "2" is used.
		cityId = settings.getString("cityId", String.valueOf(2));
		cardString = settings.getString("cardName", "");

		// Pad the selected card ids to the form the server expects
		if (cardString.equals("")) {

			// Example: "" becomes "0".
			cardString = "0";
		} else if (cardString.split(",").length == 1
				&& !cardString.split(",")[0].equals("")) {
			// Example: "5" becomes "5,0,0,". "5," also lands here, because String.split drops
			// trailing empty strings and yields one part.
			cardString = cardString.split(",")[0] + ",0,0,";

		} else if (cardString.split(",").length == 2
				&& !cardString.split(",")[0].equals("")
				&& !cardString.split(",")[1].equals("")) {

			// Example: "5,7" becomes "5,7,0,". ",7" has an empty first part and falls to the else
			// branch.
			cardString = cardString.split(",")[0] + ","
					+ cardString.split(",")[1] + ",0,";

		} else {

			// Anything else, such as "5,7,9" or ",7", is sent unchanged.
			cardString = settings.getString("cardName", "");

		}

		String query = getIntent().getStringExtra("query");

		SearchRecentSuggestions suggest = new SearchRecentSuggestions(this,
				"com.android.cbin.SearchSuggestionSampleProvider3",
				1);
		// Stores the query under the given provider authority with no second line.
		suggest.saveRecentQuery(query, null);

		SessionManager.findTheShopsByData(query, cityId, cardString);
		Log.i(TAG, "current cityId is " + cityId);

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Paired with the registration in onResume, so the receiver is only active while the
		// screen is in the foreground.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter(ScreenshotDownloadDaemon.REFRESH);
		registerReceiver(mReceiver, filter);
		SessionManager.redirect(this);
	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int op,
			int code, String message) {
		// Whatever operation failed, the dialog is closed and a generic network error is shown.
		prgDialog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This and the other callbacks with empty bodies ignore replies unrelated to searching.
	 */
	@Override
	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> s) {

	}

	@Override
	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> s) {

	}

	@Override
	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidGetInfor(CardValueClient cctvClient,
			String categoryId) {

	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient, int kk,
			String s) {

	}

	/**
	 * Adapter over sps. getView inflates a fresh row on every call instead of reusing convertView.
	 * One click listener, shared by the row, the name and the added phone line, requests that shop
	 * by id with the current cardString.
	 */
	private BaseAdapter listAdp = new BaseAdapter() {

		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					SearchActivity.this).inflate(R.layout.shop_search, null);

			layout.setBackgroundResource(R.drawable.item);

			TextView txtName = (TextView) layout.findViewById(R.id.txtName);

			// Declared final so the click listener below can capture this row's shop.
			final Shop sp = sps.get(position);

			OnClickListener click = new OnClickListener() {

				public void onClick(View v) {

					prgDialog.show();
					SessionManager.getShopByShopId(sp.getId(), cardString);
				}
			};

			txtName.setText(sp.getShop_name());

			// The phone line is created in code and appended to the inflated row after the name.
			TextView txt = new TextView(SearchActivity.this);
			txt.setText("联系电话：" + sp.getContact());
			txt.setPadding(7, 0, 0, 0);
			txt.setTextColor(Color.BLACK);

			txtName.setOnClickListener(click);
			txt.setOnClickListener(click);
			layout.setOnClickListener(click);

			layout.addView(txt);

			return layout;
		}

		public long getItemId(int position) {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		// Reports no rows while sps is still null, before any non-empty result.
		public int getCount() {

			return sps == null ? 0 : sps.size();
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
		}

		public boolean isEmpty() {
			return false;
		}

		// With every item disabled, ListView does not fire item clicks; taps reach the listeners
		// set on the row views in getView instead.
		public boolean isEnabled(int position) {
			return false;
		}

		public boolean hasStableIds() {
			return false;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}
	};

	/**
	 * Setting the adapter again makes the list reload from the current sps after each new result.
	 */
	private void freshView() {

		lstView.setAdapter(listAdp);

	}

	/**
	 * notify() may only be called while holding this object's monitor, which the synchronized
	 * modifier provides. It wakes one thread waiting on this activity object.
	 */
	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {

		System.out.println("]]]]]]]]]]");
		System.out.println("" + screenshot.url);

		downlaodDaemon.addScreenshotDownloadQueue(screenshot);
		notify();

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String state) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int code,
			List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int code,
			List<BankInfor> s) {

	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int code,
			List<Card> ca) {

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int code,
			List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String s) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int kk,
			String s, User user) {

	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> Cx) {

	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int state) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> mes) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message mes) {

	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {

	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> cho) {

	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> qi) {

	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> Cx) {

	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> ps) {

		// Only the first shop is opened; an empty reply (the shop is gone) opens nothing.
		if (ps.size() == 0) {
			prgDialog.dismiss();
			Toast.makeText(this, "没有店铺信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Shop s = ps.get(0);
		// The shop is wrapped in ParcelShop so it can travel in the intent under the key
		// "shop_location".
		ParcelShop pas = new ParcelShop(s);

		Intent intent = new Intent(this, NewDetailActivity.class);
		intent.putExtra("shop_location", pas);

		// Dismissed before starting the next activity so the dialog does not remain attached to
		// this one.
		prgDialog.dismiss();

		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnSearch:

			// The typed text is sent as is, untrimmed, with the same city and card ids as the
			// first lookup.
			String suggestion = edtInput.getText().toString();
			SessionManager.findTheShopsByData(suggestion, cityId, cardString);
			TextView txtInfor = (TextView) findViewById(R.id.txtInfor);
			// Clears a "no shops" message left by an earlier empty result.
			txtInfor.setText("");
			break;
		}

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> ps) {
		Log.d("tag", "the shop size is " + (ps == null ? 0 : ps.size()));
		// A null or empty reply keeps the previously shown list and only shows the message.
		if (ps == null || ps.size() == 0) {

			TextView txtInfor = (TextView) findViewById(R.id.txtInfor);
			txtInfor.setText("没有店铺信息");

			prgDialog.dismiss();
		} else {

			Log.d("tag", "the shop size is " + ps.size());
			// A non-empty reply replaces the previous list entirely.
			this.sps = ps;

			freshView();

			prgDialog.dismiss();

		}
	}

	/**
	 * Stays null until the first non-empty search result; getCount treats null as no rows.
	 */
	private List<Shop> sps = null;

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops ps) {

	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int code,
			List<NewUser> s) {

	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int code,
			List<NewBanktop> bank) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int code,
			List<Newstore> score) {

	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int code,
			List<NewCardFriend> len) {

	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int code,
			List<Newstore> cheapny) {

	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int code,
			List<Newstore> cheapka) {

	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int code,
			String newFav) {

	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int code,
			List<NewMessage> msg) {

	}

	/**
	 * Like the other empty callbacks, ignores this reply.
	 */
	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int code,
			List<NewUser> s) {

	}
}
