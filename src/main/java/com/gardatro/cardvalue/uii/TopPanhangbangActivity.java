/*
 * Runs a ranking screen with three tabs (shops, card friends and banks), each swapping in its own
 * whole layout. Each tab or sub-tab switch rebinds the current layout's buttons, opens a progress
 * dialog and sends a request through SessionManager. The CardValueClientListener callbacks then
 * dismiss that dialog and fill the list. The fields shop and userlist decide what the single
 * shared adapter draws. The fields shoptype, cardfriendtype and banktype track the selected
 * sub-tab, so a tap on the already selected one sends no request. Voting for a bank goes through a
 * card-choice dialog, and the card list is fetched first if none is held yet.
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
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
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
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;

import java.util.List;

public class TopPanhangbangActivity extends Activity implements View.OnClickListener,CardValueClientListener{

	/**
	 * Each tab method reassigns the back and tab fields to that layout's buttons. The sub-tab
	 * buttons of layouts not on screen keep pointing at the old views.
	 */
	private ImageButton  shoptop_back,shoptop_shanghu,shoptop_kayou,shoptop_bank
	                     ,peoplehigh1,morediscount,scoreupdown,goodinturduce,
	                     morefirend1,moremoney,scorek,crzay,goodbank1,badbank;
	
	
	
	private Button toupiao_btn;
	/**
	 * One adapter serves both list views. It draws shop rows while shop is non-null, and user rows
	 * otherwise.
	 */
	private commonadapter comm=new commonadapter();
	private ListView listview_shoptop,listview_cardfriend;
	private LinearLayout  liner,bank_pingbi,layout02;

	
	ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(this);
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

		}
	};
	/**
	 * Each dialog() call replaces this reference, so the callbacks dismiss whichever progress
	 * dialog was created last.
	 */
	private ProgressDialog proDialog = null;
	private LayoutInflater inflater;
	/**
	 * Both values are loaded in changeshop and reused by every shop sub-tab request in onClick.
	 */
	private String cityId,cardString;
	/**
	 * cardfriendtype and shoptype run from 1 to 4 and are sent as the list kind in their requests.
	 */
	private int banktype=0,cardfriendtype=1,shoptype=1;    //0表示的是好银行，1表示的坏银行
	private List<NewUser> userlist=null;
	/**
	 * Each callback clears one of shop and userlist, so only the latest result kind drives the
	 * adapter.
	 */
	private List<Newstore> shop=null;
	private Bitmap src=null;
	private Bitmap map=null;
	 /**
	  * Id of the managed card-choice dialog, used with showDialog, dismissDialog and
	  * onCreateDialog.
	  */
	 private final int Card=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, here the one in changeshop. Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeshop();
	}
	
	
	
	private void changeshop() {
		setContentView(R.layout.shoptop);
		SharedPreferences settings =getSharedPreferences(Constants.SETTING_CITY_CHOICE,Context.MODE_PRIVATE);
		// With no stored city, the city id falls back to "2".
		cityId=settings.getString("cityId", String.valueOf(2));
		cardString=settings.getString("cardName", "");
		// Pads the stored card ids to three slots. For example "" becomes "0,0,0", "5" becomes
		// "5,0,0," and "5,7" becomes "5,7,0,". "5,7,9" is kept as stored, and so is ",5", whose
		// first part is empty.
		if(cardString.equals("")){
			cardString="0,0,0";
		}else if(cardString.split(",").length==1&&!cardString.split(",")[0].equals("")){
			cardString=cardString.split(",")[0]+",0"+",0"+",";
		}else if(cardString.split(",").length==2&&!cardString.split(",")[0].equals("")&&!cardString.split(",")[1].equals("")){
			cardString=cardString.split(",")[0]+","+cardString.split(",")[1]+",0"+",";
		}else{
			cardString=settings.getString("cardName", "");
		}
		
		// Called after each layout swap and before the first request of that screen.
		SessionManager.redirect(this);
		shoptop_back=(ImageButton)findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);
		shoptop_shanghu=(ImageButton)findViewById(R.id.shoptop_shanghu);
		shoptop_shanghu.setOnClickListener(this);
		shoptop_kayou=(ImageButton)findViewById(R.id.shoptop_kayou);
		shoptop_kayou.setOnClickListener(this);
		shoptop_bank=(ImageButton)findViewById(R.id.shoptop_bank);
		shoptop_bank.setOnClickListener(this);
		peoplehigh1=(ImageButton)findViewById(R.id.peoplehigh1);
		peoplehigh1.setOnClickListener(this);
		morediscount=(ImageButton)findViewById(R.id.morediscount);
		morediscount.setOnClickListener(this);
		scoreupdown=(ImageButton)findViewById(R.id.scoreupdown);
		scoreupdown.setOnClickListener(this);
		goodinturduce=(ImageButton)findViewById(R.id.goodinturduce);
		goodinturduce.setOnClickListener(this);
		listview_shoptop=(ListView)findViewById(R.id.listview_shoptop);
		// Resets to the first sub-tab, so the shoptype!=1 check in onClick treats it as selected
		// after every reload.
		shoptype=1;
		// The progress dialog stays up until clientnewfoot or clientDidFailWithError dismisses it.
		dialog();
		SessionManager.getTheTopShops(shoptype,cityId, "1",cardString);       //1表示的是排行榜
		
		
	}
	
	private void checkkayou() {
		setContentView(R.layout.cardfriendtop);	
		SessionManager.redirect(this);
		shoptop_back=(ImageButton)findViewById(R.id.cft_back);
		shoptop_back.setOnClickListener(this);
		shoptop_shanghu=(ImageButton)findViewById(R.id.cft_shanghu);
		shoptop_shanghu.setOnClickListener(this);
		shoptop_kayou=(ImageButton)findViewById(R.id.cft_kayou);
		shoptop_kayou.setOnClickListener(this);
		shoptop_bank=(ImageButton)findViewById(R.id.cft_bank);
		shoptop_bank.setOnClickListener(this);
		morefirend1=(ImageButton)findViewById(R.id.morefirend1);      //好卡友
		morefirend1.setOnClickListener(this);
		moremoney=(ImageButton)findViewById(R.id.moremoney);       //财主
		moremoney.setOnClickListener(this); 
		scorek=(ImageButton)findViewById(R.id.scorek);	    //积分王
		scorek.setOnClickListener(this); 
		crzay=(ImageButton)findViewById(R.id.crazy);	    //优惠达人
		crzay.setOnClickListener(this); 
		listview_cardfriend=(ListView)findViewById(R.id.listview_cardfriend);
		// Resets to the first sub-tab, matching the newTop("1") request just below.
		cardfriendtype=1;
		dialog();
		SessionManager.newTop("1");         //1表示的是好卡友，

	}
	private void changebank() {
		setContentView(R.layout.banktop);
		SessionManager.redirect(this);
		shoptop_back=(ImageButton)findViewById(R.id.banktop_back);
		shoptop_back.setOnClickListener(this);
		shoptop_shanghu=(ImageButton)findViewById(R.id.banktop_shanghu);
		shoptop_shanghu.setOnClickListener(this);
		shoptop_kayou=(ImageButton)findViewById(R.id.banktop_kayou);
		shoptop_kayou.setOnClickListener(this);
		shoptop_bank=(ImageButton)findViewById(R.id.banktop_bank);
		shoptop_bank.setOnClickListener(this);
		goodbank1=(ImageButton)findViewById(R.id.goodbank1);      //好银行
		goodbank1.setOnClickListener(this);
		badbank=(ImageButton)findViewById(R.id.badbank);       //坏银行
		badbank.setOnClickListener(this); 
		// Stays hidden until clientnewBanktop reports state 200 or 201, so no vote can start
		// before a bank list has loaded.
		toupiao_btn=(Button)findViewById(R.id.toupiao_btn);       
		toupiao_btn.setOnClickListener(this); 
		toupiao_btn.setVisibility(View.GONE);
		// The first load always asks for the good-bank list: state "1" with type "get".
		NewBanktop bank=new NewBanktop();
		bank.setState("1");
		bank.setType("get");
		dialog();
		// Set before the request goes out, because clientnewBanktop reads banktype to pick the row
		// drawables.
		banktype=0;
		SessionManager.newtopBank(bank);         //1表示的是好银行，
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on resume, for example after returning from a detail screen opened here.
		SessionManager.redirect(this);
	}
	
	

	/**
	 * Called by the card-friend rows when Constants.loginstate is 0.
	 */
	public void intentActivity(){
		Intent intent=new Intent(TopPanhangbangActivity.this,NewLoginActivity.class);
		startActivity(intent);
	}

	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);
		// notify() throws IllegalMonitorStateException unless the caller holds this object's lock,
		// and the synchronized modifier supplies that lock.
		notify();
	}

	

	
	/*
	 *显示列表
	 */
	private void getbanklist(int picture1,int picture2,List<NewBanktop> list) {
		bank_pingbi=(LinearLayout)findViewById(R.id.bank_pingbi);
		inflater = LayoutInflater.from(this);
		LayoutParams param;
		// Clearing first lets a later call, such as after a vote or a sub-tab switch, replace the
		// rows instead of appending to them.
		bank_pingbi.removeAllViews();
		// Bar widths are in pixels and drop by 20 per row before use: the rows get 230, 210, 190
		// and so on. Bar length therefore follows rank rather than the vote count, which is shown
		// as text.
		int number=250;
		for(int i=0;i<list.size();i++){
			liner=(LinearLayout)inflater.inflate(R.layout.banktop_extend, null);
			TextView textview=(TextView)liner.findViewById(R.id.banktext);
			LinearLayout image=(LinearLayout)liner.findViewById(R.id.piaoshu);
			LinearLayout paiming=(LinearLayout)liner.findViewById(R.id.paiming);
		    // picture2 is the rank badge background and picture1 is the bar background.
		    // clientnewBanktop passes different pairs for good and bad banks.
		    paiming.setBackgroundResource(picture2);
		    TextView paiming_number=(TextView)liner.findViewById(R.id.paiming_number);
		    // Ranks are numbered 1 upward in the order the list arrives.
		    paiming_number.setText(String.valueOf(i+1));
			TextView text=(TextView)liner.findViewById(R.id.piaoshu01);
		    text.setTextColor(getResources().getColor(R.color.black));
		    text.setText(list.get(i).getNum()+"票");
		    textview.setTextSize(12);
		    textview.setText(list.get(i).getName());
		    number=number-20;
		    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(number,LayoutParams.WRAP_CONTENT);
		    image.setLayoutParams(params);
		    image.setBackgroundResource(picture1);
		    param=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		    param.topMargin=10;
		    param.leftMargin=30;
		    liner.setLayoutParams(param);
		    bank_pingbi.addView(liner);
		}
	
		
		
		
	}
	
	
	
	
	
	/**
	 * Android calls this only the first time a given id is shown and caches the dialog after that.
	 * The card names are therefore fixed from Constants.card as it was at that first call.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Card:
			if (Constants.card != null) {
				int size = Constants.card.size();
				String[] cardNames = new String[size];
				for (int i = 0; i < size; i++) {
					// The names keep the order of Constants.card, so the tapped index in onClick
					// maps back to the same card.
					cardNames[i] = Constants.card.get(i).getCardName();
				}
				dialog = new AlertDialog.Builder(this)
						.setSingleChoiceItems(cardNames, -1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String id = String.valueOf(Constants.card.get(which).getId());
										NewBanktop bank=new NewBanktop();
										// The vote goes to the list on screen: state "1" for good
										// banks and "2" for bad ones, with type "insert". The
										// reply arrives in clientnewBanktop, which toasts success
										// on state 201.
										if(banktype==0){
											bank.setState("1");
											bank.setBankId(id);
											bank.setType("insert");
											SessionManager.newtopBank(bank);
											dialog();
										}else {
											bank.setState("2");
											bank.setBankId(id);
											bank.setType("insert");
											SessionManager.newtopBank(bank);
											dialog();
										}
									
										// dismissDialog hides the managed dialog but keeps it
										// cached for the next showDialog(Card).
										dismissDialog(Card);
									}
								}).show();
				break;
			}
			// no card list yet: fall back to the default dialog
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	
	

	/**
	 * Creates and shows a new progress dialog on every call. The matching callback has to dismiss
	 * it.
	 */
	private void dialog() {
		proDialog=new ProgressDialog(this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}



	public void onClick(View v) {
		// Ids from all three layouts are handled here, since whichever layout is current routes
		// its clicks to this listener.
		switch (v.getId()) {
		case R.id.shoptop_back:
			finish();
			break;
		// A tab button always reloads its layout and sends a new request, even when that tab is
		// already on screen.
		case R.id.shoptop_bank:
			changebank();
			break;
		case R.id.shoptop_kayou:
			checkkayou();
			break;
		case R.id.shoptop_shanghu:
			changeshop();
			break;
		case R.id.banktop_shanghu:
			changeshop();
			break;
		case R.id.banktop_bank:
			changebank();
			break;
		case R.id.banktop_kayou:
			checkkayou();
			break;
		case R.id.banktop_back:
			finish();
			break;
		case R.id.cft_shanghu:
			changeshop();
			break;
		case R.id.cft_bank:
			changebank();
			break;
		case R.id.cft_kayou:
			checkkayou();
			break;
		case R.id.cft_back:
			finish();
			break;
		case R.id.goodbank1:
			// Acts only when the selection changes. It swaps the selected and plain drawables of
			// the two buttons and asks for the bad-bank list (state "2") or the good-bank list
			// (state "1").
			if(banktype==1){
				banktype=0;
				badbank.setBackgroundResource(R.drawable.badbank);
				goodbank1.setBackgroundResource(R.drawable.goodbank1);
				NewBanktop bank=new NewBanktop();
				bank.setState("1");
				bank.setType("get");
				dialog();
				SessionManager.newtopBank(bank);        
			}
			break;
		case R.id.badbank:
			if(banktype==0){
				banktype=1;
				badbank.setBackgroundResource(R.drawable.badbank1);
				goodbank1.setBackgroundResource(R.drawable.goodbank);
				NewBanktop bank=new NewBanktop();
				bank.setState("2");
				bank.setType("get");
				dialog();
				SessionManager.newtopBank(bank);		
				}
			  break;
		case R.id.toupiao_btn:
			   // Both branches do the same thing. With a card list held, the choice dialog opens
			   // at once. Otherwise the cards are fetched first, and clientDidGetCardInfor opens
			   // the dialog.
			   if(banktype==0){
				   if (Constants.card != null)
					   showDialog(Card);
						else
							SessionManager.getAllCard(Constants.id, "2");    //1是系统银行，2是全部银行
			    }else{  
		       	 if (Constants.card != null)
		       		showDialog(Card);
		    else
		    	SessionManager.getAllCard(Constants.id, "2");    //1是系统银行，2是全部银行
			    }
			break;
		case R.id.morefirend1:
			// The four card-friend sub-tabs share one pattern: they act only on a change,
			// highlight the tapped button, reset the other three and request that list kind from 1
			// to 4.
			if(cardfriendtype!=1){
				scorek.setBackgroundResource(R.drawable.scorek);
				morefirend1.setBackgroundResource(R.drawable.morefriend1);
				crzay.setBackgroundResource(R.drawable.crazy);
				moremoney.setBackgroundResource(R.drawable.moremoney);
				cardfriendtype=1;
				dialog();
				SessionManager.newTop("1");         //1表示的是好卡友，
				}
			break;
		case R.id.moremoney:
			if(cardfriendtype!=2){
				scorek.setBackgroundResource(R.drawable.scorek);
				morefirend1.setBackgroundResource(R.drawable.morefriend);
				crzay.setBackgroundResource(R.drawable.crazy);
				moremoney.setBackgroundResource(R.drawable.moremoney1);
				cardfriendtype=2;
				dialog();
				SessionManager.newTop("2");         //2表示的是财主，
				}
			break;
		case R.id.scorek:
			if(cardfriendtype!=3){
				scorek.setBackgroundResource(R.drawable.scorek1);
				morefirend1.setBackgroundResource(R.drawable.morefriend);
				crzay.setBackgroundResource(R.drawable.crazy);
				moremoney.setBackgroundResource(R.drawable.moremoney);
				cardfriendtype=3;
				dialog();
				SessionManager.newTop("3");         //3表示的是积分王，
				}
			break;
		case R.id.crazy:
			if(cardfriendtype!=4){
				scorek.setBackgroundResource(R.drawable.scorek);
				morefirend1.setBackgroundResource(R.drawable.morefriend);
				crzay.setBackgroundResource(R.drawable.crazy1);
				moremoney.setBackgroundResource(R.drawable.moremoney);
				cardfriendtype=4;
				dialog();
				SessionManager.newTop("4");         //4表示的是优惠达人，
				}
			break;
		case R.id.peoplehigh1:	
			// The four shop sub-tabs use the same pattern with shoptype. They reuse the cityId and
			// cardString loaded by the last changeshop call.
			if(shoptype!=1){
				peoplehigh1.setBackgroundResource(R.drawable.peoplehigh1);
				morediscount.setBackgroundResource(R.drawable.morediscount);
				goodinturduce.setBackgroundResource(R.drawable.goodinturduce);
				scoreupdown.setBackgroundResource(R.drawable.scoreupdown);
				shoptype=1;
				dialog();
				SessionManager.getTheTopShops(shoptype,cityId, "1",cardString);       //1表示的是排行榜
				}
			break;
		case R.id.morediscount:
			if(shoptype!=2){
				peoplehigh1.setBackgroundResource(R.drawable.peoplehigh);
				morediscount.setBackgroundResource(R.drawable.morediscount1);
				goodinturduce.setBackgroundResource(R.drawable.goodinturduce);
				scoreupdown.setBackgroundResource(R.drawable.scoreupdown);
				shoptype=2;
				dialog();
				SessionManager.getTheTopShops(shoptype,cityId, "1",cardString);       //1表示的是排行榜
				}
			break;
		case R.id.goodinturduce:
			if(shoptype!=3){
				peoplehigh1.setBackgroundResource(R.drawable.peoplehigh);
				morediscount.setBackgroundResource(R.drawable.morediscount);
				goodinturduce.setBackgroundResource(R.drawable.goodinturduce1);
				scoreupdown.setBackgroundResource(R.drawable.scoreupdown);
				shoptype=3;
				dialog();
				SessionManager.getTheTopShops(shoptype,cityId, "1",cardString);       //1表示的是排行榜
				}
			break;
		case R.id.scoreupdown:
			if(shoptype!=4){
				peoplehigh1.setBackgroundResource(R.drawable.peoplehigh);
				morediscount.setBackgroundResource(R.drawable.morediscount);
				goodinturduce.setBackgroundResource(R.drawable.goodinturduce);
				scoreupdown.setBackgroundResource(R.drawable.scoreupdown1);
				shoptype=4;
				dialog();
				SessionManager.getTheTopShops(shoptype,cityId, "1",cardString);       //1表示的是排行榜
				}
			break;
		default:
			break;
		}
		
	}



	@Override
	public void clientDidFailWithError(CardValueClient client, int op,
			int code, String message) {
		// Dismisses the progress dialog before deciding whether to toast.
		proDialog.dismiss();
		// A vote or bank list (21) with a failure status has toasted 失败 already.
		if(code==CardValueClient.SC_UNKNOWN||op!=21){
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}



	@Override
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
			PageShops ls) {
		
		
	}






	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {
		// Opens the first shop; an empty list (the shop is gone) opens nothing.
		proDialog.dismiss();
		if(shops.size()==0){
			Toast.makeText(this, "没有店铺信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first shop of the reply is opened. It is wrapped in ParcelShop so it can travel
		// as the "shop_location" extra.
		Shop ps=shops.get(0);
		ParcelShop pas=new ParcelShop(ps);
		Intent intent=new Intent(TopPanhangbangActivity.this,NewDetailActivity.class);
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
			PageShops pageShops) {
		
		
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
			String nickname) {
		
		
	}



	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String id, User user) {
		
		
	}



	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int state,
			List<CityLocation> cityLocation) {
		
		
	}



	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> city) {
		
		
	}



	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bank) {
		
		
	}



	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int state,
			List<Card> card) {
		// Stored globally, so later vote taps open the dialog without fetching the cards again.
		Constants.card = card;
		showDialog(Card);
	}

	
	/**
	 * Rows are drawn from shop when it is non-null and from userlist otherwise. Both callbacks
	 * clear the other list before setting the adapter.
	 */
	class commonadapter extends BaseAdapter{

		/**
		 * The count is that of the list in use, or 0 when it is empty.
		 */
		public int getCount() {
			if(shop==null){
				if(userlist.size()>0)
				return userlist.size();
				else
				return 0;
			}else{
				if(shop.size()>0)
				   return shop.size();
				else
				   return 0;
			}
		}

		public Object getItem(int position) {
			
			// Returns the position itself, not the list element.
			return position;
		}

		public long getItemId(int position) {
			
			return position;
		}

		public View getView(final int position, View contentView, ViewGroup parent) {
			
			// A new row is inflated on every call, and contentView is not read.
			if(shop==null){
				RelativeLayout layout;
				layout = (RelativeLayout) LayoutInflater.from(TopPanhangbangActivity.this).inflate(
						R.layout.vlist1, null);
				TextView txtName = (TextView) layout.findViewById(R.id.title);
		    	txtName.setText(userlist.get(position).getNickname());
		    	
		    	TextView info = (TextView) layout.findViewById(R.id.info);
		    	info.setText("财富:"+userlist.get(position).getAsset()+"\t积分:"+userlist.get(position).getIntegral());
		    	
		    	  View.OnClickListener click = new View.OnClickListener() {

		    		  public void onClick(View v) {
		    			  // A loginstate of 0 sends the user to the login screen instead of the
		    			  // card-friend detail.
		    			  if(Constants.loginstate==0){
		    				  intentActivity();
		    			  }else{
		    				  Intent intent = new Intent(TopPanhangbangActivity.this, CardfriendDetailActivity.class);
		    	    			// position is captured as final, so each row's listener opens the
		    	    			// user from its own row.
		    	    			intent.putExtra("userid", userlist.get(position).getId());
		    	    			TopPanhangbangActivity.this.startActivity(intent);  
		    			  }
		    			
		    		  }
		    	  };
		    	 
		    	  ImageButton view_btn1=(ImageButton)layout.findViewById(R.id.view_btn1); 
		    	  view_btn1.setOnClickListener(click);
		    	  
		    	  
			  return layout;
			}else{
				LinearLayout layout;
				layout = (LinearLayout) LayoutInflater.from(TopPanhangbangActivity.this).inflate(
						R.layout.shop, null);
				TextView txtName = (TextView) layout.findViewById(R.id.txtName);
				txtName.setText(shop.get(position).getStoreName());
				ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);
				// Every shop row shows the same default icon.
				imglogo.setBackgroundResource(R.drawable.icon);

				// 设置店铺地址
				TextView text = (TextView) layout.findViewById(R.id.txtAddr);
				text.setText(shop.get(position).getAddr());
				text.setTextSize(15);
				text.setVisibility(View.VISIBLE);
				
				
				View.OnClickListener click = new View.OnClickListener() {

		    		  public void onClick(View v) {
		    			  
		    			  // A tap on the logo, name or row shows the progress dialog and asks for
		    			  // that shop by id. clientDidGetShopByShopId then dismisses the dialog
		    			  // and opens the detail screen.
		    			  dialog();
		    			  SessionManager.getShopByShopId(shop.get(position).getId(), "0");
		    			
		    		  }
		    	  };
		    	 
		    	  imglogo.setOnClickListener(click);
		    	  txtName.setOnClickListener(click);
		    	  layout.setOnClickListener(click);
			
			return layout;
			}
		}
		
	}



	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> user) {
		// Clearing shop switches the shared adapter to user rows.
		shop=null;
		// Only state 200 replaces the list. The progress dialog is dismissed whatever the state.
		if(state==200){
			userlist=user;
			listview_cardfriend.setAdapter(comm);
		}
		proDialog.dismiss();
		
	}



	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> user) {

		
	}



	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> shop) {
		// The result replaces the shop list, so an empty one shows no shops under the new tab.
		if(shop!=null){
			// A null result leaves the current list and adapter unchanged.
			this.shop=shop;
		   listview_shoptop.setAdapter(comm);
		}
		// Cleared after shop is set, so the adapter stays on shop rows.
		userlist=null;
		proDialog.dismiss();
		
	}



	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String result) {
		
		
	}



	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> message) {
		
		
	}



	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> shop) {

		
	}



	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> shop) {
		
		
	}



	@Override
	public void clientnewBanktop(final CardValueClient cctvClient, int state,
			final List<NewBanktop> bank) {
		// State 200 is a loaded list and 201 is a vote that succeeded with the refreshed list.
		// Both redraw the rows and show the vote button. banktype picks the good-bank drawables
		// (01 and 02) or the bad-bank ones (04 and 03).
		if(state==200){
			if(banktype==0){
				getbanklist(R.drawable.goodbank01,R.drawable.goodbank02,bank);
				toupiao_btn.setVisibility(View.VISIBLE);
			}else{
				getbanklist(R.drawable.goodbank04,R.drawable.goodbank03,bank);
				toupiao_btn.setVisibility(View.VISIBLE);
			}
			proDialog.dismiss();
		}else if(state==201){     //201表示投票成功
			     if(banktype==0){
			    	 getbanklist(R.drawable.goodbank01,R.drawable.goodbank02,bank);
			    	 toupiao_btn.setVisibility(View.VISIBLE);
				}else{
					 getbanklist(R.drawable.goodbank04,R.drawable.goodbank03,bank);
					toupiao_btn.setVisibility(View.VISIBLE);
				}
				proDialog.dismiss();
				Toast.makeText(this, "投票成功", Toast.LENGTH_SHORT).show();
          }else{
				// Any other state leaves the current rows as they are.
				Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
				proDialog.dismiss();
			}
	}



	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int state,
			List<NewCardFriend> qundao) {
		
	}


	
}
