/*
 * Shows a map centred on the device's position with a marker for it, then asks the server through
 * SessionManager.newfoot for nearby stores and draws each one as a labelled marker; a bank reply
 * in clientDidGetBankInfor replaces every marker with bank markers. onCreate takes the start point
 * from the first cached fix of any provider, then a coarse, low-power provider, then LocationUtil,
 * then fixed coordinates, and a GPS listener keeps gp_now current afterwards. Tapping a store
 * marker requests that store by id, and the reply opens NewDetailActivity. The static shop_id,
 * shared with the inner overlay class, blocks a repeat request for the same store until onResume
 * or a failure clears it.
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
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.LocationUtil;

import java.util.List;

public class FootMapActivity extends MapActivity implements View.OnClickListener, CardValueClientListener {
	/**
	 * Built from MyLocationActivity's simple name, so log lines from this screen carry that
	 * class's name.
	 */
	private static final String TAG = "======" + MyLocationActivity.class.getSimpleName();
	private MapView mapView;
	private MapController mapControl;
	private List<Overlay> mapOverLays;
	/**
	 * Latest known device position, set in onCreate and overwritten by nowme on each GPS fix; used
	 * as the animateTo target after markers load. The device marker keeps the point it was created
	 * with unless updateGeoPoint is called.
	 */
	private GeoPoint gp_now;
	private LocationManager lm;

	private Button btnSearch;
	private Button btnShop;
	private Button btnAtm;
	private Button btnBank;
	private ToggleButton btnTogg;

	// 自定义气泡
	private class MyOverlay extends Overlay {
		/**
		 * The four bounds hold the screen box of the icon plus label from the most recent
		 * non-shadow draw, used by onTouchEvent for hit testing; before the first draw all are 0.
		 */
		private int max_x;
		private int max_y;
		private int min_x;
		private int min_y;
		private GeoPoint mgp;
		/**
		 * Reset to half the icon width on every draw; 5 is only the value before the first draw.
		 */
		private int mRadius = 5;
		private Newstore sp;
		/**
		 * Non-null only for bank markers, where it selects the union_bank icon.
		 */
		private BankInfor bank = null;

		private String label;
		private int textColor;// 文字颜色
		private int backColor;

		/**
		 * Bank marker, labelled with the bank's name in red on a transparent background.
		 */
		public MyOverlay(GeoPoint gp, BankInfor p) {
			mgp = gp;
			this.bank = p;
			this.label = p.getName();
			textColor = Color.RED;
			backColor = Color.TRANSPARENT;
		}

		/**
		 * Store marker; setting sp is what makes a tap on it fetch the store.
		 */
		public MyOverlay(GeoPoint gp, Newstore p) {
			mgp = gp;
			this.sp = p;
			this.label = sp.getStoreName();
			textColor = Color.rgb(0, 38, 162);
			backColor = Color.rgb(255, 252, 209);
		}

		/**
		 * Generic marker, used for the device position; neither sp nor bank is set, so taps on it
		 * send nothing.
		 */
		public MyOverlay(GeoPoint gp, String label, int textColor, int backColor) {
			mgp = gp;
			this.label = label;
			this.textColor = textColor;
			this.backColor = backColor;
		}

		@Override
		public void draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow) {
			Projection prj = mapView.getProjection();
			// Drawing only in the non-shadow pass draws each marker once per frame.
			if (!shadow) {
				Point point = new Point();
				prj.toPixels(mgp, point);
				Paint paint = new Paint();
				paint.setColor(textColor);
				paint.setAntiAlias(true);
				paint.setFakeBoldText(true);
				Paint back_paint = new Paint();
				back_paint.setColor(backColor);
				back_paint.setAntiAlias(true);

				// bitmap is the activity's field, not a local, so each draw of each marker
				// replaces it and onDestroy recycles only the one decoded last; icons are decoded
				// again on every frame.
				bitmap = null;
				// The device marker is recognised by its label, the exact text
				// addOverlays(GeoPoint) passes, and gets the location icon.
				if (label.equals("我在这里")) {
					Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.location);
					int hei = bitmap2.getHeight();
					bitmap = bitmap2;
					int wid = bitmap2.getWidth();
					// Centres the icon on the point: a 40x40 icon at (100,200) is drawn from
					// (80,180).
					int left = point.x - wid / 2;
					int top = point.y - hei / 2;
					canvas.drawBitmap(bitmap2, left, top, back_paint);

				} else {
					if (bank != null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.union_bank);
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag);
					}
					canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2, point.y - bitmap.getHeight() / 2,
							back_paint);
				}
				Rect rect = new Rect();
				paint.getTextBounds(label, 0, label.length(), rect);
				// Example: point (100,200), icon 40 wide so mRadius 20, text 60x12 gives a
				// background box from x 122 to 187 and y 180 to 192, and text drawn at (125,202).
				mRadius = bitmap.getWidth() / 2;
				canvas.drawRect(point.x + 2 + mRadius, point.y - mRadius, point.x + 2 + mRadius + rect.width() + 5,
						point.y + rect.height() - mRadius, back_paint);
				canvas.drawText(label, point.x + mRadius + 5, point.y + 2, paint);

				// With the same numbers the hit box is x 80 to 187, y 180 to 220; vertically it
				// spans plus or minus half the icon's width, not its height.
				min_x = point.x - mRadius;
				max_x = point.x + 2 + mRadius + rect.width() + 5;
				min_y = point.y - mRadius;
				max_y = point.y + mRadius;
			}
			super.draw(canvas, mapView, shadow);
		}

		/**
		 * 根据经纬度手动移动
		 * 
		 * @param gp
		 */
		public void updateGeoPoint(GeoPoint gp) {
			// Takes effect at the next draw.
			this.mgp = gp;
		}

		public GeoPoint getGeoPoint() {
			return mgp;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {

			// Acts only on ACTION_UP inside the last drawn box, so one press and release sends at
			// most one request; super's result is returned, so this overlay does not claim the
			// event itself.
			if (min_x <= e.getX() && e.getX() <= max_x && min_y <= e.getY() && max_y >= e.getY()) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					if (sp != null) {
						// Tapping the store already requested sends nothing again. onResume clears
						// shop_id, so the same store opens again after returning, as after a failure.
						if (!shop_id.equals(sp.getStoreId())) {
							shop_id = sp.getStoreId();
							waitDailog.show();
							// The reply is handled by clientDidGetShopByShopId and a failure by
							// clientDidFailWithError, and both dismiss waitDailog.
							SessionManager.getShopByShopId(shop_id, cardString);
						}
					}
				}
			}
			return super.onTouchEvent(e, mapView);

		}
	}

	/**
	 * Card selection read from preferences, normalised in onCreate, and sent with each store
	 * request.
	 */
	private String cardString;
	/**
	 * Static, so it outlives a single instance of this activity; "" means no store is blocked from
	 * being requested.
	 */
	private static String shop_id = "";
	private Shop sp = null;
	private ProgressDialog waitDailog;
	private Bitmap bitmap = null;
	private int flag = 1;
	private LinearLayout foot_maplayout;

	@Override
	protected void onResume() {
		shop_id = "";
		super.onResume();
		SessionManager.redirect(this);
		// GPS fixes every 1000 ms with a 0 m minimum distance, so nowme fires even when the device
		// doesn't move; registering the same listener again replaces the registration from
		// onCreate.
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
		setContentView(R.layout.foot_map);
	

		SharedPreferences settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		// Normalises the stored list, for example "" to "0", "A" to "A,0,0,", "A,B" to "A,B,0,".
		// String.split drops trailing empty parts, so "A," also becomes "A,0,0,".
		if (cardString.equals("")) {
			cardString = "0";
		} else {
			if (cardString.split(",").length == 1 && !cardString.split(",")[0].equals("")) {
				cardString = cardString.split(",")[0] + "," + "0,0,";
			} else if (cardString.split(",").length == 2 && !cardString.split(",")[0].equals("")
					&& !cardString.split(",")[1].equals("")) {
				cardString = cardString.split(",")[0] + "," + cardString.split(",")[1] + "," + "0,";
			} else {
				// Any other value, such as "A,B,C" or ",B", is sent exactly as stored.
				cardString = settings.getString("cardName", "");
			}
		}

		mapView = (MapView) findViewById(R.id.mpvNow);
		mapView.setBuiltInZoomControls(true);
		mapControl = mapView.getController();
		mapOverLays = mapView.getOverlays();

		// Fallback position used when no location source yields a point.
		double lat = 31.243928;
		double lon = 121.538459;

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Location reLocation = null;
		// Registered before the cached fixes are read, so GPS starts working while the fallbacks
		// run.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, nowme);
		List<String> providers = lm.getAllProviders();
		System.out.println("the size  is " + providers.size());
		// The first provider in getAllProviders order with a cached fix wins; that list can
		// include disabled providers.
		for (int i = 0; i < providers.size(); i++) {
			System.out.println(providers.get(i));
			reLocation = lm.getLastKnownLocation(providers.get(i));
			if (reLocation != null) {
				gp_now = LocationUtil.getGeoByLocation(reLocation);
				break;
			}
		}
		if (reLocation == null) {
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(false);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			// enabledOnly is false, so the chosen provider may be disabled, though its cached fix
			// can still be read.
			String provider = lm.getBestProvider(mCriteria, false);
			Log.e(TAG, "the best provider is " + provider);
			reLocation = lm.getLastKnownLocation(provider);
			if (reLocation != null) {
				gp_now = LocationUtil.getGeoByLocation(reLocation);
			} else {
				gp_now = LocationUtil.getNowGeoPoint(this);
			}
		}

		if (gp_now == null) {
			// GeoPoint takes microdegrees as int: 31.243928 becomes 31243928.
			gp_now = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		}
		if (gp_now != null) {
			mapControl.animateTo(gp_now);
			mapControl.setCenter(gp_now);
			// The device marker goes into the overlay list first, so store markers added later are
			// drawn over it.
			addOverlays(gp_now);
		}

		mapControl.setZoom(14);
		mapView.setSatellite(false);
		mapView.setStreetView(true);

		waitDailog = new ProgressDialog(this);
		// Sends the network provider's cached fix, not gp_now, as latitude and longitude; the
		// reply arrives in clientnewfoot.
		SessionManager.newfoot(Constants.userId, "1", "get", "", getLocationInfo().split(",")[0], getLocationInfo()
				.split(",")[1], "1");
	}

	/**
	 * Returns "lat,lng" from the network provider's cached fix; when there is no fix the null
	 * location throws inside the try, and any exception leaves the fixed default. Callers split on
	 * the comma, index 0 being latitude.
	 */
	private String getLocationInfo() {

		String locationInfo = "31.243928," + "121.538459";

		try {
			LocationManager locationManager = (LocationManager) getSystemService(FootMapActivity.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			locationInfo = location.getLatitude() + "," + location.getLongitude();
		} catch (Exception e) {

		}

		return locationInfo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the GPS updates registered in onCreate (onPause has stopped them already).
		lm.removeUpdates(nowme);
		// Only the bitmap decoded last is held in the field, so only that one is recycled here.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/*
	 * 更新当前位置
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

		@Override
		public void onLocationChanged(Location location) {
			// Only stores the point; the map recentres on it the next time a marker reply calls
			// animateTo.
			gp_now = LocationUtil.getGeoByLocation(location);
		}
	};

	/*
	 * 添加气泡，集合中后面的气泡会盖住前面的气泡。
	 */
	public void addOverlays(GeoPoint gp) {
		// Re-reads the overlay list from mapView on each call rather than trusting the cached
		// field.
		mapOverLays = mapView.getOverlays();
		// 添加自定义图标并设置点击事件...
		MyOverlay mOverlay = new MyOverlay(gp, "我在这里", Color.BLACK, Color.WHITE);
		// 在地图上添加标注
		mapOverLays.add(mOverlay);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Dialog id for the distance chooser.
	 */
	private final int JULI = 33;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case JULI:
			// Choosing item 0, 1, 2 or 3 sets the global Constants.juli to 1, 2, 5 or 10; any
			// other index leaves it unchanged. dismissDialog hides the dialog but keeps it for the
			// next showDialog.
			dialog = new AlertDialog.Builder(FootMapActivity.this).setSingleChoiceItems(Constants.ALLJULIS, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Coordinates are in microdegrees, as produced by clientnewfoot.
	 */
	public void addOverlays(int latitudeE6, int longitudeE6, Newstore sp) {
		GeoPoint gp = new GeoPoint(latitudeE6, longitudeE6);
		mapOverLays = mapView.getOverlays();
		// 添加自定义图标并设置点击事件...
		MyOverlay mOverlay = new MyOverlay(gp, sp);
		// 在地图上添加标注
		mapOverLays.add(mOverlay);
	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int operation, int errorCode, String errorMessage) {
		// Lets a tap on the same store ask again.
		shop_id = "";
		waitDailog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Left empty, as are the other callbacks this screen does not use; the listener interface
	 * requires each of them.
	 */
	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient, PageShops shops) {

	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient, List<Shop> shops) {
		// Only the first shop of the reply is used, so the list must hold at least one.
		Log.d(TAG, "get  the shop id is " + shops.get(0).getId());
		Shop sp = shops.get(0);
		// shop_id stays set after success, so returning here runs onResume, which frees the same
		// store to be opened again.
		ParcelShop pas = new ParcelShop(sp);
		Intent intent = new Intent(FootMapActivity.this, NewDetailActivity.class);
		intent.putExtra("shop_location", pas);
		startActivity(intent);
		waitDailog.dismiss();
	}

	@Override
	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient, List<Shop> shops) {

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int state, List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient, PageShops shops) {

	}

	@Override
	public void clientDidGetTheCategory(CardValueClient cctvClient, List<FenleiYi> categorys) {

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String reSult) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient, List<Shop> shops) {

	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient, int state, String zhanghao) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about, String id) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int state, List<CityLocation> cityLst) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient, List<Message> shop) {

	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state, List<BankInfor> bankLst) {

		// Clears every overlay, the device marker included, before adding banks; getX is used as
		// latitude and getY as longitude, so "31.2" becomes 31200000.
		mapOverLays.clear();
		if (bankLst != null && bankLst.size() > 0) {
			int size = bankLst.size();
			for (int i = 0; i < size; i++) {
				BankInfor sp = bankLst.get(i);
				// Banks with an empty coordinate are skipped; any other unparsable text makes
				// parseDouble throw.
				if (!sp.getX().equals("") && !sp.getY().equals("")) {
					int x = (int) (Double.parseDouble(sp.getX()) * 1E6);
					int y = (int) (Double.parseDouble(sp.getY()) * 1E6);
					addOverlays(x, y, sp);
				}
			}
		}
		// Moves to the latest GPS point, which can differ from where the map started.
		mapControl.animateTo(gp_now);
	}

	public void addOverlays(int latitudeE6, int longitudeE6, BankInfor sp) {
		GeoPoint gp = new GeoPoint(latitudeE6, longitudeE6);
		mapOverLays = mapView.getOverlays();
		// 添加自定义图标并设置点击事件...
		MyOverlay mOverlay = new MyOverlay(gp, sp);
		// 在地图上添加标注
		mapOverLays.add(mOverlay);
	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int state, List<Card> cardLst) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state, String zhanghao, User user) {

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
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {

	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user, int staus) {

	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {

	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus, List<Choujiang> findShops) {

	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus, List<Qiandao> qiandao) {

	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus, List<Shop> list) {

	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state, List<NewUser> newuser) {

	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state, List<Newstore> messageList) {

	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state, List<NewMessage> messageList) {

	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state, List<NewBanktop> messageList) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state, List<Newstore> newstoreList) {
		
		// On a null or empty list the existing markers stay and the map doesn't move.
		if (!(newstoreList != null && newstoreList.size() > 0)) {
			return;
		}
		
			int size = newstoreList.size();
			for (int i = 0; i < size; i++) {
				Newstore sp = newstoreList.get(i);
				// Stores lacking either coordinate are skipped; markers are added without
				// clearing, so a repeated reply draws the same stores again on top of the earlier
				// ones.
				if (!sp.getLat().equals("") && !sp.getLng().equals("")) {
					int x = (int) (Double.parseDouble(sp.getLat()) * 1E6);
					int y = (int) (Double.parseDouble(sp.getLng()) * 1E6);
					Log.d(TAG, "the name is  " + sp.getStoreName());
					addOverlays(x, y, sp);
				}
			}
		
		mapControl.animateTo(gp_now);
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state, List<Newstore> messageList) {

	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state, List<NewUser> newuser) {

	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int state, List<NewCardFriend> newuser) {

	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state, String messageList) {

	}



}
