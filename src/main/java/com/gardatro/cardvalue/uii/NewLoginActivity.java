/*
 * Runs the login screen: the user types a username and password, can tick a terms checkbox, and
 * can open the terms through a link, registration or a draw screen. Tapping login checks both
 * fields, stores the trimmed values in Constants, starts SessionManager.newlogin and shows a
 * progress dialog. The server's answer comes back through clientNewLogin, which records the user
 * and closes the screen on state 200, or shows an error and leaves the screen open. The checkbox
 * state is kept in panduan, and handreg reads it before opening registration. Every other listener
 * callback has an empty body.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.gardatro.cardvalue.util.AsyncImageLoader;

import java.util.List;

/**
 * 这个类是登录activity的类
 */
public class NewLoginActivity extends Activity implements OnClickListener,
		CardValueClientListener, OnCheckedChangeListener {

	private EditText Username1;
	private EditText firstPass1;
	private ImageButton login; // 登录按钮
	private ImageButton autoreg; // 自动注册按钮
	private ImageButton handreg; // 手动注册按钮
	/**
	 * Shows the terms title, which onCreate turns into a tappable link.
	 */
	private TextView Isagree;
	/**
	 * Its checked state is copied into panduan by onCheckedChanged.
	 */
	private CheckBox tiaokuan;
	private ImageButton choujiang;
	/**
	 * Created on each valid login tap and dismissed in clientNewLogin, so it stays on screen until
	 * the server answers.
	 */
	private ProgressDialog proDialog = null;
	/**
	 * 1 while the terms checkbox is ticked, 0 otherwise; only 1 lets handreg open registration.
	 */
	private int panduan = 0;
	private LinearLayout loadingLayout;
	private List<Newstore> storelist = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(); // 异步加载图片对象
	private ImageButton foot_map;
	private int lastItem = 0;
	private int pageNo = 1;
	private int count = 0;
	private boolean loading = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before any findViewById call below, or those lookups would fail.
		setContentView(R.layout.userlogin);
		// Also called in onResume, so it runs again each time the screen returns to the
		// foreground, not only when it is first created.
		SessionManager.redirect(this);
		// 用户名
		Username1 = (EditText) findViewById(R.id.Username1);
		// 密码
		firstPass1 = (EditText) findViewById(R.id.firstPass1);
		// 服务条款
		Isagree = (TextView) findViewById(R.id.Isagree);
		// 登录按钮
		login = (ImageButton) findViewById(R.id.login);
		login.setOnClickListener(this);
		// 是否阅读服务条款
		tiaokuan = (CheckBox) findViewById(R.id.tiaokuan);
		// This activity handles the checkbox changes itself, which keeps panduan in step with the
		// box.
		tiaokuan.setOnCheckedChangeListener(this);
		// 手动注册
		handreg = (ImageButton) findViewById(R.id.handreg);
		handreg.setOnClickListener(this);

		choujiang = (ImageButton) findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);
		
		// 用超链接实现服务条款
		{
			// The text has 6 characters, 《 and 》 plus the four title characters, so the span from
			// 0 to 6 below covers all of it.
			SpannableString sp = new SpannableString("《服务条款》");
			sp.setSpan(
					new URLSpan("http://www.terms.example/agreement.html"), 0,
					6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Isagree.setText(sp);
			// Without LinkMovementMethod the URLSpan would be drawn, but tapping it would not open
			// the link.
			Isagree.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}

	// 检查用户名和密码是否为空
	public boolean vail(String username, String password) {
		// Returns false at the first empty field and shows a toast naming it. For example, a
		// username of three spaces trims to "" and fails, so the password is never checked.
		boolean bln = true;
		// 检查用户名是否为空
		if (username.trim().equals("")) {
			bln = false;
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
			return bln;
		}
		// 检查密码是否为空
		if (password.trim().equals("")) {
			bln = false;
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			return bln;
		}
		// Both fields held at least one non-space character.
		return bln;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on every resume, so the check also happens when the user comes back from
		// RegActivity or JiangAcivity.
		SessionManager.redirect(this);
	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int op,
			int errorCode, String message) {

	}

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
			int flag) {
	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {
	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message message) {
	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int flag) {
	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int flag,
			List<Choujiang> list) {
	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int flag,
			List<Qiandao> list) {
	}

	@Override
	public void clientMylove(CardValueClient valueClient, int flag,
			List<Shop> list) {
	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops ps) {
	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String flag) {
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
	public void clientDidUserLogin(CardValueClient cctvClient,
			int flag, String str, User user) {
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

	/**
	 * This is the only listener callback here with a body, and it is how a login started in
	 * onClick finishes.
	 */
	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> users) {
		// 200 means success; any other state is treated as a wrong username or password.
		if (state == 200) {
			Constants.loginstate = 1;
			// Reads only the first user in the list, so a success response is expected to hold at
			// least one entry.
			Constants.userId = users.get(0).getId();
			Constants.nickname = users.get(0).getNickname();
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			// Dismissed in both branches, so the dialog never stays up after an answer has
			// arrived.
			proDialog.dismiss();
			// Closing the activity after login returns the user to the screen that opened it.
			finish();

		} else {
			Toast.makeText(this, "用户或者密码不正确", Toast.LENGTH_SHORT).show();
			// The activity stays open after a failure so the user can correct the fields and try
			// again.
			proDialog.dismiss();
		}

		
		
	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> banktoplist) {
	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> newstorelist) {
	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int state,
			List<NewCardFriend> newcardfriendlist) {
	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int state,
			List<Newstore> newcheaplist) {
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int flag,
			List<Newstore> newcheaplist) {
	}

    @Override
    public void onClick(View v) {
        // Each case ends in break or is the last case, so one tap runs one action.
        switch (v.getId()) {
        case R.id.login: {
            {
                // 验证用户名和密码是否为空
                if (vail(Username1.getText().toString(), firstPass1.getText()
                        .toString())) {
                    // Trimmed values are stored, so a typed name such as "  bob " is saved and
                    // sent as "bob".
                    Constants.loginid = Username1.getText().toString().trim();
                    Constants.password = firstPass1.getText().toString().trim();
                    // The request is sent right away, and its reply arrives later in
                    // clientNewLogin.
                    SessionManager.newlogin(Username1.getText().toString().trim(), firstPass1
                            .getText().toString().trim(),"22","33");
    				Constants.inputcontrol="1";	
    				// A new dialog is made on each tap, and the field refers to the latest one,
    				// which clientNewLogin dismisses.
    				proDialog = new ProgressDialog(this);
    				proDialog.setMessage("请稍等...");
    				proDialog.show();
                }

                break;
            }
        }

        // 手动注册
        case R.id.handreg: {
            // Registration opens only while the terms box is ticked; otherwise a toast asks the
            // user to read the terms first.
            if (panduan == 1) {
                Intent intent = new Intent(this, RegActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请先阅读服务条款", Toast.LENGTH_LONG).show();
            }
            break;
        }
        // Opens the draw screen with no check on the terms box or the login state.
        case R.id.choujiang: {
            Intent intent = new Intent(this, JiangAcivity.class);
            startActivity(intent);
        }

        }

    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Sets panduan to exactly 1 or 0, which are the only values handreg compares against.
		if (isChecked) {
			panduan = 1;
		} else {
			panduan = 0;
		}
	}
	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String city) {

	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> city) {
		
	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> status) {
	}
}
