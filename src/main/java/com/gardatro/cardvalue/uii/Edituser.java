/*
 * Shows the logged-in account's login name, nickname, email and sex from Constants and lets the
 * user change the password. A tap on the confirm button runs vail1 over the three password fields.
 * Only if that passes does it open a progress dialog and send the user id with the trimmed old and
 * new passwords through SessionManager.neweditpass. The reply comes back through the listener
 * callbacks, which close that dialog and show a toast. The callbacks rely on proDialog having been
 * set by a confirm tap first.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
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
 * Screen showing the account details and changing the password. Only clientnewcheapkayou handles a
 * result here, and clientDidFailWithError a failure; every other listener callback is left empty.
 */
public class Edituser extends Activity implements View.OnClickListener,CardValueClientListener {
	/**
	 * The three password inputs: read on each confirm tap and cleared after a successful change.
	 */
	private EditText oldpass,newpass,secondpass;
	/**
	 * Stays null until the first request; each dialog() call replaces it, and both result
	 * callbacks dismiss whichever one is current.
	 */
	private ProgressDialog proDialog=null;
	private TextView login,nickname,email,sex;
	private ImageButton editpass,fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edituser);
		SessionManager.redirect(this);
		// The account fields are filled once from Constants at creation, so later changes to
		// Constants do not show until the screen is recreated.
		login=(TextView) findViewById(R.id.login);//账号
		login.setText(Constants.loginname);
		nickname=(TextView) findViewById(R.id.nickname);//昵称
		nickname.setText(Constants.nickname);
		email=(TextView) findViewById(R.id.email);//邮箱
		email.setText(Constants.email);
		sex=(TextView) findViewById(R.id.sex);//性别
		sex.setText(Constants.sex);
		oldpass=(EditText) findViewById(R.id.oldpass);//输入旧密码
		newpass=(EditText) findViewById(R.id.newpass);//输入新密码
		secondpass=(EditText) findViewById(R.id.secondpass);//再输入一次新密码
		editpass=(ImageButton) findViewById(R.id.editpass);//确认更改
		fanhui=(ImageButton) findViewById(R.id.fanhui);//返回
		editpass.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}
	/**
	 * Builds a fresh dialog on every call rather than reusing the previous one, so each request
	 * has its own dialog for the callback to close.
	 */
	private void dialog(){
		proDialog = new ProgressDialog(this);			
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editpass:
			// vail1 gets the raw, untrimmed text, but the request below sends trimmed values. For
			// example, "abc123 " typed in both new fields passes the match check, and "abc123" is
			// sent.
			if(vail1(oldpass.getText().toString(),newpass.getText().toString(),secondpass.getText().toString())==true){
				dialog();
				// The old and new passwords are read again and trimmed here, so they may differ
				// from what vail1 checked only by surrounding spaces.
				SessionManager.neweditpass(Constants.userId,oldpass.getText().toString().trim(),newpass.getText().toString().trim());
			}
			break;
		case R.id.fanhui:
			// Closes the screen without sending anything; a request already in flight is not
			// cancelled here.
			this.finish();
			break;
		}

	}
	/**
	 * The checks run in order, and the first one that fails shows its toast and returns false.
	 */
	public boolean vail1(String oldPassword, String password,String secondpass) {
		// The checks run in a fixed order. With an empty old password the user sees only that
		// message, even if the new password is also too short.
		if (oldPassword.trim().equals("")) {
			Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else if (password.trim().equals("")) {
			Toast.makeText(this, "请填写新的密码", Toast.LENGTH_LONG).show();
			return false;
		}
		 else if (password.trim().length() < 6) {
				Toast.makeText(this, "新密码长度不能小于6位", Toast.LENGTH_LONG)
						.show();
				return false;
			}
		else if (!password.equals(secondpass)) {
				Toast.makeText(this, "确认密码和新密码输入不正确", Toast.LENGTH_LONG)
						.show();
				return false;
			}
		return true;
	}
	@Override
	public void clientDidFailWithError(CardValueClient valueClient, int type,
			int staus, String msg) {
		// The dialog is closed before the status is checked, so it goes away on every failure,
		// shown or not.
		proDialog.dismiss();
		// A reply (code 300 and up) has already been handled by its own callback.
		if (staus == CardValueClient.SC_UNKNOWN) {
			// Any other status closes the dialog silently, with no toast from this screen.
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> grounpShopData) {
		
	}
	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
			Message newsDetail) {
		
	}
	@Override
	public void clientDidGetMessage(CardValueClient valueClient,
			List<Message> newslist) {
		
	}
	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {
		
	}
	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> cjlst) {
		
	}
	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> qdlst) {
		
	}
	@Override
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> newslist) {
		
	}
	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> user) {
		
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
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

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
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> user) {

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
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> bt) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> bt) {

	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int state,
			List<NewCardFriend> bt) {

	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> ns) {

	}

	/**
	 * This is the callback this screen treats as the password-change reply; `state` picks the
	 * message, and `ns` is not read.
	 */
	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> ns) {
		// Status 200 means the change succeeded.
		if(state==200){
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			// The new password is read before the fields are cleared below. Reversing these steps
			// would store an empty string in Constants.password.
			Constants.password=newpass.getText().toString().trim();
			newpass.setText("");
			oldpass.setText("");
			secondpass.setText("");
		}
		else if(state==201){
			Toast.makeText(this, "旧密码不正确", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
		}
		// Dismissed after the toast in all three branches, so the dialog never outlives the reply.
		proDialog.dismiss();
	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String type) {

	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> message) {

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
	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String path) {

	}

}
