/*
 * Shows the stores returned by a search and opens a store's detail screen when one is tapped.
 * onCreate reads the search terms from the launching Intent, normalizes the saved card string,
 * shows a progress dialog and sends the search through SessionManager. The reply arrives in
 * clientnewcheapkayou, which stores the list in nlist and attaches SearchAdapter. A tap on a row
 * shows the dialog again and asks for that store by id, and clientDidGetShopByShopId starts
 * NewDetailActivity with the first store returned. Of the listener callbacks, only those two and
 * clientDidFailWithError have bodies, and each of the three dismisses the current dialog.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;

import java.util.List;

public class SearchList_Activity extends Activity implements
CardValueClientListener {
	/**
	 * The search text, bank id, shop id and category id all come from Intent extras in onCreate;
	 * cate_id is 0 when its extra is absent.
	 */
	private String bank_id;
	private String edtInput;
	private String shangpu_id;
	/**
	 * Normalized card string sent with each shop-by-id request; the search request itself does not
	 * use it.
	 */
	private String cardString;
	/**
	 * Holds the last store returned by clientDidGetShopByShopId.
	 */
	private Shop ps;
	private SharedPreferences settings;
	/**
	 * Null until a successful search reply; SearchAdapter reads it, and the adapter is attached
	 * only after it has been set.
	 */
	private List<Newstore> nlist = null;
	private ListView lstViewShops;
	private TextView txtInfor;
	private int cate_id;
	/**
	 * One adapter instance is reused; setAdapter is called with it on each successful reply.
	 */
	private SearchAdapter sa = new SearchAdapter();
	/**
	 * Replaced by a new dialog on every dialog() call, so each dismiss acts on the most recent
	 * one.
	 */
	private ProgressDialog proDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Called again on every resume as well as from onCreate, each time with this activity as
		// the argument.
		SessionManager.redirect(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		SessionManager.redirect(this);
		lstViewShops = (ListView) findViewById(R.id.lstViewShops);
		txtInfor = (TextView) findViewById(R.id.txtInfor);
		edtInput = getIntent().getStringExtra("edtInput");
		bank_id = getIntent().getStringExtra("bank_id");
		shangpu_id = getIntent().getStringExtra("shangpu_id");
		cate_id = getIntent().getIntExtra("cate_id", 0);
		settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		// For example, "" becomes "0", "A" or "A," becomes "A,0,0," because split drops trailing
		// empty strings, "A,B" becomes "A,B,0,", and anything else, such as three parts or ",B",
		// is kept as stored.
		if (cardString.equals("")) {
			cardString = "0";
		} else if (cardString.split(",").length == 1
				&& !cardString.split(",")[0].equals("")) {
			// The appended "" adds nothing, so the result ends with a comma.
			cardString = cardString.split(",")[0] + "," + "0" + "," + "0" + ","
					+ "";
		} else if (cardString.split(",").length == 2
				&& !cardString.split(",")[0].equals("")
				&& !cardString.split(",")[1].equals("")) {
			cardString = cardString.split(",")[0] + ","
					+ cardString.split(",")[1] + "," + "0" + "," + "";
		} else {
			cardString = settings.getString("cardName", "");
		}
		// The dialog has to exist before the request goes out, because every reply callback calls
		// dismiss on proDialog, which starts out null.
		dialog();
		// The bank id is padded to three comma-separated fields, so "5" becomes "5,0,0", and
		// cate_id is sent as text, giving "0" when the extra was missing.
		SessionManager.newsearch(edtInput, bank_id +"," +"0"+","+"0", shangpu_id, cate_id + "");
	}

	/**
	 * Creates and shows a new ProgressDialog with a wait message; dismissing it is left to the
	 * reply callbacks.
	 */
	private void dialog() {
		proDialog = new ProgressDialog(SearchList_Activity.this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient,
			int clientOp, List<CityLocation> location) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient, List<Message> data) {

	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> pageShops) {
		proDialog.dismiss();
		// Only the first shop is used; an empty reply (the shop is gone) opens nothing.
		if (pageShops.size() == 0) {
			Toast.makeText(this, "没有店铺信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// The store is wrapped in ParcelShop and passed to NewDetailActivity as the
		// "shop_location" extra.
		ps = pageShops.get(0);
		ParcelShop pas = new ParcelShop(ps);
		Intent intent = new Intent(SearchList_Activity.this,
				NewDetailActivity.class);
		intent.putExtra("shop_location", pas);
		startActivity(intent);
	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops pageShops) {

	}

	@Override
	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> categorys) {

	}

	@Override
	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops pageshopTop) {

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

	@Override
	public void clientDidGetInfor(CardValueClient client, Object infor,
			String type) {

	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient, int resultOp,
			String errorname) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int userOp,
			String name, User user) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
			Message messageList) {

	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	@Override
	public void clientDidFailWithError(CardValueClient cctvClient,
			int clientOp, int responseCode, String error) {
		// Every failure closes the dialog, but a toast appears only when responseCode is
		// SC_UNKNOWN; other codes close it silently.
		proDialog.dismiss();
		// A reply with a failure status has already been shown by its own callback (没有相关信息 or
		// 没有店铺信息).
		if (responseCode == CardValueClient.SC_UNKNOWN) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int resultOp,
			List<BankInfor> bankInfor) {

	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int resultOp,
			List<Card> cardInfor) {

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int clientOp,
			List<CityLocation> location) {

	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient,
			String stausString) {

	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {

	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> mChoujiang) {

	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> myloves) {

	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> qiandao) {

	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int resultop,
			List<NewUser> userinfo) {

	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int resultop,
			List<NewUser> userinfo) {

	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int resultop,
			List<NewBanktop> banktop) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int resultop,
			List<Newstore> footList) {

	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int resultop,
			List<NewCardFriend> cardFriend) {

	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int resultop,
			List<Newstore> nlist) {

	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int resultop,
			List<Newstore> nlist) {
		// With 200 the list is shown and txtInfor hidden; any other code hides the list and shows
		// 没有相关信息. The dialog is dismissed after either branch.
		if (resultop == 200) {
			lstViewShops.setVisibility(View.VISIBLE);
			txtInfor.setVisibility(View.GONE);
			// The parameter shadows the field of the same name, so the qualified this is needed to
			// store it.
			SearchList_Activity.this.nlist = nlist;
			lstViewShops.setAdapter(sa);
		} else {
			txtInfor.setText("没有相关信息");
			lstViewShops.setVisibility(View.GONE);
			txtInfor.setVisibility(View.VISIBLE);
		}
		proDialog.dismiss();
	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int resultop,
			List<NewMessage> newmessage) {

	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int resultop,
			String msg) {

	}

	/**
	 * Builds one row per entry in nlist, showing the store name and a fixed icon. getItem and
	 * getItemId return no real data, so positions index nlist directly.
	 */
	class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Equivalent to nlist.size(), since a size is never negative; nlist must be set before
			// the adapter is attached, as clientnewcheapkayou does.
			return nlist.size() > 0 ? nlist.size() : 0;
		}

		@Override
		public Object getItem(int postion) {
			return null;
		}

		@Override
		public long getItemId(int postion) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated from R.layout.shop on each call; convertView is not used.
			LinearLayout view = (LinearLayout) LayoutInflater.from(
					SearchList_Activity.this).inflate(R.layout.shop, null);
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			txtName.setText(nlist.get(position).getStoreName());
			ImageView imglogo = (ImageView) view.findViewById(R.id.imgLogo);
			imglogo.setBackgroundResource(R.drawable.icon);
			// Shared by the row, name, icon and address views, so a tap anywhere on the row sends
			// the same request. position is final so the listener can capture it.
			View.OnClickListener click = new View.OnClickListener() {
				public void onClick(View v) {
					SearchList_Activity.this.dialog();
					// The store id goes out with the normalized cardString, and the reply is
					// handled by clientDidGetShopByShopId.
					SessionManager.getShopByShopId(nlist.get(position).getId(),
							cardString);
				}
			};
			TextView txtAddr = (TextView) view.findViewById(R.id.txtAddr);
			// The address view is hidden but still gets the listener.
			txtAddr.setVisibility(View.GONE);
			txtAddr.setOnClickListener(click);
			imglogo.setOnClickListener(click);
			txtName.setOnClickListener(click);
			view.setOnClickListener(click);
			return view;
		}
	}
}
