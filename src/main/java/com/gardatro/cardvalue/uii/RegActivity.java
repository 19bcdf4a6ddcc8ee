/*
 * Registration screen: onCreate binds the form fields, the gender radio group and the register
 * button, and keeps the gender choice in a field as the checked button's label. A click on the
 * button runs vailzhuce, which stops at the first bad field and marks it with an error. Only when
 * every check passes does onClick read a position from getLocationInfo, fill a NewUser with the
 * trimmed form values and hand it to SessionManager.newreg. Of the CardValueClientListener
 * callbacks only clientNewLogin has a body; it shows the outcome and closes the screen on code
 * 200.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class RegActivity extends Activity implements OnClickListener, CardValueClientListener {

	private EditText Username1, firstPass1, nickname, secondPass, email;

	/**
	 * Holds the label text of the checked gender button. It starts as "男", so a user who never
	 * touches the group still sends a value.
	 */
	private String sex ="男";

	private RadioGroup radioGroup;

	private ImageButton regbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg);
		SessionManager.redirect(this);
		Username1 = (EditText) findViewById(R.id.Username1);
		secondPass = (EditText) findViewById(R.id.secondPass);
		firstPass1 = (EditText) findViewById(R.id.firstPass1);
		email = (EditText) findViewById(R.id.email1);
		nickname = (EditText) findViewById(R.id.nickname);
		radioGroup = (RadioGroup) findViewById(R.id.genderGroup);
		regbutton = (ImageButton) findViewById(R.id.regbutton);
		regbutton.setOnClickListener(this);
		// Each change in the checked button copies that button's visible text into sex, so the
		// value sent is whatever label the layout shows.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	         public void onCheckedChanged(RadioGroup group, int checkedId) {
	                RadioButton radioButton = (RadioButton) findViewById(checkedId);
	                sex = radioButton.getText().toString();
	            }
	    });

	}
	
	/**
	 * Checks the fields in a fixed order: username, nickname, password, password confirmation,
	 * email. Because the checks form one else-if chain, only the first failing field gets an error
	 * per call; with an empty username and an empty email, only the username is marked. Returns
	 * true only when no branch fired.
	 */
	public boolean vailzhuce() {
		boolean b = true;
		if (Username1.getText().toString().trim().equals("")) {
			b = false;
			Username1.setError("用户名不能为空");
		} else if (Username1.getText().toString().trim().length() > 20) {
			b = false;
			Username1.setError("用户名长度不能超过20");
		} else if (nickname.getText().toString().trim().equals("")) {
			b = false;
			nickname.setError("昵称不能为空");
		} else if (nickname.getText().toString().trim().length() > 20) {
			b = false;
			nickname.setError("昵称长度不能超过20");
		} else if (firstPass1.getText().toString().trim().equals("")) {
			b = false;
			firstPass1.setError("密码不能为空");
		} else if (firstPass1.getText().toString().trim().length() < 6) {
			b = false;
			firstPass1.setError("密码长度不能小于6位");
		} else if (firstPass1.getText().toString().trim()
				.equals(secondPass.getText().toString().trim()) == false) {
			b = false;
			secondPass.setError("两次输入密码输入不一样");
		} else if (email.getText().toString().trim().equals("")) {
			b = false;
			email.setError("邮箱不能为空");
		} else if (email.getText().toString().trim().lastIndexOf("@") < 0) {
			b = false;
			email.setError("为了联系的成功性，请正确填写你的邮箱，谢谢");
		}
		return b;
	}

	// Falls back to the default coordinates when no network location is known
	private String getLocationInfo(){
		// Result has the form "lat,lng", the same shape onClick splits on the comma.
		String str = "31.243928,121.538459";
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// If no last location is returned, or the call throws, the catch leaves str at the
			// default.
			str = location.getLatitude() + "," + location.getLongitude();
		} catch (Exception e) {
		}
		return str;
	}
	/**
	 * Builds and sends the registration only after vailzhuce passes, so a form with any bad field
	 * sends nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regbutton:
			if (vailzhuce()) {
				String strloc = getLocationInfo();
				// getLocationInfo always yields two parts here, so info[0] is the latitude and
				// info[1] the longitude.
				String info[] = strloc.split(",");
			   NewUser nuser = new NewUser();
			   nuser.setPassword(firstPass1.getText().toString().trim());
			   nuser.setNickname(nickname.getText().toString().trim());
			   nuser.setUsername(Username1.getText().toString().trim());
			   nuser.setEmail(email.getText().toString().trim());
			   nuser.setSex(sex);
			   // An empty half is replaced by the matching half of the same default pair used in
			   // getLocationInfo.
			   nuser.setLastLat(info[0].equals("") ? "31.243928" : info[0]);
			   nuser.setLastLng(info[1].equals("") ? "121.538459" : info[1]);
			   // Every value sent is trimmed, except sex, which is the raw radio label.
			   SessionManager.newreg(nuser);
				
				
			}
			break;
		}
	}

	/**
	 * This and the other callbacks with empty bodies ignore replies this screen does not use; only
	 * clientNewLogin reacts.
	 */
	@Override
	public void clientDidFailWithError(CardValueClient client, int op,
			int code, String message) {
		
	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String state) {
		
	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> Cx) {
		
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
			PageShops ps) {
		
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient, List<Shop> ps) {
		
	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> ps) {
		
	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int state) {
		
	}


	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> mes) {
		
	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient, Message mes) {
		
	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {
		
	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> cho) {
		
	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> qi) {
		
	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> Cx) {
		
	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops ps) {
		
	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String s) {
		
	}

	@Override
	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> s) {
		
	}

	@Override
	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> s) {
		
	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient, int kk,
			String s) {
		
	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int kk,
			String s, User user) {
		
	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int code,
			List<CityLocation> cityLst) {
		
	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int code,
			List<CityLocation> cityLst) {
		
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int code,
			List<BankInfor> s) {
		
	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int code,
			List<Card> ca) {
		
	}

	/**
	 * Code 200 shows a success toast and finishes the activity, returning to the previous screen.
	 * Any other code shows a failure toast and keeps the form, so the user can correct it and
	 * press the button again.
	 */
	@Override
	public void clientNewLogin(CardValueClient cctvClient, int code,
			List<NewUser> s) {
		if(code==200){
			Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
			finish();
		}else{
		Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int code,
			List<NewBanktop> bank) {
		
	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int code,
			List<Newstore> score) {
		
	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int code,
			List<NewCardFriend> len) {
		
	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int code,
			List<Newstore> cheapny) {
		
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int code,
			List<Newstore> cheapka) {
		
	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int code,
			String newFav) {
		
	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int code,
			List<NewMessage> msg) {
		
	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int code,
			List<NewUser> s) {
		
	}

}
