/*
 * Presents a submission form on its own screen for a bank id passed in the launching Intent under
 * "bankId". The three input fields hold prompt text that is wiped when a field is tapped, and
 * keyboardFlag records such a tap so the keyboard is toggled only after one. Surebutton checks
 * shopnumber, cankaonumber and xiaofei, builds a Choujiang with status "add" and passes it to
 * SessionManager.choujiang, then restores the prompts. No login check is made here, and every
 * listener callback is empty, so this screen shows nothing about the result of a submission.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

public class JiangDetailActivity extends Activity implements View.OnClickListener,CardValueClientListener {

	private  Button Surebutton;
	private  Button ResetButton;
	private  Button lookButton;
	private EditText shopnumber,cankaonumber,xiaofei;
	/**
	 * bankId comes from the Intent extra and is null if the launching code did not set it; it is
	 * passed to the record unchanged.
	 */
	private String bankId,imei;
	// set to 1 once an input field was tapped, so the keyboard gets toggled away
	private int keyboardFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jisuan);
        SessionManager.redirect(this);
		Intent intent = this.getIntent();
		bankId = intent.getStringExtra("bankId");
		shopnumber = (EditText) findViewById(R.id.shopnumber);
		shopnumber.setOnClickListener(this);
		cankaonumber = (EditText) findViewById(R.id.cankaonumber);
		cankaonumber.setOnClickListener(this);
		Surebutton = (Button) findViewById(R.id.Surebutton);
		Surebutton.setOnClickListener(this);
		ResetButton = (Button) findViewById(R.id.ResetButton);
		ResetButton.setOnClickListener(this);
		xiaofei = (EditText) findViewById(R.id.xiaofei);
		xiaofei.setOnClickListener(this);
		lookButton = (Button) findViewById(R.id.lookButton);
		lookButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each tap on a field wipes its whole text, including anything already typed, so tapping a
		// filled field again starts it over.
		case R.id.shopnumber:
			shopnumber.setText("");
			keyboardFlag=1;
			break;
		case R.id.cankaonumber:
			cankaonumber.setText("");
			keyboardFlag=1;
			break;
		case R.id.xiaofei:
			xiaofei.setText("");
			keyboardFlag=1;
			break;
		case R.id.Surebutton:
			// Each failed check shows a toast and breaks out of the switch before the reset below,
			// so the typed values stay.
			if(shopnumber.getText().toString().trim().equals("")){
				Toast.makeText(this, "商户编号不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			// The prompt written back below for this field is 7 characters long, so it fails this
			// 15-character check.
			if(shopnumber.getText().toString().trim().length()!=15){
				Toast.makeText(this, "请正确填写商户编号", Toast.LENGTH_LONG).show();
				break;
			}
			if(cankaonumber.getText().toString().trim().equals("")){
				Toast.makeText(this, "参考号不能为空", Toast.LENGTH_LONG).show();
				break;
			} else {
				// Trimmed length must be 6 to 12. The prompt text is exactly 6 characters and
				// passes here, which is why the next check compares against it.
				if(cankaonumber.getText().toString().trim().length()<6||cankaonumber.getText().toString().trim().length()>12){
					Toast.makeText(this, "请正确填写参考号", Toast.LENGTH_LONG).show();
					break;
				}
				if(cankaonumber.getText().toString().trim().equals("请输入参考号")){
					Toast.makeText(this, "请正确填写参考号", Toast.LENGTH_LONG).show();
					break;
				}
				
				try
				{
					// The untrimmed text goes to parseInt, so the prompt text, an empty field or a
					// decimal such as "9.5" all stop here, while "120" passes.
					Integer.parseInt(xiaofei.getText().toString());
				} catch (Exception e) {
					Toast.makeText(this, "请正确填写消费金额", Toast.LENGTH_LONG).show();
					break;
				}
				Choujiang chou = new Choujiang();
				chou.setBankId(bankId);
				chou.setSno(cankaonumber.getText().toString().trim());
				chou.setBno(shopnumber.getText().toString().trim());
				// The record gets a fixed imei string and status "add", whereas JiangAcivity sends
				// "0" and "insert" through newchoujiang.
				chou.setImei("123456");
				chou.setPrice(xiaofei.getText().toString().trim());
				chou.setZhuangtai("add");
				// No progress dialog is shown here, and no callback in this class handles a reply.
				SessionManager.choujiang(chou);
			}

			// Reached only after a send, since every failed check breaks out first; each field
			// shows its prompt again.
			cankaonumber.setText("请输入参考号");
			shopnumber.setText("请输入商户编号");
			xiaofei.setText("请输入消费金额");
			// toggleSoftInput flips the keyboard state instead of only hiding it. It is called
			// only when keyboardFlag shows a field was tapped, and clearing the flag stops a
			// second press from toggling it back.
			if(keyboardFlag==1){
				InputMethodManager m = (InputMethodManager) Surebutton.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				keyboardFlag=0;
			}
			break;
		case R.id.ResetButton:
			// Same reset as the end of the Surebutton path, without sending anything.
			cankaonumber.setText("请输入参考号");
			shopnumber.setText("请输入商户编号");
			xiaofei.setText("请输入消费金额");
			if(keyboardFlag==1){
				InputMethodManager m = (InputMethodManager) Surebutton.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				keyboardFlag=0;
			}
			break;
		case R.id.lookButton:
			// Opens the list directly with no login check, unlike the lookButton in JiangAcivity.
			Intent inten = new Intent(this,JiangListActivity.class);
			startActivity(inten);
			break;
		}
		
	}

	/**
	 * Every listener callback in this class is empty, so replies from the client are ignored on
	 * this screen.
	 */
	@Override
	public void clientDidFailWithError(CardValueClient client, int op, int code,
			String message) {
		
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
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {
		
	}

	

}
