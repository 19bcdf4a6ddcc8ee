/*
 * Shows a map centred on the user's position and marks nearby shops, banks or ATMs that are
 * fetched through SessionManager. onCreate chooses a start point and then either centres on a shop
 * passed in the intent or requests shops around that point. After that, the GPS listener keeps
 * gp_now current. The toolbar buttons clear the map and query around gp_now using the city and
 * distance held in Constants, and the list callbacks turn each result into a MyOverlay marker.
 * Tapping a marker sends a detail request once per id, and the detail callbacks dismiss the wait
 * dialog and open a detail activity with the first returned item.
 */
package com.gardatro.cardvalue.uii;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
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
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.LocationUtil;

import java.util.List;

/**
 * Acts as the click listener for the four toolbar buttons and implements CardValueClientListener;
 * only the shop-list, bank-list, shop-detail, bank-card and failure callbacks do any work, and the
 * rest are empty.
 */
public class MyLocationActivity extends MapActivity implements View.OnClickListener,
		CardValueClientListener {
	private MapView mapView;
	private MapController mapControl;
	/**
	 * The map's live overlay list; clearing it removes every marker, including the own-position
	 * marker.
	 */
	private List<Overlay> mapOverLays;
	private ImageButton btnShop;
	private ImageButton btnBank;
	private ImageButton btnAtm,btnSearch;
	private ToggleButton btnTogg;
	/**
	 * Current position in microdegrees, used as the centre of every button query; it is set in
	 * onCreate and then replaced on each GPS fix.
	 */
	private GeoPoint gp_now;
	private LocationManager lm;
	/**
	 * Static, so the last-requested ids are shared by every instance of this activity; the tap
	 * handler compares against them to skip repeat requests.
	 */
	private static String shop_id = "";
	private static String bank_id = "";
	private int flag = 1;
	/**
	 * Normalised once in onCreate and then sent unchanged with every shop and bank query.
	 */
	private String cardString;
	/**
	 * Shown when a marker tap sends a request, and dismissed by the detail callbacks and by the
	 * failure callback.
	 */
	private ProgressDialog waitDailog;
	/**
	 * Shop handed in through the "shop_location" extra; when present, onCreate centres on it
	 * instead of querying nearby shops.
	 */
	private Shop sp = null;
	private final static String TAG = "======" + MyLocationActivity.class.getSimpleName();
	/**
	 * Holds the last icon decoded by any MyOverlay.draw, because every draw overwrites it;
	 * onDestroy recycles whichever one is left.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onResume() {
		// Clears the last-tapped shop and bank so tapping either again after coming back sends a new
		// request.
		shop_id = "";
		bank_id = "";
		super.onResume();
		// Called here and in onCreate, each time before any request is sent from this screen.
		SessionManager.redirect(this);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, nowme);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GPS runs only while the screen shows; onResume starts it again.
		lm.removeUpdates(nowme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager.redirect(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylocation);
		SharedPreferences settings = this.getSharedPreferences(Constants.SETTING_CITY_CHOICE,
				MODE_PRIVATE);
		// Pads the stored list to three slots: "" becomes "0", "a" or "a," becomes "a,0,0,", and
		// "a,b" becomes "a,b,0,". Anything else, such as ",b" or "a,b,c", is kept exactly as
		// stored.
		cardString = settings.getString("cardName", "");
		if (cardString.equals("")) {
			cardString = "0";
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
		// Uses the same extra key that clientDidGetShopByShopId writes when it opens the detail
		// screen.
		ParcelShop pas = this.getIntent().getParcelableExtra("shop_location");
		if (pas != null) {
			Log.d("", "the shop is not null ");
			sp = pas.getShop();
		} else {
			Log.d("", "the shop is  null ");
		}
		btnBank = (ImageButton) findViewById(R.id.btnBank);
		btnBank.setOnClickListener(this);
		btnBank.setVisibility(View.VISIBLE);
		btnAtm = (ImageButton) findViewById(R.id.btnAtm);
		btnAtm.setOnClickListener(this);
		btnAtm.setVisibility(View.VISIBLE);
		btnShop = (ImageButton) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(this);
		btnShop.setVisibility(View.VISIBLE);
		btnShop.setBackgroundResource(R.drawable.lon);
		btnSearch = (ImageButton) this.findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mpvNow);
		mapView.setBuiltInZoomControls(true);
		mapControl = mapView.getController();
		mapOverLays = mapView.getOverlays();
		// Fallback coordinates in degrees, used for the own marker and the query when no location
		// can be found.
		double lat = 31.243928, lon = 121.538459;
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS fixes every 1000 ms with no minimum distance. They only update gp_now, which the
		// button queries read later. onPause removes this listener and onResume adds it again.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, nowme);
		Location reLocation = null;
		// Takes the last known fix from the providers in the order they are returned; the first
		// non-null fix wins and stops the loop.
		List<String> providers = lm.getAllProviders();
		System.out.println("the size  is " + providers.size());
		for (int i = 0; i < providers.size(); i++) {
			System.out.println(providers.get(i));
			reLocation = lm.getLastKnownLocation(providers.get(i));
			if (reLocation != null) {
				gp_now = LocationUtil.getGeoByLocation(reLocation);
				break;
			}
		}
		if (reLocation == null) {
			// Only reached when no provider had a last known fix.
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度

			mCriteria.setAltitudeRequired(false); // 不要求海拔
			mCriteria.setBearingRequired(false); // 不要求方位
			mCriteria.setCostAllowed(false); // 不允许有话费
			mCriteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
			// Passing false lets disabled providers be chosen too, so the result depends only on
			// the criteria.
			String provider = lm.getBestProvider(mCriteria, false);
			Log.e(TAG, "the best provider is " + provider);
			reLocation = lm.getLastKnownLocation(provider);
			if (reLocation != null) {
				gp_now = LocationUtil.getGeoByLocation(reLocation);
			} else {
				gp_now = LocationUtil.getNowGeoPoint(this);
			}
		}
		// Example: 31.243928 * 1E6 truncates to 31243928 microdegrees.
		if (gp_now == null) {
			gp_now = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		}
		// The own-position marker is added before any shop marker, so it is drawn first and lies
		// underneath them.
		if (gp_now != null) {
			mapControl.animateTo(gp_now);
			mapControl.setCenter(gp_now);
			addOverlays(gp_now);
		}
		// A shop with an empty X or Y adds no marker and sends no nearby query, so the map shows
		// only the own position.
		if (sp != null) {
			if (!sp.getX().equals("") && !sp.getY().equals("")) {
				try {
					// X is passed into the latitude slot of GeoPoint and Y into the longitude
					// slot. If a value cannot be parsed, the activity closes.
					int x = (int) (Double.parseDouble(sp.getX()) * 1E6);
					int y = (int) (Double.parseDouble(sp.getY()) * 1E6);
					Log.d(TAG, "the name is  " + sp.getShop_name());
					GeoPoint gp_shop = new GeoPoint(x, y);
					mapControl.animateTo(gp_shop);
					mapControl.setCenter(gp_shop);
					addOverlays(x, y, sp);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		} else {
			// Without a shop to show, asks for nearby shops. It prefers the fix found above and
			// then LocationUtil's current location, and falls back to the fixed coordinates.
			Location loc = reLocation;
			if (reLocation == null) {
				loc = LocationUtil.getNowLoaction(this);
			}
			if (loc != null) {
				Toast.makeText(
						this,
						"您的地址信息： 经度是：" + loc.getLongitude() + "  纬度是："
								+ loc.getLatitude(), Toast.LENGTH_LONG).show();
				// By argument position, "2" fills the city-id slot and "10" the distance slot that
				// onClick fills from Constants.
				SessionManager.getShopByLocation(
						String.valueOf(loc.getLatitude()),
						String.valueOf(loc.getLongitude()),
						"2", "10", cardString);
			} else {
				Toast.makeText(this, R.string.gpsisnull, Toast.LENGTH_SHORT)
						.show();
				SessionManager.getShopByLocation(String.valueOf(lat),
						String.valueOf(lon), "2", "10", cardString);

			}
		}
		// Applied after both branches, so the start zoom level is the same whether the map is
		// centred on a shop or on the user.
		mapControl.setZoom(14);
		mapView.setSatellite(false);
		mapView.setStreetView(true);
		waitDailog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener again, in addition to onPause.
		lm.removeUpdates(nowme);
		if(bitmap!=null){
			bitmap.recycle();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Only onLocationChanged does any work: it replaces gp_now on each fix without moving the map
	 * or re-querying.
	 */
	private LocationListener nowme = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		// 传送位置信息
		@Override
		public void onLocationChanged(Location location) {
			gp_now = LocationUtil.getGeoByLocation(location);
		}
	};
	/**
	 * Dialog id that onClick passes to showDialog and that the list handler passes to
	 * dismissDialog.
	 */
	private final int JULI = 33;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog = null;
		switch (id) {
		case JULI:
			// A single-choice list with nothing preselected (-1), whose items come from
			// Constants.ALLJULIS.
			alertDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(Constants.ALLJULIS, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Maps the chosen row to the distance that the next button
									// query sends: rows 0–3 give 1, 2, 5 and 10. Any other index
									// leaves Constants.juli unchanged.
									if (which == 0) {
										Constants.juli = 1;
									} else if (which == 1) {
										Constants.juli = 2;
									} else if (which == 2) {
										Constants.juli = 5;
									} else if (which == 3) {
										Constants.juli = 10;
									}
									dismissDialog(JULI);
								}
							}).show();
			break;
		default:
			alertDialog = super.onCreateDialog(id);
			break;
		}
		return alertDialog;
	}

	/**
	 * MapActivity requires this; it returns false because the screen draws no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The own-position marker is black text on white, and draw recognises it by this exact label.
	 */
	public void addOverlays(GeoPoint gp) {
		mapOverLays = mapView.getOverlays();
		MyOverlay mOverlay = new MyOverlay(gp, "我在这里", Color.BLACK,
				Color.WHITE);
		mapOverLays.add(mOverlay);
	}

	/**
	 * Adds one shop marker, which stores the Shop so a tap can request its details.
	 */
	public void addOverlays(int latitudeE6, int longitudeE6, Shop sp) {
		GeoPoint gp = new GeoPoint(latitudeE6, longitudeE6);
		mapOverLays = mapView.getOverlays();
		MyOverlay mOverlay = new MyOverlay(gp, sp);
		mapOverLays.add(mOverlay);
	}

	/**
	 * Draws one marker, made of an icon and a text label, and turns taps inside the area it last
	 * drew into detail requests. Markers built with a plain label hold neither a shop nor a bank,
	 * so tapping them sends nothing.
	 */
	private class MyOverlay extends Overlay {
		private int mRadius = 5;
		private BankInfor bank = null;
		private GeoPoint mgp;// 经纬度
		private String label;// 文字
		private int textColor;// 文字颜色
		private int backColor;// 标你背景颜色
		private Shop sp;
		/**
		 * Tap box in screen pixels, recomputed on every draw. Until the first draw all four values
		 * are 0, so the box is the single pixel (0,0).
		 */
		private int min_x;// 点击的最小的 x的值
		private int max_x;// 点击的最大的 x的值
		private int min_y;// 点击的最小的 Y的值
		private int max_y;// 点击的最大的 Y 的值

		/**
		 * Bank marker: red text on a transparent background, drawn with the bank icon.
		 */
		public MyOverlay(GeoPoint gp, BankInfor p) {
			mgp = gp;
			this.bank = p;
			label = p.getName();
			textColor = Color.RED;
			backColor = Color.TRANSPARENT;
		}

		/**
		 * Shop marker: dark blue text on a pale yellow background, drawn with the tag icon.
		 */
		public MyOverlay(GeoPoint gp, Shop p) {
			mgp = gp;
			this.sp = p;
			label = p.getShop_name();
			textColor = Color.rgb(0, 38, 162);
			backColor = Color.rgb(255, 252, 209);
		}

		public MyOverlay(GeoPoint gp, String label, int textColor, int backColor) {
			mgp = gp;
			this.label = label;
			this.textColor = textColor;
			this.backColor = backColor;
		}

		public void updateGeoPoint(GeoPoint gp) {
			mgp = gp;
		}

		public GeoPoint getGeoPoint() {
			return mgp;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {
			// Bounds are inclusive. Because the box is refreshed on each draw, it follows the
			// marker as the map pans or zooms.
			if (min_x <= e.getX() && e.getX() <= max_x && min_y <= e.getY()
					&& max_y >= e.getY()) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					// Acts only on ACTION_UP inside the box. The request runs only when the id
					// differs from the last one sent, so repeated taps on the same marker send
					// nothing. onResume clears shop_id and bank_id so the same marker can be opened
					// again after returning, as a failed request does.
					if (sp != null && !shop_id.equals(sp.getId())) {
						shop_id = sp.getId();
						waitDailog.show();
						SessionManager.getShopByShopId(shop_id, cardString);
					}
					if(bank!=null&&!bank_id.equals(bank.getId())){
						bank_id=bank.getId();
						waitDailog.show();
						SessionManager.newbankdetail(bank_id);
					}

				}
			}
			// Returns the base result instead of true, so the event is not consumed.
			return super.onTouchEvent(e, mapView);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection prj = mapView.getProjection();
			// Draws only in the non-shadow pass; the shadow pass draws nothing of its own.
			if (shadow == false) {// 这一步看如果为 true将不显示在地图上
				Point point = new Point();
				prj.toPixels(mgp, point);// 取得屏幕像素点坐标
				Paint paint = new Paint();
				paint.setColor(textColor);
				paint.setAntiAlias(true);// 防锯齿
				paint.setFakeBoldText(true);
				Paint back_paint = new Paint();
				back_paint.setColor(backColor);
				back_paint.setAntiAlias(true);// 防锯齿
				// Each draw decodes a new bitmap into the shared activity field.
				bitmap=null;
				// Only the own-position marker uses the location icon. Every other marker uses the
				// bank icon if it has a bank, and the tag icon otherwise.
				if (label.equals("我在这里")) {
					bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.location);
					int hei = bitmap.getHeight();
					int wid = bitmap.getWidth();
					int left = point.x - wid / 2;
					int top = point.y - hei / 2;
					canvas.drawBitmap(bitmap, left, top, back_paint);

				} else {
					if (bank != null) {
						bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.union_bank);
					} else {
						bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.tag);
					}
					canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2,
							point.y - bitmap.getHeight() / 2, back_paint);

				}
				// Measures the label so that the background rectangle and the tap box fit its
				// width.
				Rect rect = new Rect();
				paint.getTextBounds(label, 0, label.length(), rect);
				// Half the icon width is used as the radius for both the label offset and the tap
				// box.
				mRadius = bitmap.getWidth() / 2;
				// The background box starts 2 px to the right of the icon and is 5 px wider than
				// the text. Its top is level with the icon's top and its height equals the text
				// height.
				canvas.drawRect(point.x + mRadius + 2, point.y - mRadius,
						point.x + mRadius + 2 + rect.width() + 5, point.y
								+ rect.height() - mRadius, back_paint);

				canvas.drawText(label, point.x + mRadius + 5, point.y + 2,
						paint);
				// Example: icon width 40 gives a radius of 20. At point (100,200) with text 60 px
				// wide, x spans 80..187 and y spans 180..220.
				min_x = point.x - mRadius;
				max_x = point.x + mRadius + 2 + rect.width() + 5;
				min_y = point.y - mRadius;
				max_y = point.y + mRadius;
			}
			super.draw(canvas, mapView, shadow);
		}

	}

	@Override
	public void onClick(View v) {
		// Each query button clears the map, highlights its own icon, resets the others to their
		// plain icons, and queries around gp_now.
		switch (v.getId()) {
		case R.id.btnShop:// 显示活动 商户
			flag = 1;
			mapOverLays.clear();
			btnShop.setBackgroundResource(R.drawable.lon);
			btnAtm.setBackgroundResource(R.drawable.atm);
			btnBank.setBackgroundResource(R.drawable.yinhang);
			btnSearch.setBackgroundResource(R.drawable.juli);
			// Uses the city id of the selected entry in Constants.cityLoc; when Constants.index is
			// -1 it sends "2" instead.
			if (Constants.index != -1) {
				// Converts microdegrees back to degrees; for example, 31243928 / 1E6 gives
				// 31.243928.
				SessionManager.getShopByLocation(String
						.valueOf(gp_now.getLatitudeE6() / 1E6), String
						.valueOf(gp_now.getLongitudeE6() / 1E6),
						Constants.cityLoc.get(Constants.index).getCity_id(),
						String.valueOf(Constants.juli), cardString);
			} else {
				SessionManager.getShopByLocation(String
						.valueOf(gp_now.getLatitudeE6() / 1E6), String
						.valueOf(gp_now.getLongitudeE6() / 1E6), "2",
						String.valueOf(Constants.juli), cardString);
			}
			break;
		case R.id.btnAtm:// atm机
			mapOverLays.clear();
			flag = 3;
			btnAtm.setBackgroundResource(R.drawable.atm1);
			btnShop.setBackgroundResource(R.drawable.shangcheng);
			btnBank.setBackgroundResource(R.drawable.yinhang);
			btnSearch.setBackgroundResource(R.drawable.juli);
			// Uses the same city rule as the shop query, with type "ATM".
			if(Constants.index!=-1){
				SessionManager.getTheBankInfor(
						String.valueOf(gp_now.getLatitudeE6() / 1E6),
						String.valueOf(gp_now.getLongitudeE6() / 1E6), Constants.cityLoc.get(Constants.index).getCity_id()
								, "ATM", String.valueOf(Constants.juli), cardString);
			}else{
				SessionManager.getTheBankInfor(
						String.valueOf(gp_now.getLatitudeE6() / 1E6),
						String.valueOf(gp_now.getLongitudeE6() / 1E6), "2"
								, "ATM", String.valueOf(Constants.juli), cardString);
			}			
			break;
		case R.id.btnBank:// 银行
			flag = 2;
			mapOverLays.clear();
			btnBank.setBackgroundResource(R.drawable.bank);
			btnAtm.setBackgroundResource(R.drawable.atm);
			btnShop.setBackgroundResource(R.drawable.shangcheng);
			btnSearch.setBackgroundResource(R.drawable.juli);
			if (Constants.index != -1) {
				// Same as the ATM query, except that it sends type "BANK".
				SessionManager.getTheBankInfor(
						String.valueOf(gp_now.getLatitudeE6() / 1E6),
						String.valueOf(gp_now.getLongitudeE6() / 1E6), Constants.cityLoc.get(Constants.index)
								.getCity_id(), "BANK", String.valueOf(Constants.juli), cardString);

			} else {
				SessionManager.getTheBankInfor(
						String.valueOf(gp_now.getLatitudeE6() / 1E6),
						String.valueOf(gp_now.getLongitudeE6() / 1E6), "2", "BANK", String.valueOf(Constants.juli), cardString);

			}
			break;
		case R.id.btnSearch:// 距离
			// Only opens the distance dialog; the new distance applies from the next button query.
			btnSearch.setBackgroundResource(R.drawable.juli1);
			btnBank.setBackgroundResource(R.drawable.yinhang);
			btnAtm.setBackgroundResource(R.drawable.atm);
			btnShop.setBackgroundResource(R.drawable.shangcheng);
			showDialog(JULI);
			break;
		}
	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage) {
		// Lets a tap on the same marker ask again.
		shop_id = "";
		bank_id = "";
		waitDailog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {
		waitDailog.dismiss();
		// Only the first shop in the list is used, and it is opened in NewDetailActivity.
		Log.d(TAG, "get  the shop id is " + shops.get(0).getId());
		Intent intent;// 搜索单个店铺的请求前往优惠详情
		Shop sp = shops.get(0);
		ParcelShop pas = new ParcelShop(sp);
		intent = new Intent(this, NewDetailActivity.class);
		// Uses the key that onCreate reads, so NewDetailActivity can read it the same way.
		intent.putExtra("shop_location", pas);
		this.startActivity(intent);
	}

	/**
	 * The empty callbacks below exist only to satisfy CardValueClientListener; this screen ignores
	 * those results.
	 */
	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> categorys) {

	}

	@Override
	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shops) {
		Log.d("TAG", "the shops size is " + shops.size());

		// Adds a marker for each shop whose X and Y are both non-empty. It does not clear the map;
		// onClick already did that, and the first result after onCreate keeps the own marker.
		if (shops != null && shops.size() > 0) {
			for (int i = 0; i < shops.size(); i++) {
				Shop sp = shops.get(i);
				if (!sp.getX().equals("") && !sp.getY().equals("")) {
					int x = (int) (Double.parseDouble(sp.getX()) * 1E6);
					int y = (int) (Double.parseDouble(sp.getY()) * 1E6);
					Log.d(TAG, "the name is  " + sp.getShop_name());
					addOverlays(x, y, sp);
				}
			}
		}
		// Returns the view to the user's position after adding the markers.
		mapControl.animateTo(gp_now);
	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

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
	public void clientDidRegisterUser(CardValueClient cctvClient, int state,
			String zhangtai) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String zhangtai, User user) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {

	}

	/**
	 * Bank and ATM results share this overload; the marker keeps the BankInfor so a tap sends that
	 * bank's id.
	 */
	public void addOverlays(int latitudeE6, int longitudeE6, BankInfor bank) {
		GeoPoint gp = new GeoPoint(latitudeE6, longitudeE6);
		mapOverLays = mapView.getOverlays();
		MyOverlay mOverlay = new MyOverlay(gp, bank);
		mapOverLays.add(mOverlay);
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bankLst) {
		// Unlike the shop-list callback, this clears the map itself, so the bank markers replace
		// whatever was shown.
		mapOverLays.clear();
		if (bankLst != null && bankLst.size() > 0) {
			int size = bankLst.size();
			for (int i = 0; i < size; i++) {
				BankInfor bank = bankLst.get(i);
				// Skips entries with an empty coordinate, using the same X-to-latitude order as
				// for shops.
				if (!bank.getX().equals("") && !bank.getY().equals("")) {
					int x = (int) (Double.parseDouble(bank.getX()) * 1E6);
					int y = (int) (Double.parseDouble(bank.getY()) * 1E6);

					addOverlays(x, y, bank);
				}
			}
		}
		// Centres the map on the user again after the markers are added.
		mapControl.animateTo(gp_now);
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
		waitDailog.dismiss();
		Intent intent;// 搜索银行卡优惠列表
		// Only the first item is used; it is wrapped as a ParcelBank under the same
		// "shop_location" key and opened in Newbankdetail.
		Newstore ps = list.get(0);
		ParcelBank pas = new ParcelBank(ps);
		intent = new Intent(this, Newbankdetail.class);
		intent.putExtra("shop_location", pas);
		this.startActivity(intent);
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
