/*
 * Shows a login screen or a store list, chosen by Constants.loginstate; after a successful login,
 * clientNewLogin builds the store screen in place. Store pages arrive in clientnewfoot. Page 1
 * replaces storelist and later pages are appended to it. A short first page or an empty later page
 * sets loading and removes the footer, which stops requests triggered by scrolling. The scroll
 * listener, the spinner listener and the callbacks all share pageNo, loading, lastItem, num and
 * storelist, so a spinner change resets pageNo and restores the footer before it asks again.
 * Tapping a row requests that shop by id, and clientDidGetShopByShopId then opens
 * NewDetailActivity.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.gardatro.cardvalue.util.AsyncImageLoader;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either the login form or, once logged in, a paged store list loaded through
 * SessionManager.newfoot. Of the CardValueClient callbacks, only login, shop-by-id and newfoot
 * results and failures do anything here.
 */
public class FootActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,CardValueClientListener{
	
	private ImageButton handreg, autoreg, choujiang, login;
	private ProgressDialog proDialog = null;
	private EditText Username1, firstPass1;
	private TextView Isagree;
	private ImageButton foot_map ,shoptop_back;
	private Spinner spinner;
	private Shop ps;
	private ListView foot_listview;
	/**
	 * The one adapter instance behind the list; clientnewfoot sets its count from num before
	 * attaching it.
	 */
	private footadapter adapter = new footadapter();
	/**
	 * Set to 1 while the terms checkbox is checked; the handreg button opens RegActivity only in
	 * that state.
	 */
	private int panduan=0;
	private String cardString;
	private String cityId;
	private ArrayAdapter<String> aspnCountries;
	private CheckBox tiaokuan;
	private List<String> allcountries;
	private List<Newstore> storelist = null;
	private LinearLayout foot_layout;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	/**
	 * Index of the last visible row, kept by onScroll; it equals adapter.getCount() when the
	 * footer, which sits right after the store rows, is the last row on screen.
	 */
	private int lastItem = 0;
	/**
	 * Incremented before each scroll request, reset to 1 on a spinner change, and decremented
	 * again when a later-page request fails.
	 */
	private int pageNo =1;
	private int count = 0;
	/**
	 * True once no more pages are expected, meaning the footer has been removed; the spinner
	 * listeners clear it and add the footer back.
	 */
	private boolean loading = false;
	/**
	 * Running total of stores in storelist; it is copied into adapter.count so getView never reads
	 * past the list.
	 */
	private int num = 0;// 记录新增item个数
	/**
	 * Month value sent with newfoot; the spinner label with 月 stripped, for example "3月" becomes
	 * "3".
	 */
	private String month="1";
	private static final String[] data = {"1月","3月","6月"};
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private SharedPreferences settings;//读取缓存的类
	
