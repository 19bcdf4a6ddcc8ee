/*
 * Shows one information message passed in the launching intent: its image, its title and its
 * content broken into lines. The image comes from a local cache file; when that file is absent the
 * image is queued on a ScreenshotDownloadDaemon started in onCreate, and the activity listens for
 * the daemon's REFRESH broadcast to rerun freshView once the file exists. onCreate must read the
 * intent and look up the views before freshView runs, because freshView reads ms and writes to
 * those view fields. Every CardValueClientListener callback and onClick has an empty body, so the
 * only work happens in onCreate, the receiver and freshView.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.gardatro.cardvalue.util.Utilities;

import java.io.File;
import java.util.List;

public class ZixunActivity extends Activity implements CardValueClientListener,
		View.OnClickListener {
	/**
	 * Built with this activity as its context, started once in onCreate and fed only through
	 * scheduleDownloadScreenshot.
	 */
	ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(
			this);

	/**
	 * freshView always hides zixunFree, and it clears and rebuilds zixunInfo on each call.
	 */
	private LinearLayout zixunFree;
	private LinearLayout zixunInfo;
	private TextView zixunName;
	private ImageView zixunMap;
	private TextView txtBus;
	private TextView txtAddr;
	private TextView txtInfor;
	private RatingBar ratingbar;
	private Button btnBack, btnSms, btnReport, btnCall;

	/**
	 * ms stays null when the intent has no "shop_location" extra; freshView reads the image URL,
	 * title and content from it.
	 */
	private Message ms;
	private Parcemessage pas;

	/**
	 * Shorthands for layout parameters; freshView uses them to give the heading full width and
	 * only the height its text needs.
	 */
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SessionManager.redirect(this);

		super.onCreate(savedInstanceState);

		// Has to come before setContentView, because requesting a window feature after content is
		// set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_detail4);

		Intent intent = getIntent();
		// getParcelableExtra returns null when the extra is missing, which is why ms is only set
		// inside the check.
		pas = intent.getParcelableExtra("shop_location");
		if (pas != null) {
			ms = pas.getMessage();
		}

		// Started before freshView can queue the first download.
		downlaodDaemon.start();

		zixunName = (TextView) findViewById(R.id.zixunName);

		txtBus = (TextView) findViewById(R.id.txtBus);
		txtAddr = (TextView) findViewById(R.id.txtAddr);
		txtInfor = (TextView) findViewById(R.id.txtInfor);

		zixunMap = (ImageView) findViewById(R.id.zixunMap);

		zixunFree = (LinearLayout) findViewById(R.id.zixunFree);
		zixunInfo = (LinearLayout) findViewById(R.id.zixunInfo);

		// The daemon broadcasts REFRESH when a download finishes, and the receiver then reruns
		// freshView to pick up the cached file. Registered before freshView queues the download.
		IntentFilter filter = new IntentFilter(ScreenshotDownloadDaemon.REFRESH);
		registerReceiver(mReceiver, filter);

		freshView();
	}

	/**
	 * Log tag used by the receiver below.
	 */
	private String tag = "====HotActivity";
	// Redraws the view once the screenshot download has finished
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(tag, "the action is " + action);
			// The filter admits only REFRESH, so this check only ever sees that action; anything
			// else would be ignored rather than trigger a redraw.
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
				freshView();
			}
		}

	};

	/**
	 * src holds the decoded full-size image and map the scaled copy shown in zixunMap; onDestroy
	 * frees whichever is still set.
	 */
	private Bitmap src = null;
	private Bitmap map = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mReceiver);
		// src is already recycled in freshView (or is map itself), and recycling an already
		// recycled Bitmap does nothing.
		if (src != null) {
			src.recycle();
		}
		if (map != null) {
			map.recycle();
		}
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
			int status, String message) {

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

	public void clientDidGetInfor(CardValueClient cctvClient, String url) {

	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	private void freshView() {
		// The Screenshot carries only the URL; getCacheFile maps it to a cache path, and the same
		// object is queued for download when that path has no file.
		Screenshot screenshot = new Screenshot();
		screenshot.url = ms.getImage();

		File file = Utilities.getCacheFile(this, screenshot);

		// When the file is cached, it is decoded, scaled to exactly 200x150 px regardless of
		// aspect ratio (no filtering), and the full-size source is freed at once unless it is
		// already that size (then the scaled bitmap is the source itself). A file that does not
		// decode keeps the placeholder icon. Otherwise the image is queued and a placeholder icon
		// is shown until the broadcast triggers a redraw.
		if (file.exists()) {
			src = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (src == null) {
				zixunMap.setBackgroundResource(R.drawable.icon);
			} else {
				map = Bitmap.createScaledBitmap(src, Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT, false);
				if (map != src) {
					src.recycle();
				}
				zixunMap.setImageBitmap(map);
			}
		} else {

			this.scheduleDownloadScreenshot(screenshot);

			zixunMap.setBackgroundResource(R.drawable.icon);

		}

		String name = ms.getTitle();

		// The title is hidden when it is the literal text "null", empty or only whitespace; for
		// example "  " trims to "" and hides the field.
		if (name.equals("null") || name.trim().equals("")) {
			zixunName.setVisibility(View.GONE);
		} else {
			zixunName.setText(name);
			zixunName.setTextColor(Color.rgb(0xf8, 0xb8, 0x23));

		}

		// This section is hidden on every call, whatever the message holds.
		zixunFree.setVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Clearing first means a rerun after a REFRESH broadcast does not add a second heading and
		// content block.
		zixunInfo.removeAllViews();
		TextView storeInfo = new TextView(this);

		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(FP, WC);

		storeInfo.setLayoutParams(parmas);
		storeInfo.setText("资讯信息");

		storeInfo.setTextColor(Color.rgb(0xf8, 0xb8, 0x23));
		zixunInfo.addView(storeInfo);
		String Content = ms.getContent();
		// Same rule as the title, but it hides the whole section, including the heading that was
		// just added.
		if (Content.equals("null") || Content.trim().equals("")) {
			zixunInfo.setVisibility(View.GONE);
		} else {
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.zhekou1, null);
			TextView txtother1 = (TextView) layout
					.findViewById(R.id.txtOther1);
			TextView txtentTime1 = (TextView) layout
					.findViewById(R.id.txtEndTime1);
			TextView txtname1 = (TextView) layout
					.findViewById(R.id.txtName1);
			// Only the txtZhekou1 text of the inflated row is used, so the other three fields are
			// hidden.
			txtentTime1.setVisibility(View.GONE);
			txtother1.setVisibility(View.GONE);
			txtname1.setVisibility(View.GONE);
			TextView txtZhekou = (TextView) layout
					.findViewById(R.id.txtZhekou1);
			String Content1 = "";
			if (!Content.trim().equals("")) {
				// one line per space-separated part of the content
				for (int i = 0; i < Content.split(" ").length; i++) {
					Content1 += Content.split(" ")[i].trim() + "\n";
				}
				txtZhekou.setText(Content1);
			} else {
				txtZhekou.setText("");
			}
			// With no unit given, the size is taken as 14 scaled pixels (sp).
			txtZhekou.setTextSize(14);
			txtZhekou.setTextColor(Color.BLACK);
			zixunInfo.addView(layout);
		}

	}

	/**
	 * Being synchronized is what lets notify run, since calling notify without holding this
	 * object's monitor throws IllegalMonitorStateException; it wakes one thread waiting on this
	 * activity's monitor.
	 */
	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);
		notify();
	}

	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {

			}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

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
	public void clientDidGetInfor(CardValueClient valueClient, Object about,
			String type) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int state,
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
	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String state) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {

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
	public void clientNewLogin(CardValueClient cctvClient, int state, List<NewUser> list) {
		
	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> list) {
		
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
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		
	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String type) {
		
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
