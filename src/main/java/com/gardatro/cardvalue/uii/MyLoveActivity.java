/*
 * Shows the user's saved favourite shops and lets rows be deleted. onCreate reads a
 * comma-separated id string from the "Mylove" preference. If that string is not empty, it shows a
 * progress dialog and passes the string to SessionManager.getMyLove. A returned shop list reaches
 * clientMylove, which turns it into row maps through getData and binds the anonymous BaseAdapter.
 * Each row's delete button rewrites the preference without that shop's id and drops the row from
 * mData. listview and proDialog, which clientMylove and clientDidFailWithError use, are only
 * assigned when the saved string is not empty.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the shop IDs saved under "Mylove" in the "love_choice" preferences as a list, with a
 * delete button on each row. Of the client callbacks, only clientMylove and
 * clientDidFailWithError do any work.
 */
public class MyLoveActivity extends Activity implements CardValueClientListener {
	
	/**
	 * Assigned only in the non-empty branch of onCreate; the delete handler re-binds the adapter
	 * to it.
	 */
	private ListView listview;
	/**
	 * Row maps from the latest clientMylove result; getCount and getView read it, and the delete
	 * button removes entries by position.
	 */
	private List<Map<String, Object>> mData;

	private ProgressDialog proDialog = null;
	/**
	 * Opened from the file named by Constants.love_choice; onCreate reads "Mylove" and the delete
	 * button writes it back.
	 */
	private SharedPreferences sp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		SessionManager.redirect(MyLoveActivity.this);
		sp = MyLoveActivity.this.getSharedPreferences(Constants.love_choice, android.content.Context.MODE_PRIVATE);
		// The empty default makes a missing key and a saved empty string both take the else
		// branch.
		if (!sp.getString("Mylove", "").equals("")) {
			setContentView(R.layout.listview1);
			listview = (ListView) findViewById(R.id.ListView01);
			proDialog = new ProgressDialog(MyLoveActivity.this);
			proDialog.setMessage("加载中...");
			proDialog.show();
			// The whole stored string goes out unchanged, so the server sees the same
			// comma-separated ids the delete button later edits.
			SessionManager.getMyLove(sp.getString("Mylove", ""), "1");
			
		}else{
	        // No list view or dialog is created on this path.
	        setContentView(R.layout.nulldata);
		}
    	
	}

	/**
	 * Returns null for a null list. Every row gets the same icon, and the "title" and "img" keys
	 * are the ones getView reads; the delete button compares "id" with the stored ids.
	 */
	private List<Map<String, Object>> getData(List<Shop> shopslistLsit) {
		if (shopslistLsit != null) {
			List<Map<String, Object>> shoplist = new ArrayList<Map<String, Object>>();			
			// Builds one map per shop in input order, so a row's position equals its shop's index
			// in the returned list.
			for (int i = 0; i < shopslistLsit.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", shopslistLsit.get(i).getShop_name());
				map.put("id", shopslistLsit.get(i).getId());
				map.put("img", R.drawable.icon);
				shoplist.add(map);
			}
			return shoplist;
		}
		return null;
	}

	/**
	 * Only getCount and getView use mData; getItem always yields null and getItemId always yields
	 * 0.
	 */
	private BaseAdapter lstAdatpter = new BaseAdapter() {

		public int getCount() {
			return mData.size();
		}
		
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(MyLoveActivity.this);			
			// Recycled rows keep their holder in the view tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {	
				holder = new ViewHolder();	
				convertView = mInflater.inflate(R.layout.vlist1, null);				
				holder.img = (ImageView) convertView.findViewById(R.id.img);		
				holder.title = (TextView) convertView.findViewById(R.id.title);				
				holder.viewBtn1 = (ImageButton) convertView.findViewById(R.id.view_btn1);			
				convertView.setTag(holder);		
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.img.setBackgroundResource((Integer) mData.get(position).get("img"));
			holder.title.setText((String) mData.get(position).get("title"));
			// The position is captured for the click handler; it stays correct only because a
			// delete re-sets the adapter, which rebinds every visible row.
			final String positionText = String.valueOf(position);	
			// viewBtn is never looked up from the row layout
			if (holder.viewBtn != null) {
				holder.viewBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SessionManager.getMyLove("128378,128385", "1");
						
					}
				});
			}
			// The listener is replaced on every bind, since a recycled view may previously have
			// shown another position.
			holder.viewBtn1.setOnClickListener(new View.OnClickListener() { // 删除按钮监听
						public void onClick(View v) {	
							 String remaining=""; 
							// Rebuilds the saved list without the entries equal to this row's
							// shop id. For example, "a,b,c" minus "b" gives "a,c," before the trim.
							for (int i = 0; i <sp.getString("Mylove", "").split(",").length; i++) {
							   if(!sp.getString("Mylove", "").split(",")[i].equals(mData.get(Integer.parseInt(positionText)).get("id"))){
							      remaining=remaining+sp.getString("Mylove", "").split(",")[i]+",";
							   }
							}
							// Strips the trailing comma. If nothing was kept, remaining stays ""
							// and the substring is skipped.
							if (remaining.length() > 0) {
								remaining=remaining.substring(0,remaining.length()-1);
							}
							// commit writes synchronously, so the shortened list is stored before
							// the row disappears.
							sp.edit().putString("Mylove", remaining).commit();
							// Integer.parseInt yields an int, so List.remove(int index) is chosen
							// rather than remove(Object).
							mData.remove(Integer.parseInt(positionText));                          
							// Re-setting the adapter, rather than only notifying it, rebinds every
							// row so the captured positions match the shrunken mData.
							listview.setAdapter(lstAdatpter);
							// Once the last saved id is gone, the screen switches to the
							// empty-data layout, as onCreate does for an empty preference.
							if(remaining.equals("")){							
								MyLoveActivity.this.setContentView(R.layout.nulldata);
							}		
						}
					});			
			return convertView; 
		}
	};

	/**
	 * getView fills only img, title and viewBtn1.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public Button viewBtn;
		public ImageButton viewBtn1;
	}



	/**
	 * Like most callbacks below, this has an empty body, so the client's result is ignored on this
	 * screen.
	 */
	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	public void clientDidGetInfor(CardValueClient cctvClient,
			Object bankorcard, String correlation_id) {

	}

	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	public void clientDidGetShopsByAreid(CardValueClient cctvClient, PageShops shops) {

	}

	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	/**
	 * Every operation's failure is handled the same way; operation, errorCode and error are not
	 * read.
	 */
	public void clientDidFailWithError(CardValueClient cctvClient,
			int operation, int errorCode, String error) {
		proDialog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();

	}

	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int statusCode) {

	}

	public void clientDidGetMessage(CardValueClient cctvClient, List<Message> m) {
		
	}

	public void clientDidgetDetail(CardValueClient valueClient, Message message) {
	}

	public void clientgetdinggou(CardValueClient valueClient, int staus) {
		
	}

	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> list) {
		
	}

	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> list) {
	
	}

	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

	}

	public void clientDidGetJoinAction(CardValueClient cctvClient,
			String action) {

	}

	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> category) {
	}

	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shops) {
		
	}

	public void clientDidRegisterUser(CardValueClient cctvClient, int state,
			String status) {
		
	}

	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String status, User user) {
		
	}

	public void clientDidGetALLLocation(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {
		
	}

	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {
		
	}

	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bankLst) {
		
	}

	public void clientDidGetCardInfor(CardValueClient cctvClient, int state,
			List<Card> cardLst) {
		
	}

	/**
	 * staus is not checked; a null list makes getData return null, which becomes mData.
	 */
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> list) {
		 mData = getData(list);
	     // Binding here starts the list's first render with the new mData; the dialog shown in
	     // onCreate is closed afterwards.
	     listview.setAdapter(lstAdatpter);
	     proDialog.dismiss();
	}

	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> newUser) {
		
		
	}

	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> newlistbanktop) {
		
	}

	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> list) {

		
	}

	public void clientnewcardfriend(CardValueClient cctvClient, int state,
			List<NewCardFriend> list) {
		
	}

	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		
	}

	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		
	}

	public void clientnewnewFavorite(CardValueClient cctvClient, int state, String des) {
		
		
	}

	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> list) {
		
	}

	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> newUser) {
		
	}

	/**
	 * Empty; a shop list delivered here is not shown. Only the one passed to clientMylove reaches
	 * the list.
	 */
	public void clientDidgetShops(CardValueClient valueClient,
			List<Shop> shopsLst) {
		
		
	}

}
