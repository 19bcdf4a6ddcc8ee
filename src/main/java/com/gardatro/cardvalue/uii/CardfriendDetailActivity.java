/*
 * Shows another user's profile, identified by the "userid" intent extra, and the places that user
 * has signed in at. onCreate asks SessionManager for the user's details. clientNewLogin then fills
 * the header and requests the sign-in list, and clientnewfoot hands that list to the inner
 * adapter. Tapping a row fetches the shop, and clientDidGetShopByShopId opens its detail screen.
 * Buttons follow the user, open a letter dialog or start another screen, and each request shows
 * the shared progress dialog that the matching callback dismisses.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;

import java.util.List;

public class CardfriendDetailActivity extends Activity implements CardValueClientListener,View.OnClickListener{
	private SharedPreferences settings;
	private ProgressDialog proDialog = null;
	private ImageButton sendmessage,guanzhu,choujiang;
    /**
     * cardString is the saved card list after padding in onCreate, passed with every shop lookup
     * from the list rows.
     */
    private String cardString,cityId;
    /**
     * Holds the first shop from the most recent lookup by shop id.
     */
    private Shop ps;
    /**
     * Id handed to showDialog and matched in onCreateDialog for the letter-writing dialog.
     */
    private final int writeletter=0;
    /**
     * name stays empty until clientNewLogin stores the nickname, and it is used in the header, the
     * empty-list message and the letter dialog title.
     */
    private String name="",userid="";
    private TextView number;
    private TextView ItemTitle,me_score,me_mymoney,me_mycardfriend,me_title;
	private EditText neirongkuang;
	private ListView meList;
	private TextView warmingMessage;
	/**
	 * Stays null until clientnewfoot gets a non-empty list, and the adapter is only attached at
	 * that point, so getCount never reads a null list.
	 */
	private List<Newstore> nlist=null;
	private Cardfriendadpter cd=new Cardfriendadpter();
	/**
	 * Builds a new ProgressDialog on each call and stores it in proDialog, so a later dismiss
	 * reaches the most recent one.
	 */
	private void dialog() {
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.redirect(this);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.userdetail);
        SessionManager.redirect(this);
        
        settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
        cardString = settings.getString("cardName", "");
        // The city id defaults to "2" both when the key is missing and when it was saved as an
        // empty string.
        cityId = settings.getString("cityId", String.valueOf(2));
        if(cityId.equals("")){
     	   cityId="2";
        }
        // pad the stored card list to the form the shop lookup expects
        if(cardString.equals("")){
     	   cardString="0";
        }else if(cardString.split(",").length==1&&!cardString.split(",")[0].equals("")){
     	   cardString=cardString.split(",")[0]+",0,0,";
        }else if(cardString.split(",").length==2&&!cardString.split(",")[0].equals("")&&!cardString.split(",")[1].equals("")){
     	   cardString=cardString.split(",")[0]+","+cardString.split(",")[1]+",0,";
        }else{
     	   cardString = settings.getString("cardName", "");
        }
    	sendmessage=(ImageButton)this.findViewById(R.id.sendmessage);
    	sendmessage.setOnClickListener(this);
    	guanzhu=(ImageButton)this.findViewById(R.id.guanzhu);
    	guanzhu.setOnClickListener(this);
    	ItemTitle=(TextView)this.findViewById(R.id.ItemTitle);
    	me_score=(TextView)this.findViewById(R.id.me_score);
    	me_mymoney=(TextView)this.findViewById(R.id.me_mymoney);
    	me_mycardfriend=(TextView)this.findViewById(R.id.me_mycardfriend);
    	me_title=(TextView)this.findViewById(R.id.me_title);
    	meList=(ListView)this.findViewById(R.id.meList);
    	warmingMessage=(TextView)this.findViewById(R.id.warmingMessage);
    	choujiang=(ImageButton)this.findViewById(R.id.choujiang);
    	choujiang.setOnClickListener(this);
        // The intent must carry extras with "userid", otherwise getExtras returns null and this
        // line throws.
        userid=this.getIntent().getExtras().getString("userid");
        // This progress dialog stays up until clientNewLogin or a failure dismisses it.
        dialog();
        // The reply comes back through clientNewLogin, which fills the header and chains the
        // sign-in list request.
        SessionManager.newuserdetail(this.getIntent().getExtras().getString("userid"));
    }
    

    /**
     * Length is checked before blankness, and each failure shows its own toast and returns false.
     * For example, 201 characters is rejected, 200 is accepted, and "   " is rejected as empty.
     */
    public boolean vailPinglun(String neirongkuang){
    	boolean valid=true;
    	if(neirongkuang.length()>200){
			Toast.makeText(this, "写信字数超出范围", Toast.LENGTH_SHORT).show();
			valid=false;
		}else if(neirongkuang.trim().equals("")){
			Toast.makeText(this, "信件不能为空", Toast.LENGTH_SHORT).show();
			valid=false;
		}
    	return valid;
    }
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Android's managed dialogs call onCreateDialog once per id and reuse the result, so the
		// title is fixed from name when the dialog is first shown.
		case writeletter:
			View textEntryView = LayoutInflater.from(this).inflate(
					R.layout.neirong, null);
			neirongkuang = (EditText) textEntryView.findViewById(R.id.neirongkuang);
			number = (TextView) textEntryView.findViewById(R.id.number);
			// Keeps the "n/200" counter under the text box current while typing.
			neirongkuang.addTextChangedListener(watcher);
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.sendpic)
					.setTitle(name).setView(textEntryView)
					.setPositiveButton("发 送", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Text that passes the check is sent with < > " & # replaced
									// by ( ) ' and @. For example, "a<b>&c" is sent as "a(b)andc".
									if(vailPinglun(neirongkuang.getText().toString())){
									dialog();
									SessionManager.newsendletter("send",
											Constants.userId
											, userid
											, neirongkuang
													.getText()
													.toString()
													.replace("<", "(")
													.replace(">", ")")
													.replace("\"", "'")
													.replace("&", "and")
													.replace("#", "@"), "", "",
											"");
									// Clears the box so the reused dialog opens empty the next
									// time.
									neirongkuang.setText("");
								}
								}
							}).setNegativeButton("取 消", null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	@Override
	public void clientDidFailWithError(CardValueClient client,
			int operation, int code, String message) {
		// Every failure dismisses the progress dialog, whichever request it belonged to.
		proDialog.dismiss();
		// A refused follow or letter has had its own word (关注失败, 信件发送失败); a request that got
		// no answer says so here.
		if (code == CardValueClient.SC_UNKNOWN) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient,
			Object about, String type) {
	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient,
			List<Shop> shops) {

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
		proDialog.dismiss();
		// Only the first shop in the reply is used, and an empty list would throw here.
		ps = shops.get(0);
		// The Shop is wrapped in a ParcelShop so it can travel as an Intent extra.
		ParcelShop pas = new ParcelShop(ps);
		Intent intent = new Intent(
				CardfriendDetailActivity.this,
				NewDetailActivity.class);
		intent.putExtra("shop_location", pas);
		
		
		
		startActivity(intent);
	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {
	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient,
			User user, int staus) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
			Message message) {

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
	public void clientDidGetJoinAction(CardValueClient cctvClient,
			String state) {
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
	public void clientDidRegisterUser(CardValueClient cctvClient,
			int state, String zhangtai) {
	}
	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String zhangtai, User user) {
	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient,
			int state, List<CityLocation> cityLst) {
	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient,
			int state, List<BankInfor> bankLst) {
	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient,
			int state, List<Card> cardLst) {
	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> list) {
	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		// Only status 200 touches the list, but the progress dialog is dismissed for any status.
		if (state == 200) {
			if(list.size()>0){
				nlist = list;
				meList.setAdapter(cd);
			}else{
				// An empty result hides the list and shows a message naming the user in its place.
				meList.setVisibility(View.GONE);
				warmingMessage.setText(name+"还没有进行签到");
				warmingMessage.setVisibility(View.VISIBLE);
			}
		}
		proDialog.dismiss();
	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient,
			int state, List<NewCardFriend> list) {
	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		if(state==200){
			Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
		}
		proDialog.dismiss();
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient,
			int state, List<Newstore> list) {
		if(state==200){
			Toast.makeText(this, "信件发送成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "信件发送失败", Toast.LENGTH_SHORT).show();
		}
		proDialog.dismiss();
	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient,
			int state, String type) {
	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> list) {
		// Fields are read from the first user in the reply only, and name is set here before the
		// sign-in list request, which uses it in its empty-list message.
		if(state==200){
			ItemTitle.setText(list.get(0).getNickname());
			name=list.get(0).getNickname();
			me_score.setText(list.get(0).getIntegral());
			me_mymoney.setText(list.get(0).getAsset());
			me_mycardfriend.setText(list.get(0).getFriendnum());
			me_title.setText(name+"签到过的地方");
			// getLocationInfo is called twice, once for each part of its "latitude,longitude"
			// string. For example, "31.2,121.5" gives "31.2" as the latitude and "121.5" as the
			// longitude.
			SessionManager.newfoot(userid,String.valueOf(1),"get","",getLocationInfo().split(",")[0],
					getLocationInfo().split(",")[1], "1");
		}
		proDialog.dismiss();
}
	
	// falls back to a default position when no network location is known
	private String getLocationInfo(){
    	// getLastKnownLocation can return null, and the NullPointerException from getLatitude,
    	// like any other exception in the try block, is caught so the preset pair is returned.
    	String locationinfo ="31.243928,121.538459";
    	try {
    	LocationManager locationManager = (LocationManager)this.getSystemService(LOCATION_SERVICE);
    	Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        locationinfo=location.getLatitude()+","+location.getLongitude();
        }catch (Exception e) {
		}

    	return locationinfo;
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.choujiang:
			Intent intent=new Intent(CardfriendDetailActivity.this,JiangAcivity.class);
			startActivity(intent);
			break;
		case R.id.sendmessage:
			// Opens the letter dialog built in onCreateDialog under the writeletter id.
			showDialog(writeletter);
			break;
		case R.id.guanzhu:
			// Sends an insert that pairs the logged-in Constants.userId with the shown userid,
			// behind a progress dialog.
			dialog();
			SessionManager.newcardfriend("insert","","",Constants.userId,userid);
			break;
		}
	}
	private TextWatcher watcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		public void afterTextChanged(Editable s) {
			
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the current length, for example "37/200". It does not stop typing past 200,
			// since vailPinglun enforces that limit when sending.
			number.setText(String.valueOf(neirongkuang.getText().length())
					+ "/200");
		}
	};

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> list) {
	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {
	}
	/**
	 * Builds list rows straight from nlist, which must be set before the adapter is attached.
	 */
	class Cardfriendadpter extends BaseAdapter {

		@Override
		public int getCount() {
			// Equivalent to nlist.size(), since a size is never negative.
			return nlist.size() > 0 ? nlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through the adapter, and rows read nlist directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CardfriendDetailActivity.this).inflate(R.layout.shop,
					null);		
			
			TextView txtName = (TextView) layout.findViewById(R.id.txtName);
			txtName.setText(nlist.get(position).getStoreName());
			
			ImageView imglogo = (ImageView)layout.findViewById(R.id.imgLogo);
			imglogo.setBackgroundResource(R.drawable.icon);
			
			// One listener is shared by the row and its children, so a tap anywhere on the row
			// loads the same store, captured by the final position.
			View.OnClickListener event = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog();
					
				// Looks up the store by id with the padded cardString, and the reply arrives in
				// clientDidGetShopByShopId.
				SessionManager.getShopByShopId(nlist.get(position).getStoreId(),cardString);	
				}
			};	
			
			
			
			TextView txtAddr = (TextView) layout.findViewById(R.id.txtAddr);
			// The address line is hidden, though it still carries the click listener.
			txtAddr.setVisibility(View.GONE);		
			txtAddr.setOnClickListener(event);
			imglogo.setOnClickListener(event);
			txtName.setOnClickListener(event);
			layout.setOnClickListener(event);
			return layout;
		}
	}


}
