/*
 * Shows a map around the chosen city and puts shop, bank or ATM markers on it, using results that
 * SessionManager queries hand to the listener callbacks below. onCreate reads the city position
 * and card choice from preferences, centres the map on gp_now and asks for nearby shops. The
 * buttons set flag and query again around gp_now, and a touch more than 5000 m from gp_now moves
 * gp_now to the touched point and queries there while run is false. Tapping a shop or bank marker
 * asks for its details, and the detail callbacks open a detail screen. The distance picker writes
 * the shared Constants.juli that later queries send.
 */
package com.gardatro.cardvalue.uii;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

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
import com.gardatro.cardvalue.util.Utilities;

import java.util.List;

/**
 * Implements the client listener so the callbacks below handle query results, and the click
 * listener for the four buttons; callbacks this screen does not use are left empty.
 */
public class MapSearchActivity extends MapActivity implements
		CardValueClientListener, View.OnClickListener {
	private static final String TAG = MapSearchActivity.class.getSimpleName();
	private MapView mapView; // 显示地图的视图（就像画布）
	private MapController mapControl; // 控制类（就像画笔）
	/**
	 * Centre of the current search: set in onCreate, moved by a far touch, and reset to lat/lon by
	 * each shop result; it stays null when onCreate found no city list.
	 */
	private GeoPoint gp_now; // 当前位置
	/**
	 * Holds the last marker image decoded in MyOverlay.draw, which replaces it on every pass;
	 * onDestroy recycles whatever it holds then.
	 */
	private Bitmap bitmap = null;
	private List<Overlay> mapOverLays; // 绘制项集合
	/**
	 * City list position kept as a string under the "index" preference, defaulting to "1".
	 */
	private String index;
	private SharedPreferences settings;// 存储已选择的城市
	/**
	 * Card selection sent with every shop, bank and ATM query, normalised once in onCreate.
	 */
	private String cardString;
	private String cityId;
	/**
	 * The last tapped shop id is kept so a repeat tap on the same marker sends no second request.
	 * It is static, so all instances share it, and onResume clears it so the same marker works
	 * again after returning, as a failed request does.
	 */
	private static String shop_id = "";
	private static String bank_id = "";
	private ProgressDialog proDialog = null;
	/**
	 * Shown while a marker's detail request runs and dismissed by the detail callbacks or by a
	 * failure; it is created only when the city list is present.
	 */
	private ProgressDialog waitDailog;
	private ImageButton btnShop;
	private ImageButton btnAtm;
	private ImageButton btnBank;
	private ImageButton btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager.redirect(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylocation);
		Utilities.setUserAgent(this);
		mapView = (MapView) findViewById(R.id.mpvNow); // 显示地图视图的控件
		mapView.displayZoomControls(true);
		btnShop = (ImageButton) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(this);
		btnShop.setVisibility(View.VISIBLE);
		btnShop.setBackgroundResource(R.drawable.lon);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(this);
		mapControl = mapView.getController(); // 获取地图控制器
		mapOverLays = mapView.getOverlays(); // 获取绘制项

		btnBank = (ImageButton) findViewById(R.id.btnBank);
		btnBank.setVisibility(View.VISIBLE);
		btnBank.setOnClickListener(this);

		btnAtm = (ImageButton) findViewById(R.id.btnAtm);
		btnAtm.setVisibility(View.VISIBLE);
		btnAtm.setOnClickListener(this);

		// 存储已选择的城市
		settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		index = settings.getString("index", String.valueOf(1));
		cardString = settings.getString("cardName", "");
		// Pads the stored card list to three slots. For example "" becomes "0", "3" becomes
		// "3,0,0,", and "3,5" becomes "3,5,0,"; "3," and "3,5," also reach the padded branches,
		// because split drops trailing empty strings.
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
			// Three or more parts, or a two-part value with an empty first part such as ",5", is
			// kept exactly as stored.
			cardString = settings.getString("cardName", "");
		}

		// Without a city list only a progress message is shown; the map is not centred, no query
		// is sent and gp_now stays null.
		if (Constants.cityLo == null || Constants.cityLo.size() == 0) {
			proDialog = new ProgressDialog(this);
			proDialog.setMessage("网络信号不好，请重新进入");
			proDialog.show();
		} else {
			// Constants.index is shared with other screens; -1 keeps the default lat, lon and
			// showname set in the field initialisers.
			Constants.index = Integer.parseInt(settings.getString("index",
					String.valueOf(1)));
			if (Constants.index != -1) {
				// City coordinates are decimal-degree strings, scaled by 1E6 into the microdegrees
				// GeoPoint takes, so "31.5" gives 31500000.0, which the cast below truncates to an
				// int.
				lat = Double.parseDouble(Constants.cityLo
						.get(Integer.parseInt(index)).getCity_Latitude()) * 1E6;
				lon = Double.parseDouble(Constants.cityLo
						.get(Integer.parseInt(index)).getCity_Longitude()) * 1E6;
				showname = Constants.cityLo.get(Integer.parseInt(index))
						.getCity_name() + "中心";
			}
			gp_now = new GeoPoint((int) (lat), (int) (lon));
			mapView.setBuiltInZoomControls(true);
			mapView.setOnTouchListener(touchListener);
			// gp_now was assigned just above, so this branch always runs.
			if (gp_now != null) {
				mapControl.animateTo(gp_now);
				mapControl.setCenter(gp_now);
				addOverlays(gp_now, showname);
				if (Constants.index != -1) {
					// This first query passes "1" in the slot where later queries pass
					// Constants.juli.
					SessionManager.getShopByLocation(
							gp_now.getLatitudeE6() / 1E6 + "", gp_now
									.getLongitudeE6()
									/ 1E6 + "", Constants.cityLo
									.get(Constants.index).getCity_id(), "1",
							cardString);
				} else {
					// With no selected city, the literal "2" is sent as the city id.
					SessionManager.getShopByLocation(
							gp_now.getLatitudeE6() / 1E6 + "", gp_now
									.getLongitudeE6()
									/ 1E6 + "", 2 + "", "1", cardString);
				}

			}
			mapControl.setZoom(15);
			mapView.setSatellite(false); // false是地图,true是卫星图
			mapView.setStreetView(true);// 设置是否支持街道显示
			waitDailog = new ProgressDialog(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 在指定GeoPoint添加文字的绘图项
	 */
	public void addOverlays(GeoPoint gp, String msg) { // 增加设置标记的方法
		mapOverLays = mapView.getOverlays();
		MyOverlay mOverlay = new MyOverlay(gp, msg, Color.RED, Color.BLACK);
		mapOverLays.add(mOverlay);
	}

	/**
	 * 在指定GeoPoint添加图标的绘图项
	 */
	public void addOverlays(int latitudeE6, int longitudeE6, Shop sp) {
		GeoPoint gp = new GeoPoint(latitudeE6, longitudeE6);
		mapOverLays = mapView.getOverlays();
		MyOverlay mOverlay = new MyOverlay(gp, sp);
		mapOverLays.add(mOverlay);
	}

	/**
	 * Bank markers are used for both bank and ATM results, since both arrive as BankInfor.
	 */
	public void addOverlays(int latitudeE6, int longitudeE6, BankInfor bank) {
		GeoPoint gp = new GeoPoint(latitudeE6, longitudeE6);
		mapOverLays = mapView.getOverlays();
		MyOverlay mOverlay = new MyOverlay(gp, bank);
		mapOverLays.add(mOverlay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		shop_id = "";
		bank_id = "";
		super.onResume();
		SessionManager.redirect(this);
	}

	/**
	 * 是否显示路线
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 自己实现的Overlay
	 */
	private class MyOverlay extends Overlay {
		/**
		 * Overwritten with half the icon width on every draw.
		 */
		private int mRadius = 5;
		/** 地理坐标的标记 */
		private GeoPoint mgp;
		/** 文字绘制项内绘制的内容 */
		private String label;
		private Shop sp = null;
		private BankInfor bank = null;
		private int textColor;
		private int backColor; // 背景

		// 可点击区域的边界
		private int min_x;
		private int max_x;
		private int min_y;
		private int max_y;

		/** 银行绘制项的构造方法 */
		public MyOverlay(GeoPoint gp, BankInfor bankInfor) {
			this.mgp = gp;
			bank = bankInfor;
			this.label = bankInfor.getName();
			this.textColor = Color.RED;
			this.backColor = Color.TRANSPARENT;
		}

		public MyOverlay(GeoPoint gp, Shop shop) {
			this.mgp = gp;
			sp = shop;
			this.label = sp.getShop_name();
			this.textColor = Color.rgb(0, 38, 162);
			this.backColor = Color.rgb(255, 252, 209);
		}

		/** 文字绘制项的构造方法 */
		public MyOverlay(GeoPoint gp, String label, int textColor, int backColor) {
			this.mgp = gp;
			this.label = label;
			this.textColor = textColor;
			this.backColor = backColor;
		}

		/** 重写Overlay的draw方法 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection prj = mapView.getProjection();
			// Only the non-shadow pass paints, so each marker is drawn once per frame.
			if (shadow == false) {
				Point point = new Point();
				prj.toPixels(mgp, point);

				/** 定制文字画笔 */
				Paint paint = new Paint();
				paint.setColor(textColor);
				paint.setAntiAlias(true); // 设置带抗锯齿效果
				paint.setFakeBoldText(true);

				/**
				 * 定制背景画笔
				 * */
				Paint back_paint = new Paint();
				back_paint.setColor(backColor);
				back_paint.setAntiAlias(true); // 设置带抗锯齿效果

				// Bank markers get the union_bank icon; shops and the centre label get the tag
				// icon.
				bitmap = null;
				if (bank != null) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.union_bank);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.tag);
				}
				// Centres the icon on the projected point.
				canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2,
						point.y - bitmap.getHeight() / 2, back_paint);

				Rect rect = new Rect();
				paint.getTextBounds(label, 0, label.length(), rect);

				mRadius = bitmap.getWidth() / 2;

				// Draws the label background to the right of the icon. For example, with a
				// 20-pixel icon (mRadius 10), point (100,200) and text 50 by 12, the rectangle
				// spans x 112 to 167 and y 190 to 202.
				canvas.drawRect(point.x + 2 + mRadius, point.y - mRadius, point.x
						+ 2 + mRadius + rect.width() + 5, point.y
						+ rect.height() - mRadius, back_paint);
				canvas.drawText(label, point.x + mRadius + 5, point.y + 2, paint);

				// With the same numbers the tap area is x 90 to 167 and y 190 to 210, covering the
				// icon and the label.
				min_x = point.x - mRadius;
				max_x = point.x + 2 + mRadius + rect.width() + 5;
				min_y = point.y - mRadius;
				max_y = point.y + mRadius;
			}
			super.draw(canvas, mapView, shadow);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {
			// Only a finger lift inside the bounds counts as a tap, so a drag that ends elsewhere
			// does not open details.
			if (min_x <= e.getX() && e.getX() <= max_x && min_y <= e.getY()
					&& max_y >= e.getY() && e.getAction() == MotionEvent.ACTION_UP) {

				// A repeat tap on the id already requested is skipped until onResume or a failure
				// clears it.
				if (sp != null && !shop_id.equals(sp.getId())) {
					shop_id = sp.getId();
					waitDailog.show();
					SessionManager.getShopByShopId(shop_id, cardString);
				}
				if (bank != null && !bank_id.equals(bank.getId())) {
					bank_id = bank.getId();
					waitDailog.show();
					SessionManager.newbankdetail(bank_id);
				}
			}
			// Passes the event on so the map and the other overlays still receive it.
			return super.onTouchEvent(e, mapView);
		}
	}

	/**
	 * Default centre in microdegrees, used when Constants.index is -1; shop results also re-centre
	 * here.
	 */
	private double lat = 31231360;
	private double lon = 121470040;
	private String showname = "上海中心";
	private int flag = 1; // 1 广圈商圈，2银行，3自动取款机
	/**
	 * Checks every touch on the map against the distance from gp_now and never consumes it.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(tag, "the flag is " + flag);
			Log.d(tag, "the run is " + run);
			Projection pr = mapView.getProjection();
			GeoPoint newpoint;
			// Converts the touched pixel into a geographic point under the current projection.
			newpoint = pr.fromPixels((int) event.getX(), (int) event.getY());
			float[] result = new float[1];
			// distanceBetween writes the distance in metres into result[0].
			Location.distanceBetween(newpoint.getLatitudeE6() / 1E6,
					newpoint.getLongitudeE6() / 1E6,
					gp_now.getLatitudeE6() / 1E6,
					gp_now.getLongitudeE6() / 1E6, result);
			System.out.println(result[0]);
			System.out.println(event.getX() + "," + event.getY());
			// 触摸点离当前中心超过5000米时，以触摸点为中心重新查询
			if (result[0] > 5000 && run == false) {
				Log.d(tag, "the flag is " + flag);
				// Set before the request so later touches are ignored until a result callback or
				// clientDidFailWithError clears it.
				run = true;
				gp_now = pr.fromPixels((int) event.getX(), (int) event.getY());
				// flag picks the query: 1 asks for shops, 2 for "BANK", and any other value for
				// "ATM".
				if (flag == 1) {
					if (Constants.index != -1) {
						SessionManager.getShopByLocation(
								gp_now.getLatitudeE6() / 1E6 + "", gp_now
										.getLongitudeE6()
										/ 1E6 + "", Constants.cityLo.get(
										Constants.index).getCity_id(),
								Constants.juli + "", cardString);
					} else {
						SessionManager.getShopByLocation(
								gp_now.getLatitudeE6() / 1E6 + "", gp_now
										.getLongitudeE6()
										/ 1E6 + "", 2 + "", Constants.juli
										+ "", cardString);
					}
				} else if (flag == 2) {
					if (Constants.index != -1) {
						SessionManager.getTheBankInfor(
								gp_now.getLatitudeE6() / 1E6 + "", gp_now
										.getLongitudeE6()
										/ 1E6 + "", Constants.cityLo.get(
										Constants.index).getCity_id(), "BANK",
								Constants.juli + "", cardString);
					} else {
						SessionManager.getTheBankInfor(
								gp_now.getLatitudeE6() / 1E6 + "", gp_now
										.getLongitudeE6()
										/ 1E6 + "", 2 + "", "BANK",
								Constants.juli + "", cardString);
					}
				} else {
					if (Constants.index != -1) {
						SessionManager.getTheBankInfor(
								gp_now.getLatitudeE6() / 1E6 + "", gp_now
										.getLongitudeE6()
										/ 1E6 + "", Constants.cityLo.get(
										Constants.index).getCity_id(), "ATM",
								Constants.juli + "", cardString);
					} else {
						SessionManager.getTheBankInfor(
								gp_now.getLatitudeE6() / 1E6 + "", gp_now
										.getLongitudeE6()
										/ 1E6 + "", 2 + "", "ATM",
								Constants.juli + "", cardString);
					}
				}
			}
			// Returning false lets the MapView still pan and zoom on the same touch.
			return false;
		}
	};
	private String tag = "======Mylcoation";
	/**
	 * True while a far-touch query is in progress; the button queries neither check nor set it.
	 */
	private boolean run = false;

	private void freshMap() {
		Overlay first = mapOverLays.get(0);
		mapOverLays.clear();
		mapOverLays.add(first);
	}

	/**
	 * Dialog id that links showDialog to the distance picker in onCreateDialog.
	 */
	private final int JULI = 14;

	public void onClick(View v) {
		Log.i(TAG, "currently the id of clicked view is " + v.getId());
		// Without a city list onCreate sets no point to search around, so the shop, ATM and bank
		// buttons do nothing; the distance picker still works.
		if (gp_now == null && v.getId() != R.id.btnSearch) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnShop:
			flag = 1;
			// The shop button clears every overlay before asking, because shop results only append
			// markers; bank and ATM results clear the overlays themselves.
			mapOverLays.clear();
			btnShop.setBackgroundResource(R.drawable.lon);
			btnAtm.setBackgroundResource(R.drawable.atm);
			btnBank.setBackgroundResource(R.drawable.yinhang);
			btnSearch.setBackgroundResource(R.drawable.juli);
			if (Constants.index != -1) {
				SessionManager.getShopByLocation(
						gp_now.getLatitudeE6() / 1E6 + "",
						gp_now.getLongitudeE6() / 1E6 + "", Constants.cityLo
								.get(Constants.index).getCity_id(),
						Constants.juli + "", cardString);
			} else {
				SessionManager.getShopByLocation(
						gp_now.getLatitudeE6() / 1E6 + "",
						gp_now.getLongitudeE6() / 1E6 + "", 2 + "",
						Constants.juli + "", cardString);
			}
			break;
		case R.id.btnAtm:
			// Sets flag so later far touches query ATMs.
			flag = 3;
			btnAtm.setBackgroundResource(R.drawable.atm1);
			btnShop.setBackgroundResource(R.drawable.shangcheng);
			btnBank.setBackgroundResource(R.drawable.yinhang);
			btnSearch.setBackgroundResource(R.drawable.juli);
			if (Constants.index != -1) {
				SessionManager.getTheBankInfor(
						gp_now.getLatitudeE6() / 1E6 + "",
						gp_now.getLongitudeE6() / 1E6 + "", Constants.cityLo
								.get(Constants.index).getCity_id(), "ATM",
						Constants.juli + "", cardString);
			} else {
				SessionManager.getTheBankInfor(
						gp_now.getLatitudeE6() / 1E6 + "",
						gp_now.getLongitudeE6() / 1E6 + "", 2 + "", "ATM",
						Constants.juli + "", cardString);
			}
			break;
		case R.id.btnBank:
			flag = 2;
			btnBank.setBackgroundResource(R.drawable.bank);
			btnAtm.setBackgroundResource(R.drawable.atm);
			btnShop.setBackgroundResource(R.drawable.shangcheng);
			btnSearch.setBackgroundResource(R.drawable.juli);
			if (Constants.index != -1) {
				SessionManager.getTheBankInfor(
						gp_now.getLatitudeE6() / 1E6 + "",
						gp_now.getLongitudeE6() / 1E6 + "", Constants.cityLo
								.get(Constants.index).getCity_id(), "BANK",
						Constants.juli + "", cardString);
			} else {
				SessionManager.getTheBankInfor(
						gp_now.getLatitudeE6() / 1E6 + "",
						gp_now.getLongitudeE6() / 1E6 + "", 2 + "", "BANK",
						Constants.juli + "", cardString);
			}
			break;
		case R.id.btnSearch:
			btnSearch.setBackgroundResource(R.drawable.juli1);
			btnBank.setBackgroundResource(R.drawable.yinhang);
			btnAtm.setBackgroundResource(R.drawable.atm);
			btnShop.setBackgroundResource(R.drawable.shangcheng);
			// Only opens the picker; the chosen value takes effect on the next query, not at once.
			showDialog(JULI);
			break;

		default:
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case JULI:
			// Builds and shows the picker with nothing preselected (-1) and returns it, so
			// showDialog caches it for later opens.
			dialog = new AlertDialog.Builder(this).setSingleChoiceItems(
					Constants.ALLJULIS, -1, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int which) {
							// Maps list positions 0 to 3 to the values 1, 2, 5 and 10 in the
							// shared Constants.juli; any other position leaves it unchanged.
							if (which == 0) {
								Constants.juli = 1;
							} else if (which ==1) {
								Constants.juli = 2;
							} else if (which == 2) {
								Constants.juli = 5;
							} else if (which == 3) {
								Constants.juli = 10;
							}
							// Dismissing rather than removing keeps the cached dialog for the next
							// showDialog(JULI).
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

	public void clientDidGetCity(CardValueClient cctvClient, int what,
			List<CityLocation> cityLoc) {
		// Stores the city list in the shared Constants.cityLo that onCreate and every query read.
		Constants.cityLo = cityLoc;

	}

	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops pageShops) {

	}

	public void clientDidgetDetail(CardValueClient valueClient, Message message) {

	}

	public void clientNewLogin(CardValueClient cctvClient, int status, List<NewUser> user) {

	}

	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int Status) {

	}

	public void clientgetdinggou(CardValueClient valueClient, int status) {

	}

	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shop) {
		// Closes the wait dialog opened by the marker tap, then passes the first shop, wrapped in
		// a ParcelShop, to NewDetailActivity under "shop_location".
		waitDailog.dismiss();
		Shop sp = shop.get(0);

		ParcelShop pas = new ParcelShop(sp);

		Intent intent = new Intent(this, NewDetailActivity.class);
		intent.putExtra("shop_location", pas);
		startActivity(intent);
	}

	public void clientDidGetMessage(CardValueClient cctvClient, List<Message> msgs) {

	}

	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	public void clientDidUserLogin(CardValueClient cctvClient, int what,
			String msg, User user) {

	}

	public void clientDidFailWithError(CardValueClient client, int what,
			int errorCode, String errorMessage) {
		// Lets the next far touch and a tap on the same marker ask again.
		run = false;
		shop_id = "";
		bank_id = "";
		// waitDailog exists only when the city list was there, which every request here needs.
		waitDailog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	public void clientDidGetInfor(CardValueClient client, Object infor,
			String type) {

	}

	public void clientDidGetCardInfor(CardValueClient cctvClient, int status,
			List<Card> cardLst) {

	}

	public void clientDidRegisterUser(CardValueClient cctvClient, int what,
			String msg) {

	}

	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shops) {
		Log.d(tag, "the size is " + shops.size());
		// Re-centres on lat/lon, the city centre worked out in onCreate, and adds its label ahead
		// of the shop markers; the current overlays are not cleared here.
		gp_now = new GeoPoint((int) (lat), (int) (lon));
		mapControl.animateTo(gp_now);
		mapControl.setCenter(gp_now);
		addOverlays(gp_now, showname);
		if (shops != null && shops.size() > 0) {
			for (int i = 0; i < shops.size(); i++) {
				Shop sp = shops.get(i);
				// Shops with an empty X or Y get no marker; X is scaled as the latitude and Y as
				// the longitude.
				if (!sp.getX().equals("") && !sp.getY().equals("")) {
					int x = (int) (Double.parseDouble(sp.getX()) * 1E6);
					int y = (int) (Double.parseDouble(sp.getY()) * 1E6);
					addOverlays(x, y, sp);
				}

			}
		}
		// Clears the guard so the next far touch can query again.
		run = false;
		mapControl.animateTo(gp_now);
	}

	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> fenlei) {

	}

	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops pageShop) {

	}

	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidgetShops(CardValueClient valueClient,
			List<Shop> shops) {

	}

	public void clientDidGetALLLocation(CardValueClient cctvClient, int what,
			List<CityLocation> cityLoc) {
		// Stores into Constants.cityLoc, a different field from the cityLo list this screen reads.
		Constants.cityLoc = cityLoc;

	}

	public void clientDidGetBankInfor(CardValueClient cctvClient, int what,
			List<BankInfor> bankInfor) {
		// Clears every overlay, the centre label included, so only the bank or ATM markers from
		// this result remain.
		mapOverLays.clear();
		if (bankInfor != null && bankInfor.size() > 0) {
			int size = bankInfor.size();
			for (int i = 0; i < size; i++) {
				BankInfor bank = bankInfor.get(i);
				// Entries with an empty X or Y are skipped, and X is used as the latitude, as in
				// the shop result.
				if (!bank.getX().equals("") && !bank.getY().equals("")) {
					int x = (int) (Double.parseDouble(bank.getX()) * 1E6);
					int y = (int) (Double.parseDouble(bank.getY()) * 1E6);
					addOverlays(x, y, bank);
				}
			}
		}
		run = false;
		// Moves to gp_now, which after a far touch is the touched point.
		mapControl.animateTo(gp_now);
	}

	public void clientDidGetJoinAction(CardValueClient cctvClient, String msg) {

	}

	public void clientChoujiang(CardValueClient valueClient, int status,
			List<Choujiang> zhuanti) {

	}

	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> qiandaos) {

	}

	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> mylove) {

	}

	public void clientNewLogin1(CardValueClient cctvClient, int status, List<NewUser> user) {

	}

	public void clientnewBanktop(CardValueClient cctvClient, int status,
			List<NewBanktop> NewBankTopList) {

	}

	public void clientnewfoot(CardValueClient cctvClient, int status,
			List<Newstore> newbanklist) {

	}

	public void clientnewcardfriend(CardValueClient cctvClient, int status,
			List<NewCardFriend> cardFirendList) {

	}

	public void clientnewcheap(CardValueClient cctvClient, int status,
			List<Newstore> cheaptList) {

	}

	public void clientnewcheapkayou(CardValueClient cctvClient, int status,
			List<Newstore> cheaptList) {
		// Closes the wait dialog, then passes the first store, wrapped in a ParcelBank, to
		// Newbankdetail under the "shop_location" key.
		waitDailog.dismiss();
		Newstore ps = cheaptList.get(0);

		ParcelBank pas = new ParcelBank(ps);

		Intent intent = new Intent(this, Newbankdetail.class);
		intent.putExtra("shop_location", pas);
		startActivity(intent);
	}

	public void clientnewnewFavorite(CardValueClient cctvClient, int status,
			String string) {

	}

	public void clientnewsendletter(CardValueClient cctvClient, int status,
			List<NewMessage> NewMessagelist) {

	}

}
