/*
 * Lets a logged-in user submit a Choujiang record for a bank picked from an image gallery.
 * Selecting a gallery item shows its large image in pic and stores the position in number. When
 * Surebutton is pressed, maps turns that position into the bank id. Surebutton checks
 * Constants.loginstate and validates shopnumber, cankaonumber and xiaofei. It then shows the
 * progress dialog and hands the record to SessionManager.newchoujiang, and clientnewnewFavorite
 * reports the reply and dismisses that dialog. The other buttons close the screen, open a rules
 * page in a browser, or move to MeActivity, NewLoginActivity or JiangListActivity depending on the
 * login state.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiangAcivity extends Activity implements CardValueClientListener,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory ,View.OnClickListener{

	CheckBox plain_cb, serif_cb, bold_cb, italic_cb;


	/**
	 * Gallery tiles. getCount uses this length, so positions run 0 to 5, and mImageIds and the
	 * keys of maps must cover the same six positions in the same order.
	 */
	private Integer[] mThumbIds = { R.drawable.gong, R.drawable.nong,
			R.drawable.zhong, R.drawable.jian, R.drawable.jiao, R.drawable.zhao };

	/**
	 * Large image shown in pic for the selected position, indexed by the same position as
	 * mThumbIds.
	 */
	private Integer[] mImageIds = { R.drawable.gong, R.drawable.nong,
			R.drawable.zhong, R.drawable.jian, R.drawable.jiao, R.drawable.zhao };

	private ImageView pic;
	/**
	 * Selected gallery position. It starts at 0, so if no selection was ever reported the bank id
	 * is looked up for position 0.
	 */
	private int number = 0;
	private EditText shopnumber,cankaonumber,xiaofei;
	private  ImageButton Surebutton;
	private String bankId,imei;
	private  ImageButton ResetButton;
	private  ImageButton lookButton;
	private Map<String, String> maps;
	private InputMethodManager imm;
	private ImageButton shoptop_back;
	private ImageButton choujian_caifu;
	private ImageButton choujiang_detail;
	/**
	 * Created by dialog() and dismissed in clientnewnewFavorite, so that callback relies on
	 * dialog() having run first.
	 */
	private ProgressDialog proDialog= null;
	private  int biani;
	/**
	 * Builds a new ProgressDialog on each call rather than reusing the old one, so each submit
	 * replaces the reference held in proDialog.
	 */
	private void dialog(){
		proDialog = new ProgressDialog(JiangAcivity.this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}
	
	/**
	 * SessionManager.redirect runs on every resume as well as in onCreate, so it also runs when
	 * the user comes back from the login, list or MeActivity screens.
	 */
	protected void onResume() {
		super.onResume();
        SessionManager.redirect(this);
      
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangping);
        SessionManager.redirect(this);
		choujian_caifu =  (ImageButton) findViewById(R.id.choujian_caifu);
		choujian_caifu.setOnClickListener(this);
		shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);
		
		pic = (ImageView) findViewById(R.id.pic);
		choujiang_detail = (ImageButton) findViewById(R.id.choujiang_detail);
		choujiang_detail.setOnClickListener(this);
		shopnumber = (EditText) findViewById(R.id.shopnumber);
		shopnumber.setOnClickListener(this);
		cankaonumber = (EditText) findViewById(R.id.cankaonumber);
		cankaonumber.setOnClickListener(this);
		Surebutton = (ImageButton) findViewById(R.id.Surebutton);
		Surebutton.setOnClickListener(this);
		ResetButton = (ImageButton) findViewById(R.id.ResetButton);
		ResetButton.setOnClickListener(this);
		xiaofei = (EditText) findViewById(R.id.xiaofei);
		xiaofei.setOnClickListener(this);
		lookButton = (ImageButton) findViewById(R.id.lookButton);
		lookButton.setOnClickListener(this);
		// gallery position -> bank id
		maps = new HashMap<String, String>();
		// Keys are the position written as a decimal string, matching String.valueOf(number) in
		// onClick; for example position 3 gives key "3" and bank id "1".
		maps.put("0", "20");
		maps.put("1", "10");
		maps.put("2", "6");
		maps.put("3", "1");
		maps.put("4", "2");
		maps.put("5", "24");

		// The Gallery reports selection changes through onItemSelected, which is the only place
		// number is updated.
		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this));
		g.setOnItemSelectedListener(this);
		
	}

	/**
	 * Supplies one ImageView per position from mThumbIds; getItem and getItemId both return the
	 * position itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh ImageView is built on every call and convertView is not reused; WRAP_CONTENT
			// together with adjustViewBounds keeps each tile at its drawable's aspect ratio.
			ImageView i = new ImageView(mContext);

			i.setImageResource(mThumbIds[position]);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			return i;
		}
	}

	public View makeView() {
		return null;
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Keeps the big image and the stored position in step. The position indexes mImageIds
		// directly, so it must stay below 6.
		pic.setImageResource(mImageIds[position]);
		number = position;

	}

	public void onNothingSelected(AdapterView parent) {

	}

	/**
	 * Of the listener callbacks in this class, only clientnewnewFavorite does anything; the rest
	 * ignore their arguments.
	 */
	public void clientDidFailWithError(CardValueClient client, int op, int code,
			String message) {

	}

	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {

	}

	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	

	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {
	}

	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}


	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {

	}

	
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {

	}

	public void clientDidgetDetail(CardValueClient valueClient, Message message) {

	}

	public void clientgetdinggou(CardValueClient valueClient, int staus) {

	}

	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> list) {

	}

	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

	}

	public void clientDidGetJoinAction(CardValueClient cctvClient, String state) {

	}

	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> categorys) {

	}

	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	public void clientDidRegisterUser(CardValueClient cctvClient, int state,
			String zhangtai) {

	}

	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String zhangtai, User user) {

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
	@Override
	public void onClick(View v) {
		// Clicks on the three EditText fields are registered in onCreate but match no case here,
		// so they do nothing.
		switch(v.getId()){
		case R.id.shoptop_back:
			this.finish();
			break;
		case R.id.choujiang_detail:
			Uri uri = Uri.parse("http://www.app-host.example/phone/choujiangguize.html");  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intent); 
			break;
		case R.id.choujian_caifu:
			// Only loginstate 0 counts as logged out here, while Surebutton treats only 1 as
			// logged in. Any other value opens MeActivity here but the login screen from
			// Surebutton.
			if(Constants.loginstate==0){
				Toast.makeText(this, "对不起您没有登录，没有相应的财富值", Toast.LENGTH_SHORT).show();
			}else{
				Intent inten = new Intent(this,MeActivity.class);
				startActivity(inten);
			}
			break;
		case R.id.Surebutton:
			if(Constants.loginstate==1){
				// Each failed check shows a toast and breaks out of the whole switch, so nothing
				// is sent and the typed values stay in the fields.
				if(shopnumber.getText().toString().trim().equals("")){
					Toast.makeText(this, "商户编号不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				// Length is counted after trim, so exactly 15 characters are required; 14 or 16
				// both fail.
				if(shopnumber.getText().toString().trim().length()!=15){
					Toast.makeText(this, "请正确填写商户编号", Toast.LENGTH_LONG).show();
					break;
				}
				if(cankaonumber.getText().toString().trim().equals("")){
					Toast.makeText(this, "参考号不能为空", Toast.LENGTH_LONG).show();
					break;
				} else {
					// Accepts trimmed lengths 6 through 12 inclusive; 5 or 13 characters fail.
					if(cankaonumber.getText().toString().trim().length()<6||cankaonumber.getText().toString().trim().length()>12){
						Toast.makeText(this, "请正确填写参考号", Toast.LENGTH_LONG).show();
						break;
					}
					// The prompt text that JiangDetailActivity writes into this field is 6
					// characters long and would pass the length check above, so it is rejected by
					// exact comparison.
					if(cankaonumber.getText().toString().trim().equals("请输入参考号")){
						Toast.makeText(this, "请正确填写参考号", Toast.LENGTH_LONG).show();
						break;
					}
					try
					{
						// Parses the untrimmed text, so "12" passes but " 12", "12.5" or an empty
						// field fail, and "-3" passes. The value sent below is trimmed.
						Integer.parseInt(xiaofei.getText().toString());
					} catch (Exception e) {
						Toast.makeText(this, "请正确填写消费金额", Toast.LENGTH_LONG).show();
						break;
					}
					Choujiang chou = new Choujiang();
					// For example number 4 gives key "4" and bank id "2".
					bankId = maps.get(String.valueOf(number));
					chou.setBankId(bankId);
					chou.setSno(cankaonumber.getText().toString().trim());
					chou.setBno(shopnumber.getText().toString().trim());
					chou.setId(Constants.userId);
					chou.setImei("0");
					chou.setPrice(xiaofei.getText().toString().trim());
					chou.setZhuangtai("insert");
					// The dialog is shown before the request so that clientnewnewFavorite has one
					// to dismiss.
					dialog();
					SessionManager.newchoujiang(chou,"");
					// Fields are cleared right after the call returns, not when the reply arrives,
					// so they are empty whichever status comes back.
					cankaonumber.setText("");
					shopnumber.setText("");
					xiaofei.setText("");
					imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Surebutton.getWindowToken(), 0);
					break;
				}

			}else{//登录未完成
				Intent ine = new Intent(this,NewLoginActivity.class);
				startActivity(ine);
			}
			break;
		// Clears the three fields and hides the keyboard using this button's window token; the
		// gallery selection and number are left as they are.
		case R.id.ResetButton:
			cankaonumber.setText("");
			shopnumber.setText("");
			xiaofei.setText("");
			imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ResetButton.getWindowToken(), 0);
			break;
		case R.id.lookButton:
			// Both branches start a new activity; only loginstate 0 sends the user to log in.
			if(Constants.loginstate==0){
				Intent ine = new Intent(this,NewLoginActivity.class);
				startActivity(ine);
			}else{
				Intent inten = new Intent(this,JiangListActivity.class);
				startActivity(inten);
			}
			break;
		}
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
		// Only type "4" is handled. Status 200 counts as submitted and any other status as not
		// submitted; the dialog is closed in both cases.
		if(type.equals("4")){
			if(state==200){
				Toast.makeText(this, "抽奖记录已经提交,请等待抽奖结果", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "抽奖记录未被提交,请重新使用", Toast.LENGTH_SHORT).show();
			}
			// The dismiss is inside the type check, so a reply of any other type leaves the dialog
			// showing.
			proDialog.dismiss();
		}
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
