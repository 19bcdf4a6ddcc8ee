/*
 * Shows a search form for shops with three spinners (bank card, business area, category) and an
 * optional keyword, and passes the chosen values to SearchList_Activity as intent extras. onCreate
 * fills the card and category spinners. It uses the card list cached in Constants.card if there is
 * one; otherwise it requests the cards, and clientDidGetCardInfor does the same setup. Both paths
 * then request the city's shops, which become the area spinner's entries. The spinner listeners
 * write the current selections into bank_id, shangpu_id and cate_id, and onClick reads them. Every
 * request is preceded by a progress dialog that the reply or failure callbacks dismiss.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;

import java.util.ArrayList;
import java.util.List;

public class ShopSeachActivity extends Activity implements OnClickListener,CardValueClientListener{
	private ImageButton shoptop_back;
	private Spinner yinhangtower,shop_shangqu,leibie;
	/**
	 * Category labels in display order; the selected position plus one becomes cate_id, so the
	 * first label maps to 1.
	 */
	private static final String[] cate={"美食/餐饮","休闲/娱乐","购物","美容/健身","酒店","生活服务","其他"};
	private ArrayAdapter<String> aspnCountries;
	private List<String> allcountries;
	private ImageButton sousoubtn;
	/**
	 * Result-row adapter; it reads sps directly, so sps must be set before the adapter is
	 * attached.
	 */
	private SeachAdapter sa = new SeachAdapter();
	private LinearLayout seach_layout ;
	private TextView search_text ;
	private ListView seach_listview;
	private ProgressDialog proDialog = null;
	/**
	 * Holds whichever shop list arrived last: the city shops that fill the area spinner, or search
	 * results. Both the area listener and the result adapter index into it.
	 */
	private List<Shop> sps =null;
	private int cateId = 0;
	private String cityId ;
	private List<Shop> slist =null;
	private SharedPreferences settings ;
	private String bank_id = "";
	private String shangpu_id = "";
	/**
	 * Starts at 1 to match the first category, which the spinner shows before any selection.
	 */
	private int cate_id = 1;
	private String first;
	private String second;
	private String third;
	private String cardString;
	private InputMethodManager imm;
	private EditText edtInput;
	private String length;
	private ImageButton search_submit;
	private StringBuffer bankname;
	private String cardName;
	@Override
	protected void onResume() {
		    super.onResume();
		    // Repeats the redirect call from onCreate each time the activity returns to the
		    // foreground.
		    SessionManager.redirect(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopseach);
		SessionManager.redirect(this);
		
		//获取搜索输入框
		edtInput = (EditText) findViewById(R.id.edtInput);
	
		shoptop_back =(ImageButton)findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);
		yinhangtower =  (Spinner) findViewById(R.id.yinhangtower);
		// The position is used as an index into Constants.card. This works because find_shop_area
		// fills this spinner in that list's order.
		yinhangtower.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {	
				if(Constants.card!=null){				  
				    bank_id=String.valueOf(Constants.card.get(position).getId());
				  }	
			}
			public void onNothingSelected(AdapterView<?> arg0) {		
			}
        });
		shop_shangqu = (Spinner) findViewById(R.id.shop_shangqu);
		shop_shangqu.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			  // The position indexes sps, which then holds the city shops whose names fill this
			  // spinner. For example, position 2 takes the area id of the third shop.
			  if(sps!=null){				  
				    shangpu_id=sps.get(position).getArea_id();
				  }	
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
		leibie =(Spinner) findViewById(R.id.leibie);
		leibie.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {	
				// Position 0 ("美食/餐饮") gives cate_id 1, and position 6 ("其他") gives 7.
				cate_id =position+1;
			}
			public void onNothingSelected(AdapterView<?> arg0) {		
				
			}
        });
