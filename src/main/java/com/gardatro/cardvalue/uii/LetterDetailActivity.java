/*
 * Shows one letter whose sender, type, content and senderid come from the launching Intent's
 * extras, and lets the user write a reply in a dialog. onCreate fills in the title and body, and
 * hides the reply button when type is "1". The reply button opens dialog id pinlun, built in
 * onCreateDialog, where a TextWatcher keeps a count against 200 characters. Pressing send runs
 * vailPinglun, opens proDialog through dialog(), then passes the cleaned text to
 * SessionManager.newsendletter. The listener callbacks that dismiss proDialog rely on dialog()
 * having run first, since the field starts null.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.List;

/**
 * Shows one letter and lets the user reply to its sender. The reply's result is handled in
 * clientnewcheapkayou and a failed request in clientDidFailWithError; every other listener callback
 * is left empty.
 */
public class LetterDetailActivity extends Activity implements View.OnClickListener,CardValueClientListener{
	private TextView letter_title;
	private TextView letter_content;
	private ImageButton letter_exit,letter_submit;
	/**
	 * Read from the extras in onCreate and passed to newsendletter as the reply's recipient, after
	 * Constants.userId as the sender.
	 */
	private String senderid;
	private String sender;
	private EditText neirongkuang;//写信内容
	private TextView number;//写信字数统计
	/**
	 * Dialog id that onClick hands to showDialog and onCreateDialog matches; being a final int
	 * constant lets it serve as a case label.
	 */
	private final int pinlun=12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Has to come before setContentView, otherwise Android throws once content has been set.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.letterdetail);
		SessionManager.redirect(this);
		letter_exit=(ImageButton) findViewById(R.id.letter_exit);
		letter_exit.setOnClickListener(this);
		letter_submit=(ImageButton) findViewById(R.id.letter_submit);
		letter_submit.setOnClickListener(this);
		letter_content=(TextView)findViewById(R.id.letter_content);
		letter_title=(TextView)findViewById(R.id.letter_title);
		// The Intent must carry extras, and "type" must be non-null, because equals is called on
		// it directly.
		sender=getIntent().getExtras().getString("sender");
		// With type "1" the title reads "sent to" the sender and the reply button is removed; any
		// other value reads "from" the sender and keeps it.
		if(getIntent().getExtras().getString("type").equals("1")){
		letter_title.setText("信件发送给:"+sender);
		letter_submit.setVisibility(View.GONE);
		}else{
		letter_title.setText("信件来之于:"+sender);	
		}
		letter_content.setText("内容:"+getIntent().getExtras().getString("content"));
        senderid=getIntent().getExtras().getString("senderid");
        
	}
	private ProgressDialog proDialog = null;
	/**
	 * Shows a progress dialog that stays up until clientnewcheapkayou or clientDidFailWithError
	 * dismisses it.
	 */
	private void dialog()
	{
		proDialog = new ProgressDialog(LetterDetailActivity.this);
		proDialog.setMessage("请稍等...");
		proDialog.show();	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.letter_submit:
		   // Activity creates a managed dialog only on the first showDialog for an id and reuses
		   // it after that, so onCreateDialog binds neirongkuang and number just once.
		   showDialog(pinlun);
			break;
		case R.id.letter_exit: 
			this.finish();
			break;
		}
	}
	//统计写信字数
	private TextWatcher watcher=new TextWatcher(){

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
			// Counts the field's whole text, not s; 37 characters shows "37/200". Typing past 200
			// is not blocked here, only reported when sending.
			number.setText(String.valueOf(neirongkuang.getText().length())+"/200");
		}
		
	};
	//判断写信内容
	public boolean vailPinglun(String neirongkuang){
		boolean e;
		// Length is tested before trimming, so 201 spaces gives the over-limit message, while "
		// " (length 3) trims to "" and gives the empty message; either way false is returned and
		// nothing is sent.
		if(neirongkuang.length()>200){
			Toast.makeText(this, "写信字数超出范围", Toast.LENGTH_SHORT).show();
			e=false;
		}else if(neirongkuang.trim().equals("")){
			Toast.makeText(this, "信件不能为空", Toast.LENGTH_SHORT).show();
			e=false;
		}else{
			e=true;
		}
		return e;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id)
		{
			case pinlun:
			{
					LayoutInflater factory = LayoutInflater.from(this);
					// Inflated with no parent because the AlertDialog adopts the view through
					// setView.
					View textEntryView = factory.inflate(R.layout.neirong, null);
					neirongkuang=(EditText)textEntryView.findViewById(R.id.neirongkuang);
					number=(TextView)textEntryView.findViewById(R.id.number);
					neirongkuang.addTextChangedListener(watcher);
					return new AlertDialog.Builder(this).setIcon(R.drawable.sendpic).setTitle(sender)
							.setView(textEntryView).setPositiveButton("发 送", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
		                   // AlertDialog closes on a button press whether or not validation
		                   // passes; text that fails is kept, because the field is only cleared
		                   // after a send, and the reused dialog shows it again.
		                   if(vailPinglun(neirongkuang.getText().toString())){
		                	   dialog();
		                	   // Replacements run in order: < to (, > to ), double quote to
		                	   // single, & to "and", # to @, so a<b & "c"#  is sent as a(b and
		                	   // 'c'@. The 200 limit was checked before this, so 200 ampersands go
		                	   // out as 600 characters.
		                	   SessionManager.newsendletter("send", Constants.userId,senderid, neirongkuang.getText().toString().replace("<", "(").replace(">", ")").replace("\"", "\'").replace("&", "and").replace("#", "@"), "", "", "");
		                	    // Clearing also fires the watcher, so the reused dialog reopens at
		                	    // 0/200.
		                	    neirongkuang.setText("");
		                	   }
								 
								}
							}).setNegativeButton("取 消", null).create();
					
		    }
				
			// Ids other than pinlun go to Activity's default handling.
			default:
				return super.onCreateDialog(id);
				
		}
		
	}
	/**
	 * A failed send closes proDialog. A refused one has had its word in clientnewcheapkayou; one that
	 * got no answer says so here.
	 */
	@Override
	public void clientDidFailWithError(CardValueClient cctvClient, int op,
			int status, String errMsg) {
		proDialog.dismiss();
		// Only SC_UNKNOWN gets the network-error toast; any other status just closes the progress
		// dialog silently.
		if (status == CardValueClient.SC_UNKNOWN) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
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
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shops) {
		
	}
	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {
		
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
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {
		
	}
	
	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String state) {
		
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
		// Only state 200 counts as sent; every other value shows the failure toast. Either way
		// proDialog is dismissed after the toast.
		if(state==200){
		      Toast.makeText(this, "信件发送成功", Toast.LENGTH_SHORT).show();
		      }else{
		      Toast.makeText(this, "信件发送失败", Toast.LENGTH_SHORT).show();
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
	
}
