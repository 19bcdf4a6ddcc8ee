/*
 * Shows the detail screen for one store, taken from the parcel in the launching intent, and fills
 * in a logo, a name, a star rating, a company-info block and four counters from it. Tapping a
 * counter row sends a logged-out user to the login screen. For a logged-in user it shows a
 * progress dialog and starts a favourite, check-in or recommend request, or opens the comment
 * screen. Results return through the CardValueClientListener callbacks. clientnewnewFavorite
 * toasts the outcome and on success asks for fresh counts, and clientnewcheap writes those counts.
 * The proDialog field is shared between the click handler and these callbacks, and most listener
 * methods are left empty.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.gardatro.cardvalue.model.ParcelBank;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Screenshot;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.AsyncImageLoader;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.util.List;

public class Newbankdetail extends Activity implements View.OnClickListener,
		CardValueClientListener {
	private RelativeLayout biaoshi;
	private RatingBar ratingbar;
	private TextView recomm, banktitle, comm, favor, foot;
	private ImageButton googlemap, choujiang;
	private LinearLayout shoucang, personqiandao, persontuijian, pinglun;
	private ParcelBank pas;
	/**
	 * Dialog id that onCreateDialog answers with the login layout; any other id falls through to
	 * the default.
	 */
	private final int ping = 0;
	private TextView IsuserText;
	private LinearLayout IsUser, inturduceText, companyText;
	/**
	 * The store being shown. Every later use dereferences it without a check, so the intent must
	 * carry a "shop_location" parcel holding a store, or onCreate fails at freshView.
	 */
	private Newstore sp;
	private Bitmap src = null;
	private Bitmap map = null;
	private ImageView imgMap;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Stays null until the first request made through dialog(), then holds the most recently
	 * created progress dialog for the callbacks to dismiss.
	 */
	private ProgressDialog proDialog = null;
	private List<Newstore> slist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newshopdetail);
		SessionManager.redirect(this);
		pas = (ParcelBank) this.getIntent().getParcelableExtra("shop_location");// 店家详细信息
		if (pas != null) {
			sp = pas.getStore();
		}

		foot = (TextView) findViewById(R.id.foot);
		recomm = (TextView) findViewById(R.id.recomm);
		comm = (TextView) findViewById(R.id.comm);
		favor = (TextView) findViewById(R.id.favor);
		biaoshi = (RelativeLayout) findViewById(R.id.biaoshi);
		googlemap = (ImageButton) findViewById(R.id.map);
		googlemap.setOnClickListener(this);
		IsuserText = (TextView) findViewById(R.id.IsuserText);
		IsuserText.setVisibility(View.GONE);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);

		imgMap = (ImageView) findViewById(R.id.imgMap);
		banktitle = (TextView) findViewById(R.id.banktitle);
		inturduceText = (LinearLayout) findViewById(R.id.inturduceText);
		companyText = (LinearLayout) findViewById(R.id.companyText);// 公司信息
		IsUser = (LinearLayout) findViewById(R.id.IsUser);

		pinglun = (LinearLayout) findViewById(R.id.layoutFree3);
		pinglun.setOnClickListener(this);

		shoucang = (LinearLayout) findViewById(R.id.layoutFree);
		shoucang.setOnClickListener(this);

		personqiandao = (LinearLayout) findViewById(R.id.layoutFree1);
		personqiandao.setOnClickListener(this);

		persontuijian = (LinearLayout) findViewById(R.id.layoutFree2);
		persontuijian.setOnClickListener(this);

		choujiang = (ImageButton) findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);

		// These three calls need the views found above and the store read from the parcel, so they
		// must come after both.
		freshView();
		display();
		compdisplay();

		// The initial counts come from the parcelled store, each followed by the unit character;
		// clientnewcheap overwrites them later.
		foot.setText(sp.getFoot() + "次");
		favor.setText(sp.getFavor() + "次");
		recomm.setText(sp.getRecomm() + "次");
		comm.setText(sp.getComm() + "次");
	}

	/**
	 * Each call builds a new ProgressDialog and replaces the field, so a callback can only dismiss
	 * the one shown last.
	 */
	private void dialog() {
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}

	/**
	 * Tags imgMap with the URL before loading. The late callback then searches biaoshi for a view
	 * still carrying that tag, so a result for a URL that was since replaced by another call finds
	 * nothing and is dropped. A cached bitmap is shown at once; otherwise the icon1 placeholder
	 * stays until the callback arrives.
	 */
	public void logochange(final String logo_url) {
		imgMap.setTag(logo_url);
		Bitmap cachedImage = asyncImageLoader.loadDrawable(logo_url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						ImageView imgMapTag = (ImageView) biaoshi
								.findViewWithTag(logo_url);
						if (imgMapTag != null) {
							imgMapTag.setImageBitmap(imageDrawable);
						}
					}
				});

		if (cachedImage == null) {
			imgMap.setImageResource(R.drawable.icon1);
			Log.e("Adapter", "null");
		} else {
			imgMap.setImageBitmap(cachedImage);
		}
	}

	// 刷新店家标识、名称和评分
	private void freshView() {
		// Only a logo containing "http:" or "https:" is used as-is; anything else is treated as a
		// server path and prefixed with the host, so "/img/a.png" becomes the host followed by
		// "/img/a.png".
		if (sp.getLogo().indexOf("http:") != -1 || sp.getLogo().indexOf("https:") != -1) {
			logochange(sp.getLogo());
		} else {
			String logo = "http://www.shop-server.example" + sp.getLogo();
			logochange(logo);
		}

		// The literal text "null", an empty name and a blank name all hide the title instead of
		// showing it.
		String name = sp.getStoreName();
		if (!name.equals("null") && !(name.trim().equals(""))) {
			banktitle.setText(name);
			banktitle.setTextColor(Color.rgb(0xf8, 0xb8, 0x23));
		} else {
			banktitle.setVisibility(View.GONE);
		}
		if (!sp.getStoreIntegral().equals("null")
				&& !(sp.getStoreIntegral().trim().equals(""))) {
			// The stored score is divided by 20 to get stars: "100" gives 5.0 and "60" gives 3.0.
			// Text that is not a number makes parseFloat throw NumberFormatException.
			float nums = Float.parseFloat(sp.getStoreIntegral()) / 20;
			ratingbar.setRating(nums);
		} else {
			// A missing score falls back to a rating of 3.
			float num = 3;
			ratingbar.setRating(num);
		}

	}

	// 优惠信息
	private void display() {
		// Adds the offers heading, then hides the whole section, so this block is built but not
		// shown.
		TextView show1 = new TextView(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(20, 0, 0, 0);
		show1.setLayoutParams(params1);
		show1.setText("优惠信息");
		show1.setTextSize(20);
		show1.setTextColor(Color.rgb(0xf8, 0xb8, 0x23));
		inturduceText.addView(show1);
		inturduceText.setVisibility(View.GONE);
	}

	// 公司简介
	private void compdisplay() {
		// A single LayoutParams object is reused for every line added here, so each line gets the
		// same 20-pixel left margin.
		TextView show1 = new TextView(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(20, 0, 0, 0);
		show1.setLayoutParams(params1);
		show1.setText("公司信息");
		show1.setTextSize(20);
		show1.setTextColor(Color.rgb(0xf8, 0xb8, 0x23));
		companyText.addView(show1);

		TextView company = new TextView(this);
		company.setLayoutParams(params1);
		company.setText(sp.getStoreInfo() + "\n");
		company.setTextColor(getResources().getColor(R.color.black));
		companyText.addView(company);

		// Only an exactly empty contact is skipped; the text "null" or whitespace would still be
		// shown after the phone label.
		if (!sp.getStoreContact().equals("")) {
			TextView mobile = new TextView(this);
			mobile.setLayoutParams(params1);
			mobile.setText("电话：\t" + sp.getStoreContact() + "\n");
			mobile.setTextColor(getResources().getColor(R.color.black));
			companyText.addView(mobile);
		}

		// The address line is added under the same rule as the phone line and has no trailing
		// newline, since it is the last entry.
		if (!sp.getAddr().equals("")) {
			TextView companyaddr = new TextView(this);
			companyaddr.setLayoutParams(params1);
			companyaddr.setText("地址：\t" + sp.getAddr());
			companyaddr.setTextColor(getResources().getColor(R.color.black));
			companyText.addView(companyaddr);
		}
	}

	ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(this);

	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);

		// Object.notify may only be called while holding this object's monitor, which the
		// synchronized modifier provides; without it the call throws IllegalMonitorStateException.
		// It wakes one thread waiting on this activity.
		this.notify();
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A REFRESH broadcast re-runs freshView, which reloads the logo, name and rating.
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
				freshView();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.redirect(this);
		// Requests the store's counts again each time the screen returns to the front; the same
		// request follows every successful favourite, recommend or check-in.
		SessionManager.newshopcount(sp.getStoreId());
	}

	/**
	 * Used by all four counter rows when Constants.loginstate is 0.
	 */
	public void intentActivity() {
		Intent intent = new Intent(Newbankdetail.this, NewLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns a "lat,lng" string. When the system has no last known network location, loc is null
	 * and the NullPointerException is swallowed, so the built-in default coordinates are returned.
	 * A missing location permission is handled the same way.
	 */
	private String getLocationInfo() {
		String locationInfo = "31.243928,121.538459";

		try {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			Location loc = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			locationInfo = loc.getLatitude() + "," + loc.getLongitude();
		} catch (Exception e) {
		}
		return locationInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.choujiang:
			Intent intent4 = new Intent(Newbankdetail.this, JiangAcivity.class);
			startActivity(intent4);
			break;
		case R.id.map:
			// The query uses the store's own latitude and longitude. Pinning the class name sends
			// the intent only to the Google Maps activity, so startActivity throws
			// ActivityNotFoundException when that app is absent.
			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
							+ sp.getStoreLat() + "," + sp.getStoreLng()));
			intent2.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent2);
			break;
		case R.id.layoutFree:
			// A login state of 0 redirects to the login screen. Otherwise the dialog stays up
			// until clientnewnewFavorite or clientDidFailWithError dismisses it.
			if (Constants.loginstate == 0) {
				intentActivity();
			} else {
				dialog();
				SessionManager.newFavorite(Constants.userId, "", "insert",
						sp.getStoreId());
			}

			break;
		case R.id.layoutFree1:
			if (Constants.loginstate == 0) {
				intentActivity();
			} else {
				dialog();
				// getLocationInfo always returns a comma-joined pair. Each part is checked for
				// emptiness separately and falls back to the matching default coordinate.
				String[] location = getLocationInfo().split(",");
				String lat = location[0].equals("") ? "31.243928"
						: location[0];
				String lng = location[1].equals("") ? "121.538459"
						: location[1];

				SessionManager.newfoot(Constants.userId, "", "insert",
						sp.getStoreId(), lat, lng, "1");
			}

			break;
		case R.id.layoutFree2:
			if (Constants.loginstate == 0) {
				intentActivity();
			} else {
				dialog();
				SessionManager.newrecommend(sp.getStoreId());
			}

			break;
		case R.id.layoutFree3:
			if (Constants.loginstate == 0) {
				intentActivity();
			} else {
				// The comment screen receives the store id under the "shop_id" key and needs no
				// progress dialog, because no request is sent from here.
				Intent intent = new Intent(Newbankdetail.this,
						PinlunActivity.class);
				intent.putExtra("shop_id", sp.getStoreId());
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * For the ping id, the builder both creates and shows the dialog before returning it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ping:

			LayoutInflater factoryb = LayoutInflater.from(this);
			final View textEntryViewa = factoryb.inflate(R.layout.login, null);
			dialog = new AlertDialog.Builder(this)
			.setView(textEntryViewa).show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * With operation 29 and an error code other than SC_UNKNOWN, no toast appears. With
	 * SC_UNKNOWN, or with any operation outside 22, 29 and 30, the network-error toast appears.
	 */
	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage) {
		// onResume requests the counts without showing a progress dialog
		if (proDialog != null) {
			proDialog.dismiss();
		}
		// A failure status of a favourite (29), recommend (30) or check-in (22) has toasted its
		// own word already.
		if (errorCode == CardValueClient.SC_UNKNOWN
				|| (operation != 22 && operation != 29 && operation != 30)) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {

	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {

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
	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String state) {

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
	public void clientDidGetALLLocation(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bankLst) {

	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int state,
			List<Card> cardLst) {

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

	/**
	 * Only the first store in the list is read; any further elements are ignored.
	 */
	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		// onResume requests the counts without showing a progress dialog
		if (proDialog != null) {
			proDialog.dismiss();
		}
		// An empty list (a failed count request) leaves the counts as shown.
		if (list.size() > 0) {
			foot.setText(list.get(0).getFoot() + "次");
			favor.setText(list.get(0).getFavor() + "次");
			recomm.setText(list.get(0).getRecomm() + "次");
			comm.setText(list.get(0).getComm() + "次");
		}
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> list) {

	}

	/**
	 * Type "1" is a favourite, "2" is a recommend, and any other value is a check-in. For example,
	 * type "2" with state 201 falls to the else branch and shows the recommend-failed toast, since
	 * only favourites treat 201 as already saved.
	 */
	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String type) {
		if (type.equals("1")) {
			if (state == 200) {
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				// On success the progress dialog is left open, and the count request issued here
				// runs next; clientnewcheap dismisses the dialog when the counts arrive.
				SessionManager.newshopcount(sp.getStoreId());
			} else if (state == 201) {
				Toast.makeText(this, "已经收藏", Toast.LENGTH_SHORT).show();
				// The duplicate and failure branches dismiss the dialog themselves, because no
				// follow-up request is made.
				proDialog.dismiss();
			} else {
				Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}
		} else if (type.equals("2")) {
			if (state == 200) {
				Toast.makeText(this, "推荐成功", Toast.LENGTH_SHORT).show();
				SessionManager.newshopcount(sp.getStoreId());
			} else {
				Toast.makeText(this, "推荐失败", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}
		} else {
			if (state == 200) {
				Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT).show();
				SessionManager.newshopcount(sp.getStoreId());
			} else {
				Toast.makeText(this, "签到失败", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}
		}
	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> list) {

	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {

	}

}
