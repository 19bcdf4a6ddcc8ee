/*
 * Shows three tabs of listings for the chosen city: shops from newcheap, shops from newcheapkayou,
 * and messages from getMessage. onCreate reads the city and card settings, shows a progress dialog
 * and requests tab 1. Replies arrive through the CardValueClientListener methods, which store the
 * returned list, set the adapter's size and show or hide the list. Cheapadapter builds each row
 * from the list chosen by tab and queues missing logos on the download daemon, and the REFRESH
 * broadcast redraws the rows. Tapping a row requests shop or message details, whose replies open
 * NewDetailActivity or ZixunActivity.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.gardatro.cardvalue.model.Parcemessage;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Screenshot;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.AsyncImageLoader;
import com.gardatro.cardvalue.util.ScreenshotDownloadDaemon;
import com.gardatro.cardvalue.util.Utilities;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class CheapActivity extends Activity implements View.OnClickListener,CardValueClientListener {

    private ListView listview_cheap;
    private ImageButton shoptop_back;
    private ImageButton imgtehui;
    private ImageButton imgtuijian;
    private ImageButton zixun2;
    /**
     * Rows for tab 1; set to null whenever another tab's reply replaces it.
     */
    private List<Newstore> slist = null;
    //猜你喜欢集合
    private List<Newstore> srlist = null;
    /**
     * Rows for tab 3, filled by clientDidGetMessage and cleared by the two shop replies.
     */
    private List<Message> message = null;
    private Bitmap cachedImage ;
    /**
     * Card ids sent with every shop lookup; normalized in onCreate.
     */
    private String cardString;
    /**
     * City id sent with the shop and message requests; "2" when none is stored.
     */
    private String cityId;
    /**
     * One adapter instance is reused: each reply updates its size and reattaches it to the list.
     */
    private Cheapadapter cheapadpter = new Cheapadapter();
    private ProgressDialog proDialog = null;
    private AsyncImageLoader asyncImageLoader = null;
    HashMap<Integer, View> m = null;
    /**
     * Shown instead of the list when a reply has no entries.
     */
    private LinearLayout liner_cheap;
    private SharedPreferences settings;
    /**
     * Active tab: 1 uses slist, 2 uses srlist and 3 uses message. getView branches on this value,
     * so the list for the active tab must be set whenever listview_cheap is shown: each tab hides it until its
     * reply shows it again.
     */
    private int tab = 1;
    private ImageButton choujiang;
    /**
     * Started in onCreate; getView queues logos that are not yet cached on it.
     */
    ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(this);
    /**
     * Last shop opened from a shop-lookup reply.
     */
    private Shop ps;
    // Refreshes the list once a logo download has finished
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
                ((BaseAdapter) listview_cheap.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cheap);
        
        // Repeated in onResume, so it runs again whenever the activity returns to the foreground.
        SessionManager.redirect(this);

        shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
        shoptop_back.setOnClickListener(this);
        
        imgtehui = (ImageButton) findViewById(R.id.imgtehui);
        imgtehui.setOnClickListener(this);
        
        zixun2 = (ImageButton) findViewById(R.id.zixun2);
        zixun2.setOnClickListener(this);
        
        imgtuijian = (ImageButton) findViewById(R.id.imgtuijian);
        imgtuijian.setOnClickListener(this);

        listview_cheap = (ListView) findViewById(R.id.listview_cheap);
        
        choujiang = (ImageButton)findViewById(R.id.choujiang);
        choujiang.setOnClickListener(this);
        
        liner_cheap = (LinearLayout)findViewById(R.id.liner_cheap);
        // The daemon is started before any row can queue a logo; the receiver registered here is
        // unregistered in onDestroy.
        downlaodDaemon.start();
        registerReceiver(mReceiver, new IntentFilter(ScreenshotDownloadDaemon.REFRESH));
        
        //获取本地城市id  和卡id
        settings  = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
        // An absent cardName falls back to "" and an absent cityId to "2"; a stored empty cityId
        // is also turned into "2" below.
        cardString = settings.getString("cardName", "");
        cityId = settings.getString("cityId", String.valueOf(2));
        if(cityId.equals("")){
        	cityId = "2";
        }
        // Pads the card setting to three comma-separated ids with a trailing comma: "" becomes
        // "0", "a" or "a," becomes "a,0,0,", and "a,b" becomes "a,b,0,". Three or more ids, or a
        // value whose first id is empty such as ",b", is left as stored.
        if(cardString.equals("")){
        	cardString = "0";
        }else if(cardString.split(",").length==1&&(!cardString.split(",")[0].equals(""))){
        	cardString = cardString.split(",")[0]+",0"+",0,";
        }else if(cardString.split(",").length==2&&(!cardString.split(",")[0].equals(""))&&(!cardString.split(",")[1].equals(""))){
        	cardString = cardString.split(",")[0]+","+cardString.split(",")[1]+","+"0,";
        }else{
        	cardString = settings.getString("cardName", "");
        }
        // The dialog must exist before the request is sent, since the reply handler dismisses
        // proDialog.
        dialog();
         // Keeps tab in step with the shop-list request sent next.
         tab=1;
        SessionManager.newcheap(cityId);
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registerReceiver call in onCreate.
    	unregisterReceiver(mReceiver);
    	if(cachedImage !=null){
    		cachedImage.recycle();
    	}
    }
	/**
	 * Creates, shows and stores a new dialog in proDialog; every request path calls this first
	 * because each reply and error handler dismisses proDialog.
	 */
	private void dialog() {
        proDialog = new ProgressDialog(this);
        proDialog.setMessage("请稍等...");
        proDialog.show();
	}
	 /**
	  * notify requires holding this activity's monitor, which is why the method is synchronized;
	  * it wakes a thread waiting on that monitor after the logo is queued.
	  */
	 private synchronized void scheduleDownloadScreenshot(Screenshot s) {
	 		downlaodDaemon.addScreenshotDownloadQueue(s);
	 		notify();
	 	}

	 @Override
	 protected void onResume() {
	        super.onResume();
	        SessionManager.redirect(this);
	    }

	@Override
	public void onClick(View v) {
		// choujiang opens JiangAcivity and back finishes; each tab button acts only when its tab
		// is not already active, so repeated taps send no extra request.
		switch (v.getId()) {
		case R.id.choujiang:
			Intent intent = new Intent(CheapActivity.this,JiangAcivity.class);
			startActivity(intent);
			break;
		case R.id.shoptop_back:
			finish();
			break;

		case R.id.imgtehui:
			// Highlights this tab's button, resets the other two, hides the list until the reply
			// arrives and requests the shop list again.
			if(tab!=1){
				imgtehui.setBackgroundResource(R.drawable.tehuishanghu1);
				imgtuijian.setBackgroundResource(R.drawable.tuijian);
				zixun2.setBackgroundResource(R.drawable.zixun);
				tab = 1;
				listview_cheap.setVisibility(View.GONE);
				dialog();
				SessionManager.newcheap(cityId);
			}
			
			break;
		case R.id.imgtuijian:
			// Same steps as tab 1, requesting newcheapkayou instead.
			if(tab!=2){
				imgtuijian.setBackgroundResource(R.drawable.tuijian1);
				imgtehui.setBackgroundResource(R.drawable.tehuishanghu);
				zixun2.setBackgroundResource(R.drawable.zixun);
				tab=2;
				listview_cheap.setVisibility(View.GONE);
				dialog();
				SessionManager.newcheapkayou();
			}
			break;
		case R.id.zixun2:
			
			// Same steps again, requesting messages for this city with "0002".
			if(tab!=3){
				imgtehui.setBackgroundResource(R.drawable.tehuishanghu);
				imgtuijian.setBackgroundResource(R.drawable.tuijian);
				zixun2.setBackgroundResource(R.drawable.zixun2);
				tab = 3;
				listview_cheap.setVisibility(View.GONE);
				dialog();
				SessionManager.getMessage("0002",cityId);
			}
			break;
        default:
            break;
		}
	}

	/**
	 * getCount reports size, which each reply handler sets to the length of the list it stores, so
	 * the count always matches the list getView reads for the active tab.
	 */
	class Cheapadapter extends BaseAdapter {
		public int size;
		public int getCount() {
			System.out.println(size);
			return size;
		}

		/**
		 * Returns the position itself; rows read their data directly from the lists.
		 */
		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so no views or listeners carry
		 * over between positions.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
				LinearLayout layout;
				if (tab == 1) {
					LayoutInflater inflater = LayoutInflater.from(CheapActivity.this);
					layout = (LinearLayout) inflater.inflate(R.layout.shop,null);
					TextView txtName = (TextView) layout.findViewById(R.id.txtName);
					txtName.setText(slist.get(position).getStoreName());
					
					ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);
					
					// The same Screenshot is used for the cache lookup and, when the file is
					// absent, for the download queue.
					Screenshot s = new Screenshot();
					s.url = slist.get(position).getLogo();
					System.out.println(slist.get(position).getLogo());
					File file = Utilities.getCacheFile(CheapActivity.this, s);
					// A cached file is drawn at once; otherwise the download is queued and the
					// placeholder icon stays until a REFRESH redraw finds the file.
					if (file.exists()) {
						Drawable d = Drawable.createFromPath(file.getAbsolutePath());
						SoftReference<Drawable> softReference = new SoftReference<Drawable>(
								d);
						imglogo.setBackgroundDrawable(softReference.get());
					} else {
						scheduleDownloadScreenshot(s);
						imglogo.setBackgroundResource(R.drawable.icon);
					}
					
					// All four views share one listener that captures position; it shows the
					// dialog and looks the shop up with cardString, and clientDidGetShopByShopId
					// then opens it.
					View.OnClickListener click = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog();
							SessionManager.getShopByShopId(slist.get(position).getId(),cardString);
						}
					};
					TextView txtAddr = (TextView) layout.findViewById(R.id.txtAddr);
					txtAddr.setVisibility(View.VISIBLE);
					txtAddr.setText(slist.get(position).getAddr());
					
					txtAddr.setOnClickListener(click);
					imglogo.setOnClickListener(click);
					txtName.setOnClickListener(click);
					layout.setOnClickListener(click);
				}else if (tab == 2) {
					LayoutInflater inflater = LayoutInflater.from(CheapActivity.this);
					layout = (LinearLayout) inflater.inflate(R.layout.shop,null);
					
					//名称
					TextView txtName = (TextView) layout.findViewById(R.id.txtName);
					txtName.setText(srlist.get(position).getStoreName());
					//logo
					ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);
					
					// A logo whose last path segment is "none.gif" is drawn from R.drawable.none
					// and never queued; for example ".../img/none.gif" splits to a last part of
					// "none.gif".
					String imge = srlist.get(position).getLogo();
					String[] parts = imge.split("/");
					
					if(parts[parts.length-1].equals("none.gif")){
						imglogo.setBackgroundResource(R.drawable.none);
					}else{
						Screenshot s = new Screenshot();
						s.url = srlist.get(position).getLogo();
						System.out.println(srlist.get(position).getLogo());
						File file = Utilities.getCacheFile(CheapActivity.this, s);
						if (file.exists()) {
							Drawable d = Drawable.createFromPath(file.getAbsolutePath());
							SoftReference<Drawable> softReference = new SoftReference<Drawable>(
									d);
							imglogo.setBackgroundDrawable(softReference.get());
						} else {
							scheduleDownloadScreenshot(s);
							imglogo.setBackgroundResource(R.drawable.icon);
						}
					}
					//导航
					View.OnClickListener click = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog();
							SessionManager.getShopByShopId(srlist.get(position).getId(),cardString);
						}
					};
					//地址
					TextView txtAddr = (TextView) layout.findViewById(R.id.txtAddr);
					txtAddr.setVisibility(View.VISIBLE);
					txtAddr.setText(srlist.get(position).getAddr());
					
					
					
					imglogo.setOnClickListener(click);
					txtName.setOnClickListener(click);
					txtAddr.setOnClickListener(click);
					layout.setOnClickListener(click);
				}else{
					LayoutInflater inflater = LayoutInflater.from(CheapActivity.this);
					layout = (LinearLayout) inflater.inflate(R.layout.shop,null);
					
					//资讯标题
					TextView txtName = (TextView) layout.findViewById(R.id.txtName);
					// Message rows show only the title and a fixed icon; the address view keeps
					// its layout default.
					txtName.setText(message.get(position).getTitle());
					//logo
					ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);
					//地址不需要
					imglogo.setImageResource(R.drawable.icon);
					//导航
					View.OnClickListener click = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog();
							// Requests the message's detail with the same "0002" value that
							// getMessage used; clientDidgetDetail opens the result.
							SessionManager.getDetail(message.get(position).getId(),"0002");
						}
					};
					
					imglogo.setOnClickListener(click);
					txtName.setOnClickListener(click);
					layout.setOnClickListener(click);
				}
				return layout;
			}
	}

	/**
	 * This screen acts on only six callbacks: shop lookup, message detail, error, message list and
	 * the two shop lists; the others, such as this one, are left empty.
	 */
	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {
		
	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {
		// Wraps the message as a Parcemessage extra under "shop_location", the same key used for
		// the ParcelShop sent to NewDetailActivity.
		proDialog.dismiss();
		 Parcemessage pm = new Parcemessage(message);
         Intent intent = new Intent(CheapActivity.this,ZixunActivity.class);
         intent.putExtra("shop_location", pm);
         startActivity(intent);
	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {
		
	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage) {
		// Any failed request ends here: the dialog closes and a network-error toast shows, and the
		// list stays hidden if a tab switch had hidden it.
		proDialog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {
		
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {
		proDialog.dismiss();
		 // Only the first shop in the reply is opened; an empty reply (the shop is gone) opens nothing.
		 if(shops.size()==0){
			 Toast.makeText(this, "没有店铺信息", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 // Kept in ps as well as being passed on as a ParcelShop extra.
		 ps = shops.get(0);
         ParcelShop pas=new ParcelShop(ps);
         Intent intent = new Intent(CheapActivity.this,NewDetailActivity.class);
         intent.putExtra("shop_location", pas);
         startActivity(intent);
	}

	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {
		
	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {
		// Tab 3's version of clientnewcheap: the message list replaces the two shop lists.
		if(message.size()>0){
			this.message = message;
			cheapadpter.size = this.message.size();
			srlist = null;
			slist = null;
			listview_cheap.setAdapter(cheapadpter);
			listview_cheap.setVisibility(View.VISIBLE);
			liner_cheap.setVisibility(View.GONE);
		}else{
			listview_cheap.setVisibility(View.GONE);
			liner_cheap.setVisibility(View.VISIBLE);
		}
		proDialog.dismiss();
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

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		// A non-empty reply replaces the shop list, clears the other two lists, reattaches the
		// adapter and shows the list. An empty reply hides the list and shows liner_cheap instead.
		if(list.size()>0){
			slist = list;
			cheapadpter.size = slist.size();
			srlist = null;
			message = null;
			listview_cheap.setAdapter(cheapadpter);
			listview_cheap.setVisibility(View.VISIBLE);
			liner_cheap.setVisibility(View.GONE);
		}else{
			listview_cheap.setVisibility(View.GONE);
			liner_cheap.setVisibility(View.VISIBLE);
		}
		proDialog.dismiss();
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		// Tab 2's version of clientnewcheap: srlist replaces the other two lists.
		if(list.size()>0){
			srlist = list;
			cheapadpter.size = srlist.size();
			slist = null;
			message = null;
			listview_cheap.setAdapter(cheapadpter);
			listview_cheap.setVisibility(View.VISIBLE);
			liner_cheap.setVisibility(View.GONE);
		}else{
			listview_cheap.setVisibility(View.GONE);
			liner_cheap.setVisibility(View.VISIBLE);
		}
		proDialog.dismiss();
		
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
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {
		
		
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

	/**
	 * Left empty, like the other callbacks this screen does not use.
	 */
	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {
		
		
	}

}
