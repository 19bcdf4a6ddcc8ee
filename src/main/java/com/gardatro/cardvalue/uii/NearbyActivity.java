/*
 * Shows nearby places around the device in four switchable tabs: shops, banks, ATMs and
 * NewCardFriend entries. onCreate builds a card filter string from saved settings, wires the
 * buttons and calls getLocation, which settles on a position and asks SessionManager for nearby
 * shops. Each tab click sends one request behind a progress dialog. The CardValueClientListener
 * callbacks store the reply in slist, blist or clist, null the other two and dismiss the dialog.
 * The single adapter draws whichever list is set, and row taps fetch details that other callbacks
 * turn into a detail screen.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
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
import com.gardatro.cardvalue.model.Screenshot;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.AsyncImageLoader;
import com.gardatro.cardvalue.util.LocationUtil;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.util.List;

public class NearbyActivity extends Activity implements View.OnClickListener,CardValueClientListener {
	private ImageButton shoptop_back;
	private ImageButton foot_map;
	private ImageButton small_search;
	private ImageButton choujiang;
	private ListView nearby_list;
	/**
	 * One adapter instance is reused; each result callback re-attaches it with setAdapter, which
	 * makes the ListView read getCount again.
	 */
	private nearbyadapter nearbyada = new nearbyadapter();
	private ImageButton lon;
	private ImageButton atm;
	private ImageButton yinghang;
	private ImageButton kayou;
	/**
	 * Page number sent with the card friend request; nothing here reassigns it, so it stays "1".
	 */
	private String pageNo = "1";
	private List<Shop> slist = null;
	private List<BankInfor> blist = null;
	private List<NewCardFriend> clist = null;
	private LinearLayout warmingMess;
	/**
	 * Written by getLocation and by the GPS listener, but no request here reads it; requests use
	 * loc.
	 */
	private GeoPoint gp_now;
	private LocationManager lm;
	/**
	 * Set once in getLocation. Every later request reads its latitude and longitude, so GPS fixes
	 * that arrive after start-up do not move the search.
	 */
	private Location loc;
	/**
	 * Fallback coordinates, sent only when neither the providers nor LocationUtil yield a
	 * Location.
	 */
	private double lat = 31.243928;
	private double lng = 121.538459;
	/**
	 * Active tab: 1 shops, 2 bank, 3 ATM, 4 card friends. A click on the tab already active sends
	 * nothing. It starts at 1 because onCreate loads shops.
	 */
	private int banktype = 1;
	/**
	 * Replaced by each dialog() call; the callbacks dismiss whichever dialog is current.
	 */
	private ProgressDialog proDialog=null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Card filter sent with shop and bank requests; normalised in onCreate.
	 */
	private String cardString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearby);
		SessionManager.redirect(this);
		SharedPreferences settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		// Pads the saved cardName to three comma-terminated slots, with "0" filling the gaps.
		// String.split drops trailing empty parts, so "A" and "A," both become "A,0,0," and "A,B,"
		// becomes "A,B,0,". An empty setting becomes "0". Anything else, such as "A,B,C," or ",B"
		// (whose first part is empty), is kept exactly as saved.
		if (cardString.equals("")) {
			cardString = "0";
		} else if (cardString.split(",").length==1 && !cardString.split(",")[0].equals("")) {
			cardString = cardString.split(",")[0] + ",0,0,";
		} else if (cardString.split(",").length==2 && !cardString.split(",")[0].equals("") && !cardString.split(",")[1].equals("")) {
			cardString = cardString.split(",")[0] + "," + cardString.split(",")[1] + ",0,";
		} else {
			cardString = settings.getString("cardName", "");
		}
		
		choujiang = (ImageButton) findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);
		shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);
		warmingMess = (LinearLayout) findViewById(R.id.warmingMess);
		foot_map = (ImageButton) findViewById(R.id.foot_map);
		foot_map.setOnClickListener(this);
		nearby_list = (ListView) findViewById(R.id.nearby_list);
		lon = (ImageButton) findViewById(R.id.lon);
		lon.setOnClickListener(this);
		atm = (ImageButton) findViewById(R.id.atm);
		atm.setOnClickListener(this);
		yinghang = (ImageButton) findViewById(R.id.yinghang);
		yinghang.setOnClickListener(this);
		kayou = (ImageButton) findViewById(R.id.kayou);
		kayou.setOnClickListener(this);
		small_search = (ImageButton) findViewById(R.id.small_search);
		small_search.setOnClickListener(this);
		banktype = 1;
		// Must run in onCreate: it assigns lm, which onResume and onPause use next.
		getLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.redirect(this);
		// Registers the listener that onPause removed. On first start this repeats the request
		// already made in getLocation with the same listener.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, nowme);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GPS runs only while the screen shows; onResume starts it again.
		lm.removeUpdates(nowme);
	}
	/**
	 * Picks a position in falling order of preference: any provider's cached fix, the best
	 * provider's cached fix, LocationUtil, then the default lat and lng. It then starts the first
	 * shop search with that position.
	 */
	public void getLocation() {
		//获得LocationManager对象  
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);           
        //设置位置更新监听！
        Location reLocation = null;
        // GPS updates go to nowme and only refresh gp_now.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, nowme);  
        // Takes the cached fix of the first provider that has one, in the order getAllProviders
        // returns them.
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
        // With no cached fix, asks for the provider that best matches these criteria. Passing
        // false to getBestProvider lets it choose a disabled provider too; that provider's last
        // known location is then tried.
        if (reLocation == null) {
	        Criteria mCriteria = new Criteria();    
	        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);     //设置查使用哪个信息（GPS/WIFI）的精度 
	        mCriteria.setAltitudeRequired(false);          //设置是否要求海拔 
	        mCriteria.setBearingRequired(false);           //设置是否要求方位 
	        mCriteria.setCostAllowed(true);                //设置是否允许运营商收费 
	        mCriteria.setPowerRequirement(Criteria.POWER_LOW);    //设置对电源的需求
	      //获取最佳服务对象
	        String provider = lm.getBestProvider(mCriteria, false);
	         //获取Location           
	        reLocation = lm.getLastKnownLocation(provider); 
	    	if (reLocation!=null){
	    		gp_now = LocationUtil.getGeoByLocation(reLocation); 
	    	} else {
	    		gp_now = LocationUtil.getNowGeoPoint(this);
	    	}
        }
        // If this is still null, LocationUtil.getNowLoaction is tried, and failing that the
        // default coordinates are sent. Either way a dialog opens and the answer arrives in
        // clientDidGetTheShopsByLocation.
        loc = reLocation;
    	if (loc == null) {
    		loc = LocationUtil.getNowLoaction(this);
    	}
		if (loc!=null){
			dialog();
			SessionManager.getShopByLocation(String.valueOf(loc.getLatitude()),String.valueOf(loc.getLongitude()), "2" ,"10",cardString);
		} else {
			dialog();
			SessionManager.getShopByLocation(String.valueOf(lat),String.valueOf(lng), "2" ,"10",cardString);
		}
	}

	/**
	 * Only onLocationChanged does any work, turning each fix into gp_now. loc, and therefore every
	 * request, keeps the start-up position.
	 */
	private LocationListener nowme= new LocationListener() {
		@Override
	    public void onStatusChanged(String provider, int status, Bundle extras)
		{
	
		}
		
		@Override
		public void onProviderEnabled(String provider)
		{
	    
		}
		
		@Override
		public void onProviderDisabled(String provider) 
		{
	    
		}
		
		@Override
		public void onLocationChanged(Location location) 
		{
			gp_now = LocationUtil.getGeoByLocation(location); 
		}
	};
	
	/**
	 * Opened from a card friend row when Constants.loginstate is 0.
	 */
	public void intentActivity() {
		Intent intent = new Intent(this, NewLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Each call builds and shows a new dialog. Every request path calls it just before its
	 * SessionManager call, and the matching callback dismisses it.
	 */
	private void dialog(){
		  proDialog = new ProgressDialog(this);
		  proDialog.setMessage("请稍等...");
		  proDialog.show();
	 }
	
	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot){
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);
		notify();
	}
	
    ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(this);

	// Refreshes the list when the screenshot daemon reports new images
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
				((BaseAdapter) nearby_list.getAdapter()).notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each tab branch swaps the four button backgrounds so only the chosen tab shows its
		// selected image. It sends its request only when banktype differs, then records the new
		// banktype; the reply replaces the shown list.
		switch (v.getId()){
		case R.id.choujiang: {
			Intent intent = new Intent(this, JiangAcivity.class);
			startActivity(intent);
			break;
		}
		case R.id.shoptop_back:
			finish(); 
			break;
		case R.id.foot_map:
			// The city list comes back in clientDidGetCity, which opens MyLocationActivity.
			SessionManager.getcity("123456");
			break;
		case R.id.small_search:
			Intent serarintent = new Intent(this, ShopSeachActivity.class);
			startActivity(serarintent);
			break;
		case R.id.lon:
			//全部客户
			if (banktype != 1) {
				// Only this tab restores R.drawable.lon; the other tabs set this button to
				// R.drawable.shangcheng.
				lon.setBackgroundResource(R.drawable.lon);
				yinghang.setBackgroundResource(R.drawable.yinhang);
				atm.setBackgroundResource(R.drawable.atm);
				kayou.setBackgroundResource(R.drawable.kayou);
				if (loc!=null){
					dialog();
					SessionManager.getShopByLocation(String.valueOf(loc.getLatitude()),String.valueOf(loc.getLongitude()), "2" ,"10", cardString);
				} else {
					dialog();
					SessionManager.getShopByLocation(String.valueOf(lat),String.valueOf(lng), "2" ,"10", cardString);
				}
				banktype = 1;
			}
			break;
		case R.id.atm:
			//ATM信息
			if (banktype != 3) {
				lon.setBackgroundResource(R.drawable.shangcheng);
				yinghang.setBackgroundResource(R.drawable.yinhang);
				atm.setBackgroundResource(R.drawable.atm1);
				kayou.setBackgroundResource(R.drawable.kayou);
				dialog();
				if (loc!=null){
					SessionManager.getTheBankInfor(String.valueOf(loc.getLatitude()),String.valueOf(loc.getLongitude()), "2","ATM", String.valueOf(Constants.juli), cardString);
				} else {
					SessionManager.getTheBankInfor(String.valueOf(lat),String.valueOf(lng), "2","ATM", String.valueOf(Constants.juli), cardString);
				}
				banktype = 3;
			}
			break;
		case R.id.yinghang:
			//银行信息
			if (banktype != 2) {
				lon.setBackgroundResource(R.drawable.shangcheng);
				yinghang.setBackgroundResource(R.drawable.bank);
				atm.setBackgroundResource(R.drawable.atm);
				kayou.setBackgroundResource(R.drawable.kayou);
				dialog();
				if (loc!=null){
					SessionManager.getTheBankInfor(String.valueOf(loc.getLatitude()),String.valueOf(loc.getLongitude()), "2","BANK", String.valueOf(Constants.juli), cardString);
				} else {
					SessionManager.getTheBankInfor(String.valueOf(lat),String.valueOf(lng), "2","BANK",  String.valueOf(Constants.juli), cardString);
				}
				banktype = 2;
			}
			break;
		case R.id.kayou:
			//卡友信息
			if (banktype != 4) {
				lon.setBackgroundResource(R.drawable.shangcheng);
				yinghang.setBackgroundResource(R.drawable.yinhang);
				atm.setBackgroundResource(R.drawable.atm);
				kayou.setBackgroundResource(R.drawable.kayou1);
				dialog();
				if (loc!=null){
					SessionManager.newnearby(String.valueOf(loc.getLatitude()),String.valueOf(loc.getLongitude()),pageNo);
				} else {
					SessionManager.newnearby(String.valueOf(lat),String.valueOf(lng),pageNo);
				}
				banktype = 4;
			}
			break;
		}
	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage) {
		// Any failed operation ends the same way: the current dialog closes and a short network
		// error toast shows, leaving the list as it was.
		proDialog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {

	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	/**
	 * One adapter serves all four tabs. It shows whichever list is non-null, checking slist
	 * first, then blist, then clist. The result callbacks null the other two lists, so normally
	 * only one list is active.
	 */
	class nearbyadapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Size of the first non-null list, checked in slist, blist, clist order. The inner > 0
			// tests just yield the size, e.g. 3 shops give 3. When slist and blist are both null,
			// clist must be set, because it is read without a null check.
			return slist!=null ? (slist.size() > 0 ? slist.size() : 0) : (blist!=null? (blist.size() > 0 ? blist.size() : 0) : (clist.size() > 0 ? clist.size() : 0));
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the element; rows read their items straight from
			// the lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. All three kinds
			// use R.layout.shop and differ only in label, icon and tap action.
			View nearbyview;
			
			if (slist != null) {
				nearbyview = LayoutInflater.from(NearbyActivity.this).inflate(
						R.layout.shop, null);
				TextView txtName = (TextView) nearbyview.findViewById(R.id.txtName);
				txtName.setText(slist.get(position).getShop_name());
				final ImageView imglogo = (ImageView) nearbyview.findViewById(R.id.imgLogo);
				imglogo.setBackgroundResource(R.drawable.icon);
				// The same listener goes on the logo, the name and the whole row, so a tap
				// anywhere opens details. position is captured as final, and the list is read at
				// tap time.
				final View.OnClickListener click = new View.OnClickListener(){
					public void onClick(View v) {
						dialog();
						// The reply arrives in clientDidGetShopByShopId.
						SessionManager.getShopByShopId(slist.get(position).getId(),cardString);
					}
				};
				imglogo.setOnClickListener(click);
				txtName.setOnClickListener(click);
				nearbyview.setOnClickListener(click);
			} else if (blist != null) {
				nearbyview = LayoutInflater.from(NearbyActivity.this).inflate(
						R.layout.shop, null);
				TextView txtName = (TextView) nearbyview.findViewById(R.id.txtName);
				txtName.setText(blist.get(position).getName());
				final ImageView imglogo = (ImageView) nearbyview.findViewById(R.id.imgLogo);
				imglogo.setBackgroundResource(R.drawable.icon);
				final View.OnClickListener click = new View.OnClickListener(){
					public void onClick(View v) {
						dialog();
						// Unlike the shop tap, only the id is sent, without cardString.
						SessionManager.newbankdetail(blist.get(position).getId());
					}
				};
				imglogo.setOnClickListener(click);
				txtName.setOnClickListener(click);
				nearbyview.setOnClickListener(click);
			} else {
				nearbyview = LayoutInflater.from(NearbyActivity.this).inflate(
						R.layout.shop, null);
				TextView txtName = (TextView) nearbyview.findViewById(R.id.txtName);
				txtName.setText(clist.get(position).getNickname());
				final ImageView imglogo = (ImageView) nearbyview.findViewById(R.id.imgLogo);
				imglogo.setBackgroundResource(R.drawable.cardvalueicon);
				final View.OnClickListener click = new View.OnClickListener(){
					public void onClick(View v) {
						// Users with loginstate 0 go to login. The others open
						// CardfriendDetailActivity with the friend's id under "userid". No request
						// is sent, so no dialog is shown.
						if (Constants.loginstate == 0) {
							intentActivity();
						} else {
							Intent intent = new Intent(NearbyActivity.this, CardfriendDetailActivity.class);
							intent.putExtra("userid", clist.get(position).getId());
							NearbyActivity.this.startActivity(intent);
						}
					}
				};
				imglogo.setOnClickListener(click);
				txtName.setOnClickListener(click);
				nearbyview.setOnClickListener(click);
			}
			return nearbyview;
		}
	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {
		
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {
		proDialog.dismiss();
		// Only the first shop is used, so the list must hold at least one. It is wrapped in a
		// ParcelShop and handed to NewDetailActivity under "shop_location".
		Shop ps = shops.get(0);
		ParcelShop pas = new ParcelShop(ps);
		Intent intent = new Intent(this, NewDetailActivity.class);
		intent.putExtra("shop_location", pas);
		startActivity(intent);
	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {
		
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
	public void clientDidPayOk(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidPayLessMoney(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
			Message message) {
		
	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {
		
	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,List<Choujiang> list) {
		
	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,List<Qiandao> list) {
		
	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus,List<Shop> list) {
		
	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {
		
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
		// A non-empty result shows the list again; an empty result hides the list and shows
		// warmingMess, and it leaves slist unchanged. The other lists are nulled either way.
		if (shops.size() > 0) {
			slist = shops;
			nearby_list.setAdapter(nearbyada);
			nearby_list.setVisibility(View.VISIBLE);
			warmingMess.setVisibility(View.GONE);
		} else {
			nearby_list.setVisibility(View.GONE);
			warmingMess.setVisibility(View.VISIBLE);
		}
		blist = null;
		clist = null;
		proDialog.dismiss();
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
		// The list is passed on through the static Constants.cityLoc, not through the intent.
		Constants.cityLoc = cityLst;
		Intent intent = new Intent(this, MyLocationActivity.class);
    	startActivity(intent);
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bankLst) {
		// Same pattern as the shop callback. A non-empty reply becomes blist and re-attaches the
		// adapter; an empty one hides the list and shows warmingMess. slist and clist are cleared
		// either way, and blist keeps its old value on an empty reply.
		if (bankLst.size() > 0) {
			blist = bankLst;
			nearby_list.setAdapter(nearbyada);
			nearby_list.setVisibility(View.VISIBLE);
			warmingMess.setVisibility(View.GONE);
		} else {
			nearby_list.setVisibility(View.GONE);
			warmingMess.setVisibility(View.VISIBLE);
		}
		slist = null;
		clist = null;
		proDialog.dismiss();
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
		// Same pattern again for NewCardFriend results: a non-empty list becomes clist, an empty
		// one shows warmingMess, and slist and blist are cleared in both cases.
		if (list.size() > 0) {
			clist = list;
			nearby_list.setAdapter(nearbyada);
			nearby_list.setVisibility(View.VISIBLE);
			warmingMess.setVisibility(View.GONE);
		} else {
			nearby_list.setVisibility(View.GONE);
			warmingMess.setVisibility(View.VISIBLE);
		}
		slist = null;
		blist = null;
		proDialog.dismiss();
	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		proDialog.dismiss();
		// Only the first Newstore is used, so the list must hold at least one. It is wrapped in a
		// ParcelBank and sent to Newbankdetail under the same "shop_location" key as the shop
		// detail screen.
		Newstore ps = list.get(0);
		ParcelBank pas = new ParcelBank(ps);
		Intent intent = new Intent(this, Newbankdetail.class);
		intent.putExtra("shop_location", pas);
		startActivity(intent);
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