//搜索按钮监听
		sousoubtn = (ImageButton) findViewById(R.id.sousoubtn);
		sousoubtn.setOnClickListener(this);
		 settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		 // Falls back to city "2" when no city was saved.
		 cityId = settings.getString("cityId",String.valueOf(2));
			// Either path preselects the first card's id, because the card spinner shows index 0
			// before any selection.
			if(Constants.card!=null){
				bank_id=String.valueOf(Constants.card.get(0).getId());
				find_shop_area(null, Constants.card);
				find_cate();
				dialog();
				// The dialog shown just above stays open until a reply or failure callback
				// dismisses it.
				SessionManager.getTheCityShops(cityId, "0,0,0");
				}else
				  {
					dialog();
					SessionManager.getAllCard(Constants.id,cityId);
					}
	}
	/**
	 * Each call creates a new dialog and overwrites proDialog, so the callbacks can only dismiss
	 * the most recent one.
	 */
	private void dialog(){
		proDialog = new ProgressDialog(ShopSeachActivity.this);
        proDialog.setMessage("请稍等...");
        proDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shoptop_back:
			finish();
			break;
		case R.id.sousoubtn:
			Intent intent = new Intent(this,SearchList_Activity.class);  
			// A blank or whitespace-only keyword is sent as "0"; otherwise the trimmed text is
			// sent. The three filter values go along in both cases, with cate_id as an int extra.
			if(edtInput.getText().toString().trim().equals("")){
				intent.putExtra("edtInput", "0");
				intent.putExtra("bank_id", bank_id);
				intent.putExtra("shangpu_id", shangpu_id);
				intent.putExtra("cate_id", cate_id);
				
			}else{
				intent.putExtra("edtInput", edtInput.getText().toString().trim());
				intent.putExtra("bank_id", bank_id);
				intent.putExtra("shangpu_id", shangpu_id);
				intent.putExtra("cate_id", cate_id);
			}
			startActivity(intent); 
			break;  
		   
		}
	}

/**
 * Reassigns allcountries and aspnCountries, which find_shop_area also uses. After this call, both
 * fields refer to the category list.
 */
private  void find_cate(){
    
    allcountries=new ArrayList<String>();
    for (int i = 0; i < cate.length; i++) {
    allcountries.add(cate[i]);
    }
    //创建一个ArrayAdapter对象
    aspnCountries=new ArrayAdapter<String>(ShopSeachActivity.this,android.R.layout.simple_spinner_item, allcountries );
    //为Adapter指定样式
    aspnCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    //为Spinner设置为Adapter
    leibie.setAdapter(aspnCountries);

 
}	


/**
 * Fills one spinner, chosen by which argument is null. With card null, the shop names go into the
 * area spinner, so shops must then be non-null. Otherwise the card names go into the bank spinner.
 * Entries keep list order so the listeners can map positions back to the same lists.
 */