	/**
	 * Must run after spinner has been found in the current layout; it fills the spinner with the
	 * three labels in data.
	 */
	private void find_and_modify_view() {
		allcountries = new ArrayList<String>();
		for (int i =0; i < data.length; i += 1) {
		allcountries.add(data[i]); 
		}
		aspnCountries = new ArrayAdapter<String>(FootActivity.this,android.R.layout.simple_spinner_item, allcountries);
		aspnCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aspnCountries);	
	}
	/**
	 * 生命周期函数
	 */
	protected void onResume() {
		super.onResume();
		// Runs on every resume, in addition to the calls that follow each setContentView.
		SessionManager.redirect(this);
	}
	/**
	 * city_choice表里面存的cityId和cardString的数据
	 */
	public void getString(){
		settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		cityId = settings.getString("cityId", String.valueOf(2));
		if(cityId.equals("")){
			cityId = "2";
		}
		if(cardString.equals("")){
			cardString = "0";
		}else if(cardString.split(",").length==1&&!cardString.split(",")[0].equals("")){
			cardString = cardString.split(",")[0] + ","+"0"+","+"0"+",";
		}else if(cardString.split(",").length==2&&!cardString.split(",")[0].equals("")&&!cardString.split(",")[1].equals("")){
			cardString = cardString.split(",")[0] + ","+cardString.split(",")[1]+","+"0"+",";	
		}else{
			cardString = settings.getString("cardName", "");
		}
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// loginstate 0 shows the login form; any other value shows the store list directly.
		if(Constants.loginstate==0){
		setContentView(R.layout.userlogin);
		SessionManager.redirect(this);
		Username1 =(EditText) findViewById(R.id.Username1);
		firstPass1 =(EditText) findViewById(R.id.firstPass1);
		Isagree =  (TextView)findViewById(R.id.Isagree);
		login = (ImageButton) findViewById(R.id.login);
		login.setOnClickListener(this);
		tiaokuan = (CheckBox)findViewById(R.id.tiaokuan);
		tiaokuan.setOnCheckedChangeListener(this);
		handreg = (ImageButton) findViewById(R.id.handreg);
		handreg.setOnClickListener(this);
		choujiang = (ImageButton) findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);
		// The span covers all six characters of the title text, and LinkMovementMethod makes it
		// respond to taps.
		SpannableString sp = new SpannableString("《服务条款》");
		sp.setSpan(new URLSpan("http://www.terms.example/agreement.html"), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		Isagree.setText(sp);
		Isagree.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
		setContentView(R.layout.foot);
		SessionManager.redirect(this);
		getString();
		shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);
		
		foot_map = (ImageButton) findViewById(R.id.foot_map);
		foot_map.setOnClickListener(this);
	
		spinner = (Spinner) findViewById(R.id.spinner01);
		foot_listview = (ListView) findViewById(R.id.foot_listview);
		foot_layout = (LinearLayout) findViewById(R.id.foot_layout);
		// The footer is added here, before clientnewfoot first calls setAdapter, and it stays
		// until a short or empty page removes it.
		loadingLayout = (LinearLayout) getLayout();
		foot_listview.addFooterView(loadingLayout);
		registerForContextMenu(foot_listview);
		foot_listview.setOnScrollListener(new AbsListView.OnScrollListener(){
		public void onScrollStateChanged(AbsListView view, int scrollState){
		// Requests the next page only when scrolling stops with the footer as the last visible row
		// and paging has not ended; this listener does not check the current list size.
		if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE){
		if (!loading){
		pageNo = pageNo + 1;
		// getLocationInfo is called twice, and each call does its own lookup; the parts before and
		// after the comma are sent as latitude and longitude.
		SessionManager.newfoot(Constants.userId,String.valueOf(pageNo),"get","",getLocationInfo().split(",")[0],getLocationInfo().split(",")[1],month);
	}}}
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 25 with 6 visible rows gives 30, which matches a count of
		// 30 when the footer is showing.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		}});
		find_and_modify_view();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
                    long arg3) {  
            	// "6月" becomes "6", which is then sent as the month.
            	month =  spinner.getSelectedItem().toString().replace("月", "").trim();
            	dialog();
            	// Resetting to page 1 makes clientnewfoot replace the list instead of appending to
            	// it. onCreate makes no other newfoot request, so this listener is what loads the
            	// first page. A last page seen in the previous month ended paging; start it again.
            	pageNo = 1;
            	// Puts back the footer that was removed when the previous month's paging ended.
            	if(loading){loading = false;foot_listview.addFooterView(loadingLayout);}
            	SessionManager.newfoot(Constants.userId,String.valueOf(pageNo),"get","",getLocationInfo().split(",")[0],getLocationInfo().split(",")[1],month);  
            }  
            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {  
            }  
        });  
		}
	}
	
	 private String getLocationInfo(){
	    	// A fixed fallback pair is returned when there is no last known network location (a
	    	// null location throws inside the try) or when any other exception occurs.
	    	String locationInfo = "31.243928,121.538459";	
	    	try{
	    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    	Location location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    	locationInfo = location.getLatitude()+ "," + location.getLongitude();
	    	}catch(Exception e){}
	    	return locationInfo;
	    }
	
	/**
	 * Checks trimmed values, so "   " counts as empty; only the first empty field gets a toast.
	 */
	public boolean vail(String username,String password){
		boolean flag=true;
		if(username.trim().equals("")){
			Toast.makeText(FootActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
			flag=false;
		}else if(password.trim().equals("")){
			Toast.makeText(FootActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
			flag=false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			if(vail(Username1.getText().toString(),firstPass1.getText().toString())){
				// The trimmed credentials are kept in Constants and sent together with the current
				// location.
				Constants.loginid = Username1.getText().toString().trim();
				Constants.password = firstPass1.getText().toString().trim();
				SessionManager.newlogin(Username1.getText().toString().trim(),firstPass1.getText().toString().trim(),getLocationInfo().split(",")[0],getLocationInfo().split(",")[1]);
				Constants.inputcontrol = "1";
				// This dialog is dismissed in clientNewLogin, on success or failure, or in
				// clientDidFailWithError.
				proDialog = new ProgressDialog(FootActivity.this);
				proDialog.setMessage("请稍等...");
				proDialog.show();
			}
			break;
		case R.id.foot_map:
			Intent intent = new Intent(FootActivity.this, FootMapActivity.class);
			startActivity(intent);
			break;
		case R.id.handreg:
			if(panduan==1){
			Intent intent1 = new Intent(FootActivity.this, RegActivity.class);
			startActivity(intent1);
		    }else{Toast.makeText(FootActivity.this, "请先阅读服务条款", Toast.LENGTH_SHORT).show();}
			break;
		case R.id.choujiang:
			Intent intent2 = new Intent(FootActivity.this, JiangAcivity.class);
			startActivity(intent2);
			break;
		case R.id.shoptop_back:
			finish();
		}
	}

	/**
	 * Each call creates a new dialog and overwrites proDialog, so callbacks dismiss only the most
	 * recent one.
	 */
	private void dialog() {
		proDialog = new ProgressDialog(FootActivity.this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
		if (ischeck == true) {
			panduan = 1;
		} else {
			panduan = 0;
		}
	}
	/**
	 * Redraws the list when ScreenshotDownloadDaemon broadcasts REFRESH.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {   //刷新通知的
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored.
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
				((BaseAdapter) foot_listview.getAdapter()).notifyDataSetChanged();
			}
		}
	};
ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(this);
/**
 * notify() wakes one thread waiting on this activity's monitor; Java requires the caller to hold
 * that monitor, which the synchronized modifier provides.
 */
private synchronized void scheduleDownloadScreenshot(Screenshot sh) {   //加入下载队列并发送通知
	this.downlaodDaemon.addScreenshotDownloadQueue(sh);
	notify();
}
	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage) {
		// A failed later page (op 22) is asked for again on the next scroll.
		if (operation == 22 && pageNo > 1) {
			pageNo--;
		}
		proDialog.dismiss();
		// A reply (code 300 and up) has already been handled by its own callback.
		if (errorCode == CardValueClient.SC_UNKNOWN) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String html) {}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {}

	@Override
	public void clientDidPayOk(CardValueClient cctvClient) {}

	@Override
	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {}

	@Override
	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {}

	@Override
	public void clientDidPayLessMoney(CardValueClient cctvClient) {}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,PageShops shops) {}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,List<Shop> shops) {
		proDialog.dismiss();
		// Only the first shop is used; it is wrapped in ParcelShop so it can travel as the
		// "shop_location" extra.
		ps = shops.get(0);
		ParcelShop pas =new ParcelShop(ps);
		Intent intent_nd = new Intent(FootActivity.this,NewDetailActivity.class);
		intent_nd.putExtra("shop_location", pas);
		startActivity(intent_nd);
	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,List<Shop> people) {}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,List<Message> message) {}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {}
	
	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,List<Choujiang> chou) {}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,List<Qiandao> chou) {}
	
	@Override
	public void clientMylove(CardValueClient valueClient, int staus,List<Shop> mylove) {
		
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
	public void clientNewLogin(CardValueClient cctvClient, int state,List<NewUser> newUser) {
		// 200 means success: the keyboard is hidden, the first NewUser's id and nickname are
		// stored, and the same store screen as onCreate's else branch is built.
		if(state==200){
			Constants.loginstate= 1;
			InputMethodManager inputMethodManager =(InputMethodManager)
			login.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			Constants.userId = newUser.get(0).getId();
			Constants.nickname = newUser.get(0).getNickname();
			setContentView(R.layout.foot);
			SessionManager.redirect(this);
			getString();
			shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
			shoptop_back.setOnClickListener(this);
			
			// The map button is stored in the choujiang field here; its view id is still foot_map,
			// so onClick opens FootMapActivity.
			choujiang = (ImageButton) findViewById(R.id.foot_map);
			choujiang.setOnClickListener(this);
		
			spinner = (Spinner) findViewById(R.id.spinner01);
			foot_listview = (ListView) findViewById(R.id.foot_listview);
			foot_layout = (LinearLayout) findViewById(R.id.foot_layout);
			loadingLayout = (LinearLayout) getLayout();
			foot_listview.addFooterView(loadingLayout);
			registerForContextMenu(foot_listview);
			foot_listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState){
			if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE){
			// Unlike onCreate's listener, this one also needs more than 29 stores already loaded,
			// that is, at least one full page.
			if (!loading && storelist.size()>29){
			pageNo = pageNo + 1;
			SessionManager.newfoot(Constants.userId,String.valueOf(pageNo),"get","",getLocationInfo().split(",")[0],getLocationInfo().split(",")[1],month);
		}}}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
			}});
			find_and_modify_view();
			// Dismisses the login dialog before the spinner's first selection opens its own.
			proDialog.dismiss();
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
	            @Override  
	            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
	                    long arg3) {  
	            	month =  spinner.getSelectedItem().toString().replace("月", "").trim();
	            	pageNo = 1;
	            	if(loading){loading = false;foot_listview.addFooterView(loadingLayout);}
	            	dialog();
	            	SessionManager.newfoot(Constants.userId,String.valueOf(pageNo),"get","",getLocationInfo().split(",")[0],getLocationInfo().split(",")[1],month);  
	            }  
	            @Override  
	            public void onNothingSelected(AdapterView<?> arg0) {  
	            }  
	        });  
		}else{Toast.makeText(FootActivity.this, "用户或者密码不正确", Toast.LENGTH_SHORT).show();
		proDialog.dismiss();
		}
	}
	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,List<NewUser> newUser) {}
	
	/**
	 * count starts at 30 and is replaced by num after each page. getView reads storelist by
	 * position, so count must not exceed storelist's size. Each call inflates a new row and does
	 * not reuse convertView.
	 */
	class footadapter extends BaseAdapter{
		int count = 30;
		public int getCount() {
			return count;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				final LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(FootActivity.this).inflate(R.layout.shop, null);
				TextView txtName = (TextView) itemLayout.findViewById(R.id.txtName);
				txtName.setText(storelist.get(position).getStoreName());
				ImageView imglogo = (ImageView) itemLayout.findViewById(R.id.imgLogo);
				// Every row shows the same bundled icon.
				imglogo.setImageResource(R.drawable.icon);
				View.OnClickListener click = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog();
						// Sends the card string that getString normalised, along with the tapped
						// store's id.
						SessionManager.getShopByShopId(storelist.get(position).getStoreId(),cardString);
					}
				};
				imglogo.setOnClickListener(click);
				txtName.setOnClickListener(click);
				itemLayout.setOnClickListener(click);
				return itemLayout;
			}
		}
	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,List<Newstore> newstore) {
		// A state other than 200 changes nothing except dismissing the dialog.
		if(state==200){
			if(newstore!=null&&newstore.size()!=0){
				if(pageNo==1){
					storelist = newstore;
					num = storelist.size();
					adapter.count =num;
					foot_listview.setVisibility(View.VISIBLE);
					foot_layout.setVisibility(View.GONE);
					foot_listview.setAdapter(adapter);
					// A first page of 29 or fewer stores is treated as the only page.
					if(newstore.size()<=29){
						loading = true;
						foot_listview.removeFooterView(loadingLayout);
					}
				}else{
					// For example, num 30 plus a 30-store page gives 60; setting the adapter again
					// scrolls back to the top, so setSelection(50) moves the view to just before
					// the appended rows. A short later page does not end paging here; only an
					// empty page does.
					num = num+newstore.size();
					adapter.count = num;
					storelist.addAll(newstore);
					foot_listview.invalidate();
					foot_listview.setAdapter(adapter);
					foot_listview.setSelection(num-10);
					adapter.notifyDataSetChanged();
				}
			}else{
					// An empty or null first page (also after a month switch) hides the list and
					// shows foot_layout. On a later page, it marks the previous page as the last one.
					if(pageNo==1){
					foot_listview.setVisibility(View.GONE);
					foot_layout.setVisibility(View.VISIBLE);
				}else{loading = true;
					foot_listview.removeFooterView(loadingLayout);
				}
			}
		}
		proDialog.dismiss();
	}
	/**
	 * Builds the footer: a horizontal row holding a progress bar and the "加载中..." text, centred
	 * inside an outer LinearLayout. Each call replaces the progressBar field.
	 */
	public View getLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		return loadingLayout;
	}
	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state,List<NewBanktop> Banktop) {}
	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int state,List<NewCardFriend> cardfriend) {}
	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,List<Newstore> newstore) {}
	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,List<Newstore> newstore) {}
	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,String newFavorite) {
		
	}
	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,List<NewMessage> sendLetter) {
		
	}
}
