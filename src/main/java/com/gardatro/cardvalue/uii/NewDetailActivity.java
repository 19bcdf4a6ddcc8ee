/*
 * Shows one shop's details and lets a logged-in user favorite, sign in at, recommend and comment
 * on it. onCreate reads the ParcelShop extra into sp and builds the logo, star rating, bank logos,
 * offer lines and company lines from it. onResume then opens a progress dialog and asks
 * SessionManager for the shop's counts. Replies arrive through the listener callbacks, which fill
 * the four count labels and up to three comment rows; some of them send a further request before
 * the progress dialog is dismissed. The favorite, sign-in, recommend and comment actions first
 * check Constants.loginstate, while the map, lottery and more-comments buttons do not.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.gardatro.cardvalue.model.ParcelShop;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Screenshot;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.model.Yinhang;
import com.gardatro.cardvalue.util.AsyncImageLoader;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.math.BigDecimal;
import java.util.List;

/**
 * Shop detail screen. It fills itself from the ParcelShop in the intent, then sends SessionManager
 * requests whose results come back through the CardValueClientListener callbacks below. Only the
 * comment-list, count, favorite and failure callbacks act; the others are empty.
 */
public class NewDetailActivity extends Activity implements View.OnClickListener,CardValueClientListener{
	private LinearLayout shoucang;
	private LinearLayout personqiandao;
	private LinearLayout persontuijian;
	private LinearLayout pinglun;
	private LinearLayout IsUser;
	private LinearLayout inturduceText;
	private LinearLayout companyText;
	private LinearLayout ping_content;
	private RelativeLayout biaoshi;
	private TextView banktitle;
	private RatingBar ratingbar;
	private ImageView imgMap;
	private ParcelShop pas;
	private ImageButton choujiang;
	private ImageButton search_more;
	private Shop sp;
	private TextView IsuserText;
	private EditText neirongkuang;
	private TextView foot,recomm,comm,favor;
	/**
	 * Dialog id passed to showDialog for the comment box; onCreateDialog matches it in its switch.
	 */
	private final int ping=0;
	private Bitmap src=null;
	private TextView number;
	private RatingBar rating;
	private Bitmap map=null;
	private ImageButton googlemap;
	/**
	 * One loader serves both the shop logo and the bank logos; it returns a bitmap at once when
	 * cached, else null, and later calls the callback.
	 */
	private AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	/**
	 * Holds the most recently shown progress dialog; the callbacks dismiss whatever it points to
	 * at that moment.
	 */
	private ProgressDialog proDialog=null;
	private List<Newstore> slist=null;
	/**
	 * Last comment list received; the row loops read entries from it rather than from their
	 * parameter, which is the same list once assigned.
	 */
	private List<NewUser> ulist=null;
	/**
	 * Created with this activity; scheduleDownloadScreenshot adds work to its queue.
	 */
	ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(
	this);
 @Override
 protected void onResume() {
  super.onResume();
  SessionManager.redirect(this);
  
  // Runs on every return to the screen, so the counts are fetched again each time; the dialog
  // opened here stays up until a callback dismisses it.
  dialog();
  SessionManager.newshopcount(sp.getId());
 }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newshopdetail);
		SessionManager.redirect(this);
		// The screen needs this extra: sp is taken from it, and freshView, carddisplay, display
		// and compdisplay all read sp.
		pas=	getIntent().getParcelableExtra("shop_location");
		if(pas!=null){
			sp=pas.getShop();
			 System.out.println(sp.getContact());
		}
		foot=(TextView)findViewById(R.id.foot);
		recomm=(TextView)findViewById(R.id.recomm);
		comm=(TextView)findViewById(R.id.comm);
		favor=(TextView)findViewById(R.id.favor);
		biaoshi=(RelativeLayout)findViewById(R.id.biaoshi);
		googlemap=(ImageButton)findViewById(R.id.map);
		googlemap.setOnClickListener(this);
	    IsuserText=(TextView) findViewById(R.id.IsuserText);
		ratingbar=(RatingBar)findViewById(R.id.ratingbar);
		imgMap=(ImageView) findViewById(R.id.imgMap);
		banktitle=(TextView) findViewById(R.id.banktitle);
		inturduceText=(LinearLayout) findViewById(R.id.inturduceText);
		companyText=(LinearLayout) findViewById(R.id.companyText);
		IsUser=(LinearLayout) findViewById(R.id.IsUser);
		pinglun=(LinearLayout) findViewById(R.id.layoutFree3);
		pinglun.setOnClickListener(this);
		shoucang=(LinearLayout) findViewById(R.id.layoutFree);
		shoucang.setOnClickListener(this);
		personqiandao=(LinearLayout) findViewById(R.id.layoutFree1);
		personqiandao.setOnClickListener(this);
		persontuijian=(LinearLayout) findViewById(R.id.layoutFree2);
		persontuijian.setOnClickListener(this);
		choujiang=(ImageButton)findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);
		ping_content=(LinearLayout) findViewById(R.id.ping_content);
		search_more=(ImageButton) findViewById(R.id.search_more);
		search_more.setOnClickListener(this);
		// freshView only sets values, but the other three append views, so running them a second
		// time would duplicate rows.
		freshView();
		carddisplay();
		display();
		compdisplay();
	}
	/**
	 * Each call creates and shows a new ProgressDialog and stores it in proDialog for the
	 * callbacks to dismiss.
	 */
	private void dialog(){
		proDialog = new ProgressDialog(this);  
        proDialog.setMessage("请稍等...");  
        proDialog.show();
	}
	public void logochange(final String logo_url){
		// The tag ties the view to this URL so the callback below can find it again; a later call
		// with another URL changes the tag, and a load for the old URL then finds no view.
		imgMap.setTag(logo_url);
		Bitmap cacheddrawable=asyncImageLoader.loadDrawable(logo_url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						// The lookup only succeeds if imgMap lies inside biaoshi.
						ImageView ivchild_img = (ImageView) biaoshi
								.findViewWithTag(logo_url);
						if (ivchild_img!= null) {
							ivchild_img.setImageBitmap(imageDrawable);
						}
					}
				});
		// Null means not cached yet: a placeholder shows until the callback sets the real bitmap.
		if (cacheddrawable == null) {
			imgMap.setImageResource(R.drawable.icon1);
			Log.e("Adapter", "null");
		} else {
			imgMap.setImageBitmap(cacheddrawable);
		}
	}
	private void freshView(){
		// Any value containing "http:" or "https:" is used as is. Everything else gets the image host
		// prefixed.
		if(sp.getLogo_url().indexOf("http:")!=-1||sp.getLogo_url().indexOf("https:")!=-1){
			logochange(sp.getLogo_url());
		}else{
			logochange("http://www.shopimages.example"+sp.getLogo_url());
		}
		// A literal "null" string or a blank name hides the title rather than showing it.
		String name=sp.getShop_name();
		if(name.equals("null")||name.trim().equals("")){
			banktitle.setVisibility(View.GONE);
		}else {
			banktitle.setText(name);
			banktitle.setTextColor(Color.rgb(248, 184, 35));
		}
		// The integral is divided by 20 to get stars: "80" gives 4.0 and "50" gives 2.5, while a
		// "null" or blank value shows 3.0.
		if(sp.getIntegral().equals("null")||sp.getIntegral().trim().equals("")){
			float num=3.0f;
			ratingbar.setRating(num);
		}else{
			float nums=Float.parseFloat(sp.getIntegral())/20;
			ratingbar.setRating(nums);
		}
	}
	private void carddisplay(){
			// One 40x40 image per bank entry with a 15px right margin, tagged by its logo path so
			// the async callback can find it in IsUser.
			if(sp.getYinhangs().size()>0){
			    for (int i = 0; i < sp.getYinhangs().size(); i++) {
			    	final Yinhang yin=sp.getYinhangs().get(i);
			    	ImageView img=new ImageView(this);
			    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
			    	params.setMargins(0, 0, 15, 0);
			    	img.setLayoutParams(params);
						img.setTag(yin.getYinhanglogopath());
			             Bitmap cacheddrawable=asyncImageLoader.loadDrawable(yin.getYinhanglogopath(),
		            		new AsyncImageLoader.ImageCallback() {
		               			@Override
		               			public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
		               				// Looks the image up by tag inside IsUser; if no view there
		               				// carries the tag, the bitmap is dropped.
		               				ImageView ivchild_img = (ImageView)IsUser.findViewWithTag(yin.getYinhanglogopath());
							if (ivchild_img != null) {
								ivchild_img.setImageBitmap(imageDrawable);
							}
						}
					});
					if (cacheddrawable == null) {
						img.setImageResource(R.drawable.icon);
						Log.e("Adapter", "null");
					} else {
						img.setImageBitmap(cacheddrawable);
						}
			    	IsUser.addView(img);
			    }
			}else{
		    	// With no bank entries the IsuserText label is hidden and no logos are added.
		    	IsuserText.setVisibility(View.GONE);
		    }
		}
	/**
	 * Writes a header, then name, offer and end date for each bank entry. With no entries a single
	 * "无" line is shown.
	 */
	private void display(){
			TextView show1=new TextView(this);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(20, 0, 0, 0);
			show1.setLayoutParams(params1);
			show1.setText("优惠信息");
			show1.setTextSize(20);
			show1.setTextColor(Color.rgb(248, 184, 35));
			
			inturduceText.addView(show1);
			if(sp.getYinhangs().size()>0){
			    for (int i = 0; i < sp.getYinhangs().size(); i++) {
			    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			    	LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    	params.setMargins(20, 0, 0, 0);
			    	TextView bankname = new TextView(this);
			    	TextView bankmessage = new TextView(this);
			    	TextView bankdate = new TextView(this);
			    	bankname.setLayoutParams(params);
			    	bankmessage.setLayoutParams(params);
			    	bankdate.setLayoutParams(params);
			    	bankname.setText(sp.getYinhangs().get(i).getYinhangname()+":");
			    	// The trailing newline leaves a blank gap between the offer text and its
			    	// end-date line.
			    	bankmessage.setText( sp.getYinhangs().get(i).getOther()+"\n");
			    	bankdate.setText("截止日期：\t"+sp.getYinhangs().get(i).getEndtime());
			    	inturduceText.addView(bankname);
			    	inturduceText.addView(bankmessage);
				 	inturduceText.addView(bankdate);
				 	bankname.setTextColor(getResources().getColor(R.color.black));
				 	bankmessage.setTextColor(getResources().getColor(R.color.black));
				 	bankdate.setTextColor(getResources().getColor(R.color.black));
			     }
		}else{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			    	LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    	params.setMargins(20, 0, 0, 0);
			TextView textview = new TextView(this);
			textview.setLayoutParams(params);
			textview.setText("无");
			textview.setTextColor(getResources().getColor(R.color.black));
			inturduceText.addView(textview);
		}
		}
		/**
		 * Appends a header, then the info text, then contact and address lines; each of those two
		 * is added only when its value is not the empty string, so a shop with neither shows just
		 * the header and info.
		 */
		private void compdisplay(){

					TextView show1=new TextView(this);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.setMargins(20, 0, 0, 0);
					show1.setLayoutParams(params1);
					show1.setText("公司信息");
					show1.setTextSize(20);
					show1.setTextColor(Color.rgb(248, 184, 35));
					companyText.addView(show1);		
					
					TextView company = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(20, 0, 0, 0);
					company.setLayoutParams(params);
					company.setText(sp.getInfo()+"\n");
					company.setTextColor(getResources().getColor(R.color.black));
					companyText.addView(company);
					
					if(!sp.getContact().equals("")){
					TextView mobile = new TextView(this);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    	params2.setMargins(20, 0, 0, 0);
					mobile.setLayoutParams(params2);
					mobile.setText("电话："+"\t"+sp.getContact()+"\n");
					mobile.setTextColor(getResources().getColor(R.color.black));
					companyText.addView(mobile);
					}
					if(!sp.getAddr().equals("")){
					TextView companyaddr = new TextView(this);
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    	params3.setMargins(20, 0, 0, 0);
			    	companyaddr.setLayoutParams(params3);
					companyaddr.setText("地址："+"\t"+sp.getAddr());
					companyaddr.setTextColor(getResources().getColor(R.color.black));
					companyText.addView(companyaddr);
					}
	}
	/**
	 * Both synchronized and notify() use this activity's monitor; notify() without holding it
	 * would throw IllegalMonitorStateException. It wakes one thread waiting on this activity, if
	 * any.
	 */
	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);
		this.notify();
	}
	/**
	 * On the daemon's REFRESH broadcast it reruns freshView, which resets the logo, title and
	 * rating from sp without adding views.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
				freshView();
			}
		}
	};
	public void intentActivity() {
		Intent intent = new Intent(this, NewLoginActivity.class);
		startActivity(intent);
	}
	private String getLocationInfo() {
		// Fallback latitude,longitude string returned when no location can be read.
		String latlog="31.243928,121.538459";
		try{
	        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	        // getLastKnownLocation may return null; the resulting exception, like a permission
	        // error, is caught and the fallback is kept.
	        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        // Latitude comes first, e.g. "31.2,121.5", which onClick splits on the comma.
	        latlog=location.getLatitude() + "," + location.getLongitude(); // 纬度，经度
		}catch(Exception e){
	        
		}
	    return  latlog; 
	}
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Counts characters, so 57 typed characters show "57/200"; vailPinglun enforces the
			// 200 limit when the comment is sent.
			number.setText(String.valueOf(neirongkuang.getText().length())
			+ "/200");
		}
	};
	/**
	 * The length is checked before blankness, so 250 spaces report "too long". The success toast
	 * appears when the reply to the post (clientNewLogin1) says it was stored.
	 */
	public boolean vailPinglun(String neirongkuang) {
		if (neirongkuang.length() > 200) {
			Toast.makeText(this, "评论字数超出范围", Toast.LENGTH_SHORT).show();
			return false;
		}else if(neirongkuang.trim().equals("")){
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.map:
				Intent intent2 = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
				+ pas.getShop().getX() + "," + pas.getShop().getY()));
				intent2.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
				startActivity(intent2);
				break;
			case R.id.layoutFree:
				// loginstate 0 sends the user to the login screen instead; any other value counts
				// as logged in.
				if(Constants.loginstate==0){
					intentActivity();
				}else{
					dialog();
					 // The progress dialog opened first is closed by the callback that handles the
					 // reply, or by clientDidFailWithError.
					 SessionManager.newFavorite(Constants.userId,"", "insert",sp.getId());
				}
				break;
			case R.id.layoutFree1:
				if(Constants.loginstate==0){
					intentActivity();
				}else{
					dialog();
					// Splits the "lat,lng" string; an empty part is replaced by the matching
					// fallback value before the sign-in request.
					String infolat[]= getLocationInfo().split(",");
				if(infolat[0].equals("")){
					infolat[0]="31.243928";
				}
				if(infolat[1].equals("")){
					infolat[1]="121.538459";
				}
					SessionManager.newfoot(Constants.userId,"", "insert",sp.getId(),infolat[0],infolat[1],"");
				}
				break;
			case R.id.layoutFree2:
				if(Constants.loginstate==0){
					intentActivity();
				}else{
					dialog();
					SessionManager.newrecommend(sp.getId());
				}
				break;
			case R.id.layoutFree3:
				if(Constants.loginstate==0){
					intentActivity();
				}else{
					// showDialog builds the dialog through onCreateDialog only the first time;
					// later calls reuse it, so its EditText, counter and rating fields stay the
					// same views.
					showDialog(ping);
				}
				break;
			case R.id.choujiang:
				Intent intent3 = new Intent(NewDetailActivity.this,JiangAcivity.class);
				startActivity(intent3);
				break;
			case R.id.search_more:
				Intent intent = new Intent(NewDetailActivity.this,PinlunActivity.class);
				// The shop id travels under the "shop_id" key for the comment list screen.
				intent.putExtra("shop_id", sp.getId());
				startActivity(intent);
				break;		
		}
	}
	/**
	 * For the ping id it inflates the comment layout and stores its EditText, counter and
	 * RatingBar in fields that the watcher and the send button read; other ids fall through to the
	 * default.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
			case ping:
					View textEntryViewa = LayoutInflater.from(this).inflate(
					R.layout.neirong, null);
				    neirongkuang = (EditText) textEntryViewa
					.findViewById(R.id.neirongkuang);
					number = (TextView) textEntryViewa.findViewById(R.id.number);

					rating = (RatingBar) textEntryViewa
					.findViewById(R.id.ratingbar);
			neirongkuang.addTextChangedListener(watcher);
			return new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("评论")	
			.setView(textEntryViewa)
			.setPositiveButton(
			"发 布",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// The AlertDialog closes on this button even when validation fails; since the
					// text is cleared only after a send, rejected text is still there when the
					// dialog is reopened.
					if (vailPinglun(neirongkuang.getText().toString())) {
					
					dialog();
					// Markup characters are swapped before sending: a<b & "c"#1 becomes a(b and
					// 'c'@1. The rating is rounded half up to a whole number, so 3.5 stars sends
					// "4" and 2.5 sends "3".
					SessionManager.newpinlun1(sp.getId(), "", Constants.userId, Constants.nickname, neirongkuang.getText().toString().replace("<", "(").replace(">", ")").replace("\"", "'").replace("&", "and").replace("#", "@"), "insert",new BigDecimal(rating.getRating()).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
					// Cleared after sending so the reused dialog opens empty next time.
					neirongkuang.setText("");
					}
				}
			}).setNegativeButton("取 消", null).create();
		}
		return super.onCreateDialog(id);
	}
	public void clientDidFailWithError(CardValueClient cctvClient, int op,
	int code, String errorMessage) {
		// Closes the current progress dialog first so a failed request does not leave the screen
		// blocked.
		proDialog.dismiss();
		// A failure status of a favourite (29), recommend (30) or sign-in (22) has toasted its own word already.
		if(code==CardValueClient.SC_UNKNOWN||(op!=22&&op!=29&&op!=30)){
			Toast.makeText(NewDetailActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
	String type) {

	}
	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {
	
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
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
	PageShops shops) {
	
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
	public void clientNewLogin(CardValueClient cctvClient, int state,
	List<NewUser> list) {
		// A null list leaves the existing rows in place; otherwise the rows are rebuilt from
		// scratch.
		if(list!=null){
			ulist=list;
			ping_content.removeAllViews();
			for (int i = 0; i< list.size(); i++) {
				// Stops after three rows: a list of five shows entries 0 to 2.
				if(i==3){
					break;
				}else{
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.vlist1, null);
				
				TextView txtName = (TextView) layout.findViewById(R.id.title);
				txtName.setText(ulist.get(i).getNickname());
				
				TextView info = (TextView) layout.findViewById(R.id.info);
				info.setTextSize(20);
				info.setText(ulist.get(i).getContent()+"\n发表时间："+ulist.get(i).getTime());
				
				ImageButton view_btn1 = (ImageButton) layout.findViewById(R.id.view_btn1);
				view_btn1.setVisibility(View.GONE);
				ping_content.addView(layout);
				// The more button appears only when at least one row was added.
				search_more.setVisibility(View.VISIBLE);
				}
			}
		}
		// Dismissed whether or not a list came back.
		proDialog.dismiss();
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
		// Reads only the first element; an empty list leaves the counts as shown. It then requests
		// page "1" of the top-3 comments and leaves the dialog for clientNewLogin to dismiss.
		if(list.size()>0){
			// Each count gets a suffix, e.g. a foot value of 12 shows "12次".
			foot.setText(list.get(0).getFoot()+"次");
			favor.setText(list.get(0).getFavor()+"次");
			recomm.setText(list.get(0).getRecomm()+"次");
			comm.setText(list.get(0).getComm()+"次");
		}
		SessionManager.newpinlun(sp.getId(), "1", "", "", "", "top3","");
	}
	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
	List<Newstore> list) {
		// Same count update as clientnewcheap, but it closes the progress dialog here instead of
		// requesting comments; an empty list still closes it.
		if(list.size()>0){
			foot.setText(list.get(0).getFoot()+"次");
			favor.setText(list.get(0).getFavor()+"次");
			recomm.setText(list.get(0).getRecomm()+"次");
			comm.setText(list.get(0).getComm()+"次");
		}

		proDialog.dismiss();
	}
	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
	String type) {	
		// type selects the action: "1" favorite, "2" recommend, anything else sign-in. On 200 each
		// one requests the counts again and keeps the progress dialog open for that request; every
		// other status closes it.
		if(type.equals("1")){
			if(state==200){
				Toast.makeText(NewDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				SessionManager.newshopcount(sp.getId());

			}else if(state==201){
				Toast.makeText(NewDetailActivity.this, "已经收藏", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}else{
				Toast.makeText(NewDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}
		}else if(type.equals("2")){
			if(state==200){
				Toast.makeText(NewDetailActivity.this, "推荐成功", Toast.LENGTH_SHORT).show();
				SessionManager.newshopcount(sp.getId());
			}else{
				Toast.makeText(NewDetailActivity.this, "推荐失败", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}
		}else{
			if(state==200){
				Toast.makeText(NewDetailActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
				SessionManager.newshopcount(sp.getId());
			}else{
				Toast.makeText(NewDetailActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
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
		// Success is toasted only for 200, yet a list, if present, is drawn whatever the status.
		if(state==200){
			Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
		}
		// Unlike clientNewLogin, search_more is shown even for an empty list, and the progress
		// dialog is not dismissed here.
		if(list!=null){
			ulist=list;
			ping_content.removeAllViews();
			search_more.setVisibility(View.VISIBLE);
			for (int i = 0; i< list.size(); i++) {
				if(i==3){
					break;
				}else{
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.vlist1, null);
				
				TextView txtName = (TextView) layout.findViewById(R.id.title);
				txtName.setText(ulist.get(i).getNickname());
				
				TextView info = (TextView) layout.findViewById(R.id.info);
				info.setTextSize(20);
				info.setText(ulist.get(i).getContent()+"\n发表时间："+ulist.get(i).getTime());
				
				ImageButton view_btn1 = (ImageButton) layout.findViewById(R.id.view_btn1);
				view_btn1.setVisibility(View.GONE);
				ping_content.addView(layout);
				}
			}
			// Requests the counts again after drawing; when the list is null no such request is
			// sent.
			SessionManager.newshopcount1(sp.getId());
		}
	}
	
}