private  void find_shop_area(List<Shop> shops,List<Card> card){
	if(card==null){
    allcountries=new ArrayList<String>();
    for (int i = 0; i < shops.size(); i++) {
    allcountries.add(shops.get(i).getShop_name());
    }
    
    //创建一个ArrayAdapter对象
    aspnCountries=new ArrayAdapter<String>(ShopSeachActivity.this,android.R.layout.simple_spinner_item, allcountries );
    //为Adapter指定样式
    aspnCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    //为Spinner设置为Adapter
    shop_shangqu.setAdapter(aspnCountries);
	}else{
		allcountries=new ArrayList<String>();
	    for (int i = 0; i < card.size(); i++) {
	    allcountries.add(card.get(i).getCardName());
	    }
	    
	    //创建一个ArrayAdapter对象
	    aspnCountries=new ArrayAdapter<String>(ShopSeachActivity.this,android.R.layout.simple_spinner_item, allcountries );
	    //为Adapter指定样式
	    aspnCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    //为Spinner设置为Adapter
	    yinhangtower.setAdapter(aspnCountries);
		
		
	}
}

 
 /**
  * Renders one row per shop in sps, showing its name and contact; a tap anywhere on the row
  * requests that shop's details.
  */
 class SeachAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// This equals sps.size(), which is 0 for an empty list; sps must be non-null when the
			// list view asks for the count.
			return sps.size() > 0 ? sps.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Shop at that position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			// A new row is inflated on every call; convertView is not reused.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(ShopSeachActivity.this).inflate(R.layout.shop, null);
			TextView txtName = (TextView) layout.findViewById(R.id.txtName);
			txtName.setText(sps.get(position).getShop_name());
			ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);
			imglogo.setBackgroundResource(R.drawable.icon);
			// One listener serves the row, name, address and logo, and it captures the final
			// position, so every part of a row opens the same shop.
			OnClickListener click = new OnClickListener(){
			@Override
			public void onClick(View v) {
			dialog();
			SessionManager.getShopByShopId(sps.get(position).getId(),cardString);
			}
			};
			TextView txtAddr = (TextView) layout.findViewById(R.id.txtAddr);
			txtAddr.setVisibility(View.VISIBLE);
			// The contact is shown after a fixed phone-number label.
			txtAddr.setText("联系电话："+sps.get(position).getContact());
			txtAddr.setOnClickListener(click);
			imglogo.setOnClickListener(click);
			txtName.setOnClickListener(click);
			layout.setOnClickListener(click);
			return layout;
		}
	 	 
	 }
 
	/**
	 * Callbacks with empty bodies are events this screen ignores.
	 */
	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {
		
	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {
		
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
	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> categorys) {
		
	}

	@Override
	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shops) {
		
	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {
		
	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String state) {
		
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bankLst) {
		
	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int state,
			List<Card> cardLst) {
			// Caching the cards in Constants.card lets later openings of this screen skip the
			// request. cardLst must hold at least one card, because get(0) is read next.
			Constants.card = cardLst;
			bank_id=String.valueOf(Constants.card.get(0).getId());
			find_shop_area(null, Constants.card);
			find_cate();
			// The dialog from onCreate stays up here; only the shop reply or a failure dismisses
			// it.
			SessionManager.getTheCityShops(cityId, "0,0,0");
		
	}

	

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {
		
	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {
		
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {
		// Only the first shop is used; an empty reply (the shop is gone) opens nothing.
		if (shops.size() == 0) {
			proDialog.dismiss();
			Toast.makeText(this, "没有店铺信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Shop ps = shops.get(0);
		// Only the first shop is sent, wrapped in ParcelShop so it can be passed as the
		// "shop_location" extra.
		ParcelShop pas = new ParcelShop(ps);
		Intent intent = new Intent();
		intent.setClass(ShopSeachActivity.this, NewDetailActivity.class);
		intent.putExtra("shop_location",  pas);
		// Dismissed before the detail screen starts, so the dialog does not stay attached to this
		// activity.
		proDialog.dismiss();
		startActivity(intent);
		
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
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {
		
	}

	@Override
	public void clientDidPayOk(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidFailWithError(CardValueClient cctvClient, int op,
			int statuCode, String error) {
		// Every failed operation, whatever its op and status code, ends the same way: the current
		// dialog is dismissed and a generic network-error toast is shown.
		proDialog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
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
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> list) {
		// The spinner is filled from list before list is stored in sps, so the area listener's
		// positions map to the same shops.
		find_shop_area(list, null);
		sps = list;
		// Preselects the first area, matching the item the spinner shows by default; with no
		// areas the search goes out for any area ("").
		if (list.size() > 0) {
			shangpu_id = list.get(0).getArea_id();
		}
		proDialog.dismiss();
		
	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {
        // Non-empty results replace the empty-state layout with the list; a null or empty result
        // shows the empty-state layout instead.
        if(shops!=null&&shops.size()!=0){
        	Log.d("tag","the shop size is "+shops.size()); 
    		seach_layout.setVisibility(View.GONE);
    		seach_listview.setVisibility(View.VISIBLE);
    		// sps must be set before setAdapter, because the adapter reads sps for both its count
    		// and its rows.
    		sps = shops;
           seach_listview.setAdapter(sa);
           proDialog.dismiss();
           }else{
     		seach_layout.setVisibility(View.VISIBLE);
    		seach_listview.setVisibility(View.GONE);
     		proDialog.dismiss();
           }
	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {
		
	}
}
