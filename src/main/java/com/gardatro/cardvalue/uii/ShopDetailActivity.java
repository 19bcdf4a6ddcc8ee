/*
 * Shows one block of text requested through SessionManager together with the normalized card
 * string. onCreate builds the card string from the saved settings, sends the request and only then
 * binds txtDetail. The text arrives through clientDidGetInfor, the one listener callback with a
 * body. Errors and all other callbacks are ignored, so after a failure the view keeps whatever the
 * layout gives it.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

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
 * Requests information of type "Rules" and shows the text delivered through clientDidGetInfor in
 * txtDetail.
 */
public class ShopDetailActivity extends Activity implements CardValueClientListener{
	/**
	 * Written only by clientDidGetInfor; it is null until the findViewById at the end of onCreate.
	 */
	private TextView txtDetail;
	/**
	 * The saved "cardName" value, normalized in onCreate and sent with the info request.
	 */
	private String cardString;

	/**
	 * The steps run in a fixed order: redirect, layout, card string, request, then the view
	 * lookup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here redirect runs before setContentView and the window feature request; onResume calls
		// it again each time the screen returns.
		SessionManager.redirect(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopdetail);
		// Read from the app-private city-choice preferences file.
		SharedPreferences settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		// For example, "" becomes "0", "A" becomes "A,0,0,", "A,B" becomes "A,B,0,", and "A,B,C"
		// or ",B" is kept unchanged.
		if (cardString.equals("")) {
			cardString = "0";
		} else if (cardString.split(",").length == 1 && !cardString.split(",")[0].equals("")) {
			// split drops trailing empty strings, so "A," also lands here as a single part.
			cardString = cardString.split(",")[0] + "," + "0" + "," +"0"+","+"";
		} else if (cardString.split(",").length == 2
				&& !cardString.split(",")[0].equals("")
				&& !cardString.split(",")[1].equals("")) {
			cardString = cardString.split(",")[0] + ","
					+ cardString.split(",")[1] + "," +"0"+","+ "";
		} else {
			// Rereads the stored value instead of keeping cardString; both hold the same string at
			// this point.
			cardString = settings.getString("cardName", "");
		}
		// The request goes out before txtDetail is looked up. clientDidGetInfor writes to
		// txtDetail, so that callback has to run after onCreate finishes.
		SessionManager.getTheInforByType(Constants.DATA_RULES,cardString);
		// txtShopDet has to exist in R.layout.shopdetail, or findViewById returns null and
		// txtDetail stays null.
		txtDetail = (TextView) findViewById(R.id.txtShopDet);
	}


	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.redirect(this);
	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient,
			int clientOp, List<CityLocation> location) {
		
	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient, List<Message> data) {
		
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> pageShops) {
		
	}

	@Override
	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops pageShops) {
		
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
			PageShops pageshopTop) {
		
	}

	@Override
	public void clientDidPayLessMoney(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidPayOk(CardValueClient cctvClient) {
		
	}

	@Override
	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {
		
	}

	/**
	 * The type argument is not checked, so a reply of any type replaces the text shown.
	 */
	@Override
	public void clientDidGetInfor(CardValueClient cctvClient,
			Object infor, String type) {
		// infor is cast to String, so a payload of any other type throws ClassCastException.
		txtDetail.setText((String)infor);
	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient,
			int resultOp, String errorname) {
		
	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int userOp,
			String name, User user) {
		
	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {
		
	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
                                   Message messageList) {
		
	}

	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {
		
	}

	/**
	 * Failures are ignored: no message is shown and txtDetail stays unchanged.
	 */
	@Override
	public void clientDidFailWithError(CardValueClient cctvClient,
			int clientOp, int responseCode, String error) {
		
	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int resultOp,
			List<BankInfor> bankInfor) {
		
	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int resultOp,
			List<Card> cardInfor) {
		
	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int clientOp,
			List<CityLocation> location) {
		
	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int staus) {
		
	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient,
			String stausString) {
		
	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient, User user,
			int staus) {
		
	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int staus,
			List<Choujiang> mChoujiang) {
		
	}

	@Override
	public void clientMylove(CardValueClient valueClient, int staus,
			List<Shop> myloves) {
		
	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int staus,
			List<Qiandao> qiandao) {
		
	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int resultop,
			List<NewUser> userinfo) {
		
	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int resultop,
			List<NewUser> userinfo) {
		
	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int resultop,
			List<NewBanktop> banktop) {
		
	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int resultop,
			List<Newstore> footList) {
		
	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int resultop,
			List<NewCardFriend> cardFriend) {
		
	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int resultop,
			List<Newstore> nlist) {
		
	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int resultop,
			List<Newstore> nlist) {
		
	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int resultop,
			List<NewMessage> newmessage) {
		
	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int resultop,
			String msg) {
		
	}
}
