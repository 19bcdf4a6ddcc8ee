/*
 * Runs the account screen: with no login it shows a login form, and otherwise it logs in with the
 * stored credentials and shows the user's profile and a paged list of saved stores. Requests go
 * out through SessionManager, and replies come back through the CardValueClientListener callbacks
 * below, mainly clientNewLogin for the login, clientnewcheap for each favourites page,
 * clientDidGetShopByShopId for a tapped store and clientnewcheapkayou for a password change.
 * Before most requests a progress dialog is put in proDialog, and the matching callback dismisses
 * it. Paging state (pageNo, num, nlist, loading, lastItem) is shared between the scroll listener,
 * the refresh button and clientnewcheap.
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
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class MeActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,CardValueClientListener {
	private EditText Username1, firstPass1;
	private ImageButton choujiang,handreg,login,shoptop_back,S1,x1,z1,j1;
	private ImageButton autoreg;
	private CheckBox tiaokuan;
	private InputMethodManager imm;
	private String cityId;
	private TextView me_mymoney,me_score;
	/**
	 * Mirrors the terms checkbox: 1 when checked, 0 otherwise; registration opens only when it is
	 * 1.
	 */
	private int panduan=0;
	private ProgressDialog proDialog = null;
	
	private LinearLayout me_cardfriendlist;
	private LinearLayout loadingLayout;
	private TextView me_mycardfriend,Isagree;
	/**
	 * One adapter for the whole activity; its count is set by hand from num, not taken from nlist.
	 */
	private MeAdapter ma = new MeAdapter();
	/**
	 * Page of favourites to ask for next, starting at 1; the scroll listener raises it and a
	 * failed later page lowers it again.
	 */
	private int pageNo = 1;
	/**
	 * Number of favourites received so far over all pages, copied into ma.count.
	 */
	private int num = 0;
	/**
	 * Index of the last visible list row, footer included, updated on every scroll.
	 */
	private int lastItem = 0;
	/**
	 * Card ids read from the settings and padded in clientNewLogin, then sent with every store
	 * lookup.
	 */
	private String cardString;
	private TextView me_title;
	private TextView me_itemtitle, warmingMessage;

	private ListView meList;
	private Shop ps;
	private ProgressBar progressBar;
	private SharedPreferences settings;
	private int i = 0;
	private int count = 0;
	/**
	 * Set to true once a page with nine or fewer rows, or an empty page, arrives; while true,
	 * scrolling asks for no more pages and the footer is gone.
	 */
	private boolean loading = false;
	/**
	 * Stays null until the first non-empty favourites page arrives; clientnewcheap uses null to
	 * tell "no favourites at all" from "no more pages".
	 */
	private List<Newstore> nlist = null;
	private int fenlei = 0;
	private String newpass;

	ScreenshotDownloadDaemon downlaodDaemon = new ScreenshotDownloadDaemon(
			this);
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * Redraws the list rows when a screenshot download reports REFRESH, by telling the list's
	 * adapter its data changed.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 下载截图
			if (action.equals(ScreenshotDownloadDaemon.REFRESH)) {
				((BaseAdapter) meList.getAdapter()).notifyDataSetChanged();
			}
		}
	};
	/**
	 * Dialog id passed to onCreateDialog for the password change dialog.
	 */
	private final int editpass=13;
	/**
	 * Builds the "loading" footer shown under the favourites list: a spinner with padding on its
	 * right and a text label in a centered row, wrapped in a centered outer layout. It also stores
	 * the spinner in progressBar.
	 */
	public View getLayout()
	{
		LinearLayout linLayout = new LinearLayout(this);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		linLayout.addView(progressBar,WClayoutParams );
		
        TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		linLayout.addView(loadingText,FFlayoutParams);
		
		linLayout.setGravity(Gravity.CENTER);
		
		LinearLayout mainLinLayout=new LinearLayout(this);
		mainLinLayout.addView(linLayout, WClayoutParams);
		mainLinLayout.setGravity(Gravity.CENTER);
		return mainLinLayout;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// loginstate 0 means no successful login yet, so only the login form is built; any other
		// value logs in again at once with the credentials kept in Constants.
		if (Constants.loginstate==0) {
			setContentView(R.layout.userlogin);
			SessionManager.redirect(this);
			Username1=(EditText)findViewById(R.id.Username1);
			firstPass1=(EditText)findViewById(R.id.firstPass1);
			Isagree=(TextView)findViewById(R.id.Isagree);
			login=(ImageButton)findViewById(R.id.login);
			login.setOnClickListener(this);
			tiaokuan=(CheckBox)findViewById(R.id.tiaokuan);
			tiaokuan.setOnCheckedChangeListener(this);
			handreg=(ImageButton)findViewById(R.id.handreg);
			handreg.setOnClickListener(this);
			choujiang=(ImageButton)findViewById(R.id.choujiang);
			choujiang.setOnClickListener(this);
			// The span runs from 0 to 6, which is the whole six-character text, so the entire
			// label acts as the link, and LinkMovementMethod makes it respond to taps.
			SpannableString sp = new SpannableString("《服务条款》");
			sp.setSpan(new URLSpan("http://www.terms-host.example/agreement.html"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Isagree.setText(sp);
			Isagree.setMovementMethod(LinkMovementMethod.getInstance());
		}else {

			SessionManager.redirect(this);
			
				// The dialog shown next stays up through the login and the first favourites
				// request, since clientNewLogin leaves it open on success and clientnewcheap
				// dismisses it.
				SessionManager.newlogin(Constants.loginid, Constants.password, "22","33");
				 proDialog = new ProgressDialog(MeActivity.this);
		         proDialog.setMessage("请稍等...");
			     proDialog.show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on each resume, for example after returning from one of the activities this
		// screen opens.
		SessionManager.redirect(this);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			panduan=1;
		}else {
			panduan=0;
		}
	}
	/**
	 * Checks the username first and the password second, both after trimming, and shows a long
	 * toast for the first one that is blank; returns true only when neither is blank.
	 */
	public boolean vail(String username,String password){
		boolean valid = true;
		if (username.trim().equals("")) {
		Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
		valid=false;
	    }else if (password.trim().equals("")) {
		Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
		valid=false;
	   }
	return valid;
	}
	
	/**
	 * Checks, in order, that the old password is not blank, the new one is not blank, the new one
	 * has at least six characters, and the confirmation equals it. Only the first failing check
	 * shows a toast. Callers pass trimmed text, so "abc12 " counts as five characters and fails
	 * the length check.
	 */
	public boolean vail1(String oldpass,String password,String secondpass){
		boolean valid = true;
		if (oldpass.trim().equals("")) {
		Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_LONG).show();
		valid=false;
	    }else if (password.trim().equals("")) {
		Toast.makeText(this, "请填写新的密码", Toast.LENGTH_LONG).show();
		valid=false;
	    }else if (password.length()<6){
		Toast.makeText(this, "新密码长度不能小于6位", Toast.LENGTH_LONG).show();
		valid=false;
	    }else if (!password.equals(secondpass)) {
		   Toast.makeText(this, "确认密码和新密码输入不正确", Toast.LENGTH_LONG).show();
		   valid=false;
	    }
	return valid;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			if (vail(Username1.getText().toString(),firstPass1.getText().toString())) {
				// The trimmed credentials are kept in Constants before the reply, so a later
				// onCreate with loginstate set can log in with them again.
				Constants.loginid=Username1.getText().toString().trim();
				Constants.password=firstPass1.getText().toString().trim();
				SessionManager.newlogin(Username1.getText().toString().trim(), firstPass1.getText().toString().trim(), "22","33");
				 proDialog = new ProgressDialog(MeActivity.this);
		         proDialog.setMessage("请稍等...");
			     proDialog.show();
			     imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			     // Hides the soft keyboard, using the login button's window token to name the
			     // window.
			     imm.hideSoftInputFromWindow(login.getWindowToken(), 0);
			}
			break;
		case R.id.handreg:
		// Registration opens only after the terms box is checked.
		if (panduan==1){
			Intent intent=new Intent(MeActivity.this,RegActivity.class);
			startActivity(intent);
			}else {
			Toast.makeText(MeActivity.this, "请先阅读服务条款", Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.choujiang:
			Intent intent0=new Intent(MeActivity.this,JiangAcivity.class);
			startActivity(intent0);
			break;
		case R.id.shoptop_back:
			finish();
			break;
		case R.id.me_cardfriendlist:
			Intent intent2=new Intent(MeActivity.this,CardfriendListActivity.class);
			startActivity(intent2);
			break;
		case R.id.j1:
			Intent intent1=new Intent(MeActivity.this,FootActivity.class);
			startActivity(intent1);
			break;
		case R.id.s1:	
			// The progress dialog is shown before the request, because clientnewcheap dismisses it
			// when the page returns. The list is asked for from its first page, and a last page seen
			// before no longer ends paging.
			dialog();
			pageNo = 1;
			// A loading value of true means an earlier request reached the last page and removed
			// the footer, so the footer is put back before paging starts over.
			if(loading){loading = false;meList.addFooterView(loadingLayout);}
			SessionManager.newFavorite(Constants.userId, String.valueOf(pageNo), "get", "");
			break;
		case R.id.x1:
			Intent intent3=new Intent(MeActivity.this,LetterActivity.class);
			startActivity(intent3);
			break;
		case R.id.z1:
			// This case has no break and falls into default, which only breaks.
			Intent intentt11=new Intent(MeActivity.this,Edituser.class);
			startActivity(intentt11);
		default:
			break;
		}
	}
	
	/**
	 * Builds the password change dialog for the editpass id; any other id goes to the default
	 * Activity handling. The three labels are set in code on a layout inflated from
	 * R.layout.password.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
	  case editpass:
          final View textEntryView=LayoutInflater.from(MeActivity.this).inflate(R.layout.password, null);
      	final TextView password_view=(TextView) textEntryView.findViewById(R.id.password_view);
      	final TextView username_view=(TextView) textEntryView.findViewById(R.id.username_view);
      	final TextView secondpassword_view=(TextView)textEntryView.findViewById(R.id.secondpassword_view);
      	
      	secondpassword_view.setText("确 认 密 码：");
      	username_view.setText("旧 密 码：");
      	password_view.setText("新 密 码：");
      	
		dialog=new AlertDialog.Builder(MeActivity.this).setIcon(R.drawable.icon).setTitle("密 码 修 改")
			 .setView(textEntryView)
				 .setPositiveButton("修 改", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 EditText username_edit= (EditText)textEntryView.findViewById(R.id.username_edit);
						 EditText password_edit= (EditText)textEntryView.findViewById(R.id.password_edit);
						 EditText secondpassword_edit=(EditText) textEntryView.findViewById(R.id.secondpassword_edit);
						
						
					// The three fields are read only when the button is pressed, so the values
					// typed are checked by vail1 before any request.
					if(vail1(username_edit.getText().toString().trim(),password_edit.getText().toString().trim(),secondpassword_edit.getText().toString().trim())){
						dialog();
						// Kept until clientnewcheapkayou reports success, and only then copied
						// into Constants.password.
						newpass=password_edit.getText().toString().trim();
						SessionManager.neweditpass(Constants.userId,username_edit.getText().toString().trim(), password_edit.getText().toString().trim());
					}
						
					
				}
					 
				 })
				 .setNegativeButton("取 消", null).create();
		  break;
		default:
		 dialog = super.onCreateDialog(id);
     break;
		}
		return dialog;
 }
	/*
	 * 加入下载(截图)队列
	 */
	private synchronized void scheduleDownloadScreenshot(Screenshot screenshot) {
		downlaodDaemon.addScreenshotDownloadQueue(screenshot);
		notify();
	}

	
	/**
	 * Draws the favourites from nlist. The row count comes from the count field, which
	 * clientnewcheap keeps equal to the number of stores received.
	 */
	class MeAdapter extends BaseAdapter {
		int count;

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = LayoutInflater
					.from(MeActivity.this);
			LinearLayout layout = (LinearLayout) vi.inflate(
					R.layout.shop, null);
			TextView txtName = (TextView) layout.findViewById(R.id.txtName);
			txtName.setText(nlist.get(position).getStoreName());

			ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);

			
			imglogo.setBackgroundResource(R.drawable.icon);
			
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 dialog();
					 // Asks for the store by its id together with the padded card ids; the reply
					 // arrives in clientDidGetShopByShopId.
					 SessionManager.getShopByShopId(nlist.get(position).getStoreId(),cardString);
				}
			};
			TextView txtAddr = (TextView) layout.findViewById(R.id.txtAddr);
			// The address is gone, so it takes no space in the row.
			txtAddr.setVisibility(View.GONE);
			txtAddr.setOnClickListener(click);
			imglogo.setOnClickListener(click);
			txtName.setOnClickListener(click);
			layout.setOnClickListener(click);
			return layout;
		}

	}
	/**
	 * Creates a new progress dialog each time and stores it in proDialog, so a callback dismisses
	 * only the most recent one.
	 */
	private void  dialog(){
		proDialog = new ProgressDialog(MeActivity.this);
	     proDialog.setMessage("请稍等...");
	     proDialog.show();
	}
	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int code, String error) {
		// A failed later favourites page (op 29) is asked for again on the next scroll.
		if (operation == 29 && pageNo > 1) {
			pageNo--;
		}
		// Dismissed before the error check, so the progress dialog goes away on every failure.
		proDialog.dismiss();
		// A reply (code 300 and up) has already been handled by its own callback.
		if (code == CardValueClient.SC_UNKNOWN) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
		
		
	}
	/**
	 * This callback and the other empty ones below do nothing with their replies.
	 */
	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {
		
		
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
			PageShops fullPage) {
		
		
	}
	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			final List<Shop> shops) {
		proDialog.dismiss();
		// Only the first store in the reply is used; it is wrapped as a ParcelShop so it can go
		// into the intent under "shop_location" for NewDetailActivity.
		ps=shops.get(0);
		 final ParcelShop pas = new ParcelShop(ps);
		
		Intent intent = new Intent(MeActivity.this,
					NewDetailActivity.class);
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
			PageShops fullPage) {
		
		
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
			String zhuangtai) {
		
		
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
		// State 200 is a successful login; the first NewUser in the list supplies the profile
		// copied into Constants and shown on the profile layout.
		if (state==200) {
		 Constants.nickname=list.get(0).getNickname();
		 Constants.email=list.get(0).getEmail();
		 Constants.loginname=list.get(0).getUsername();
		 Constants.sex=list.get(0).getSex();
		 Constants.userId=list.get(0).getId();
		  // The login form is replaced here by the profile layout, so every view the profile uses
		  // is looked up after this call.
		  setContentView(R.layout.me);
		  settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
			cardString=settings.getString("cardName", "");
			// A missing or blank saved city id falls back to "2".
			cityId=settings.getString("cityId", String.valueOf(2));
			if (cityId.equals("")) {
				cityId="2";
				
			}
			// pad the saved card ids out to the comma-separated form the shop query expects
			if (cardString.equals("")) {
				cardString="0";
			}else if (cardString.split(",").length==1&&!cardString.split(",")[0].equals("")) {
				// Because split drops trailing empty parts, both "5" and "5," have one part and
				// become "5,0,0,".
				cardString=cardString.split(",")[0]+","+"0"+","+"0"+",";
			}
			else if (cardString.split(",").length==2&&!cardString.split(",")[0].equals("")&&!cardString.split(",")[1].equals("")) {
				// Two non-empty parts, as in "5,7" or "5,7,", become "5,7,0,". Three or more
				// parts, or a blank first part such as ",5", keep the saved value as it is.
				cardString=cardString.split(",")[0]+","+cardString.split(",")[1]+","+"0"+",";
			}
			else {
				cardString=settings.getString("cardName", "");
			}
		shoptop_back=(ImageButton)findViewById(R.id.shoptop_back);
	    shoptop_back.setOnClickListener(this);
	    me_cardfriendlist=(LinearLayout)findViewById(R.id.me_cardfriendlist);
	    me_cardfriendlist.setOnClickListener(this);
	    choujiang=(ImageButton)findViewById(R.id.choujiang);
	    choujiang.setOnClickListener(this);
	    me_itemtitle = (TextView) findViewById(R.id.ItemTitle);
	    me_itemtitle.setText(Constants.nickname);
	    me_mycardfriend=(TextView)findViewById(R.id.me_mycardfriend);
	    me_mymoney=(TextView)findViewById(R.id.me_mymoney);
	    me_score=(TextView)findViewById(R.id.me_score);
	    me_score.setText(list.get(0).getIntegral());
	    me_mymoney.setText(list.get(0).getAsset());
	    // The footer must be added before the adapter is set in clientnewcheap, since the list
	    // then shows it under the rows.
	    loadingLayout=(LinearLayout) getLayout();
	    me_mycardfriend.setText(list.get(0).getFriendnum());
	    meList = (ListView) findViewById(R.id.meList);
	    meList.addFooterView(loadingLayout);
	    warmingMessage = (TextView) findViewById(R.id.warmingMessage);
	    registerForContextMenu(meList);
	    j1=(ImageButton)findViewById(R.id.j1);
    	j1.setOnClickListener(this);
    	S1=(ImageButton)findViewById(R.id.s1);
    	S1.setOnClickListener(this);
    	x1=(ImageButton)findViewById(R.id.x1);
    	x1.setOnClickListener(this);
    	z1=(ImageButton)findViewById(R.id.z1);
    	z1.setOnClickListener(this);
    	
    	me_title=(TextView)findViewById(R.id.me_title);
    	me_title.setText("我的收藏");
	    
	    
	    meList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/*
				 * ListViewAdapter --> getCount == lastItem 立即到你最底了
				 */
				if (lastItem == ma.getCount()) {
					// With the footer in place, the last visible row index equals the store count
					// only when the footer is on screen. For example, with 10 stores the footer is
					// row 10, so a first visible row of 3 and 8 visible rows give 3+8-1 = 10. A
					// new page is asked for only when scrolling has stopped, the end has not been
					// reached, and more than nine stores are loaded.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&!loading&&nlist.size()>9) {
						pageNo++;
					    SessionManager.newFavorite(Constants.userId, String.valueOf(pageNo), "get", "");
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	    // The login counts as done only now, so a later onCreate reuses the stored credentials;
	    // the first favourites page follows, and its reply closes the progress dialog.
	    Constants.loginstate=1;
	    SessionManager.newFavorite(Constants.userId, String.valueOf(pageNo), "get", "");
		}else {
			Toast.makeText(this, "用户或者密码不正确", Toast.LENGTH_SHORT).show();
			proDialog.dismiss();
			// A stored account that no longer logs in leaves no layout: show the login form instead.
			if (login==null) {Constants.loginstate=0;recreate();}
		}
		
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
	/**
	 * Handles each favourites page: an empty first reply shows the empty-list message, an empty
	 * later reply ends paging, the first page replaces the list, and later pages are appended. The
	 * progress dialog is dismissed whatever the state.
	 */
	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		if (state==200) {
			if (list == null || list.size()==0) {
				if (nlist == null) {// 第一页也没有数据
					meList.setVisibility(View.GONE);
					warmingMessage.setText("没有添加我的收藏");
					warmingMessage.setVisibility(View.VISIBLE);
				} else {
					loading = true;
					meList.removeFooterView(loadingLayout);
				}
			} else {
				if (pageNo == 1) {
					nlist=list;
					num = nlist.size();
					ma.count = num;
					meList.setVisibility(View.VISIBLE);
					meList.setAdapter(ma);		
					// Nine or fewer rows on the first page means there is no next page, so paging
					// stops and the footer is removed.
					if (list.size() <= 9) {
						loading = true;
						meList.removeFooterView(loadingLayout);
					}
				} else if (pageNo > 1) {
					
					// Appending moves the selection to the first new row: with 10 stores loaded
					// and 10 more arriving, num becomes 20 and the list scrolls to position 10.
					num = num + list.size();
					ma.count = num;
					nlist.addAll(list);
					meList.invalidate();
					meList.setAdapter(ma);
					meList.setSelection(num - list.size());
					ma.notifyDataSetChanged();
				}
			}
		}
	
	proDialog.dismiss();
	}
	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> list) {
		// State 200 means the password was changed, 201 means the old password did not match, and
		// any other state is reported as a general failure.
		if (state==200) {
		Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
		// onCreate logs in again with the stored password.
		Constants.password=newpass;
		}else if(state==201){
			Toast.makeText(this, "旧密码不正确", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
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
	/**
	 * Like the other empty callbacks above, this second login reply does nothing on this screen;
	 * logins here are handled in clientNewLogin.
	 */
	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {
		
	}
}
