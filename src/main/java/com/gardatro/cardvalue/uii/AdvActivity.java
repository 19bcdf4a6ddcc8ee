/*
 * Shows a list of bank names, each with an icon that opens BanktelActivity carrying that bank's
 * phone numbers. onCreate reads the stored card and city choices from shared preferences,
 * normalizes them, and binds the bank adapter. That adapter reads two index-aligned tables:
 * bankname for the row labels and banktel for the numbers passed on. As a CardValueClientListener
 * the activity reacts to two client results: a message list switches between the no-data text and
 * the list, and a message detail opens ZixunActivity; most other callbacks have empty bodies. Both
 * handled callbacks dismiss proDialog, which dialog() creates and shows.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.gardatro.cardvalue.model.Parcemessage;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Screenshot;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.util.List;

public class AdvActivity extends Activity implements CardValueClientListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageButton zixun2, yhdh;
	private String cardString;// 200,350,600格式
	private String cityId;
	private static final int COTAGORY_1 = 1;
	private static final String ALL_COTAGORY_DATA = "";
	private static String COTAGORY_1_DATA = "";
	private static final int ALL_COTAGORY = 0;
	private static String COTAGORY_2_DATA = "";
	private static final int COTAGORY_2 = 2;
	/**
	 * Row labels for BankTelAdapter; position i here must line up with entry i of banktel, so both
	 * tables hold 18 entries and any new bank must go in at the same index in both.
	 */
	private String[] bankname = { "工商银行", "农业银行", "中国银行", "建设银行", "交通银行",
			"招商银行", "中信银行", "兴业银行", "华夏银行", "恒丰银行", "南京银行", "中国民生银行",
			"中国光大银行", "中国人民银行", "深圳发展银行", "广东发展银行", "上海浦东发展银行",
			"中国邮政储蓄银行" };
	/**
	 * Phone numbers per bank, one entry per bank, with entries separated by "]". Within an entry
	 * the numbers are comma-separated, and one entry holds a single number, so BanktelActivity
	 * shows one or two rows.
	 */
	private String bank = "95588,400-87-95588]95599,400-66-95599]95566,400-66-95566]95533,400-820-0588]95559,400-800-9888]95555,400-820-5555]95558,400-88-95558]95561,400-88-95561]95577,400-66-95577]400-813-8888]96400,400-88-96400]95568,400-66-95568]95595,4007-888-888]95566,400-66-95566]95501,400-66-95501]95508,400-830-8003]95528,400-820-8788]95580,400-88-95580";
	/**
	 * Field initializers run in declaration order, so bank is already set when this split runs;
	 * placing this line above bank would split null and throw.
	 */
	private String[] banktel = this.bank.split("]");
	private int level = 0;

	private TextView txtNoData;
	private ListView view;
	private ProgressDialog proDialog = null;
	private List<Message> slist = null;
	/**
	 * Created with the activity; onCreate binds it to the list, and clientDidGetMessage binds it
	 * again.
	 */
	private BankTelAdapter zd = new BankTelAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.bak);

		SharedPreferences settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE,
				Activity.MODE_PRIVATE);
		// Stored card amounts, comma-separated; an absent key yields the empty string, which is
		// handled below.
		cardString = settings.getString("cardName", "");

		// 最开始为空的情况处理

		cityId = settings.getString("cityId", String.valueOf(2));
		// A key saved as the empty string is treated like a missing one, so the city falls back to
		// "2" in both cases.
		if (cityId.equals("")) {
			cityId = String.valueOf(2);
		}

		// Pads the card string to three slots. "" becomes "0"; "200" and "200," both become
		// "200,0,0," because split drops trailing empty strings; "200,350" becomes "200,350,0,".
		// Anything else, such as ",350" with an empty first slot or a full "200,350,600", is
		// reread unchanged from preferences.
		if (cardString.equals("")) {
			cardString = String.valueOf(0);
		} else if (cardString.split(",").length == 1
				&& !cardString.split(",")[0].equals("")) {
			cardString = cardString.split(",")[0] + ",0,0,";
		} else if (cardString.split(",").length == 2
				&& !cardString.split(",")[0].equals("")
				&& !cardString.split(",")[1].equals("")) {
			cardString = cardString.split(",")[0] + ","
					+ cardString.split(",")[1] + ",0,";
		} else {
			cardString = settings.getString("cardName", "");
		}
		// Window features must be requested before setContentView, so this call comes ahead of
		// inflating the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_foot);
		SessionManager.redirect(this);
		// init
		txtNoData = (TextView) this.findViewById(R.id.txtNoData);

		view = (ListView) findViewById(R.id.list);
		// The adapter's row count comes from bankname, so the list fills here without waiting for
		// any client result.
		view.setAdapter(zd);
	}

	/**
	 * Keeps the dialog in proDialog so the client callbacks can dismiss it once a result arrives.
	 */
	private void dialog() {
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SessionManager.redirect(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void clientDidFailWithError(CardValueClient client,
			int requestTag, int error, String errorInfo) {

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

	public void clientDidGetInfor(CardValueClient cctvClient, String id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient,
			List<Shop> shops) {
	}

	/**
	 * Synchronized because notify() must hold this activity's monitor; it wakes one thread waiting
	 * on that monitor after the screenshot has been queued.
	 */
	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);

		notify();
	}

	/**
	 * Built during field initialization, with the activity as its argument, before onCreate runs.
	 */
	ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(
			this);

	private String tag = "====HotActivity";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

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
	public void clientDidRegisterUser(CardValueClient cctvClient, int state,
			String zhangtai) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String zhangtai, User user) {

	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String removeUrl) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int i,
			List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int i,
			List<BankInfor> bankLst) {

	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int i,
			List<Card> cardLst) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {
		// A null or empty list hides the list view and shows the no-data text instead.
		if (message == null || message.size() == 0) {
			txtNoData.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);

		} else {
			txtNoData.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);

			slist = message;
			// Setting the adapter again makes the list view rebuild its rows.
			view.setAdapter(zd);
		}
		// Runs in both branches, so the wait indicator closes whether or not data came back.
		proDialog.dismiss();
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so rows are identified by
	 * position alone.
	 */
	private class BankTelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankname.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView; the cast requires
			// the layout root to be a RelativeLayout.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					AdvActivity.this).inflate(R.layout.banktel, null);
			TextView txtName = (TextView) layout
					.findViewById(R.id.bank_name);
			txtName.setText(bankname[position]);
			ImageView imglogo = (ImageView) layout
					.findViewById(R.id.striped_icon);

			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AdvActivity.this,
							BanktelActivity.class);
					// Passes the whole entry, for example "95588,400-87-95588", which
					// BanktelActivity splits into separate numbers.
					intent.putExtra("tel", banktel[position].toString());
					startActivity(intent);

				}
			};
			// Only the icon responds to taps; this adapter sets no listener on the rest of the
			// row.
			imglogo.setOnClickListener(click);

			return layout;
		}

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {
		// Closes the wait indicator first, then wraps the Message in Parcemessage so it can be put
		// into the intent for ZixunActivity.
		proDialog.dismiss();
		Parcemessage pm = new Parcemessage(message);
		Intent intent = new Intent(AdvActivity.this, ZixunActivity.class);
		intent.putExtra("shop_location", pm);
		startActivity(intent);

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient,
			String message) {

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int i,
			List<CityLocation> cityLst) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {

	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {

	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> list) {

	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> list) {

	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> list) {

	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {

	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> list) {

	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> list) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> list) {

	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int state,
			List<NewCardFriend> list) {

	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {

	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> list) {

	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String list) {

	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> list) {

	}
}
