/*
 * Shows the signed-in user's card friends in three tabs and lets the user open any listed person's
 * detail screen. onCreate and the tab buttons show a progress dialog, record the tab in num and
 * call SessionManager.newcardfriend with that tab's code. The results are handled in
 * clientNewLogin, the only listener method with a body. On success it shows either a tab-specific
 * empty message or fills nlist and attaches the Cardfriend adapter, which draws each row and
 * starts CardfriendDetailActivity when a row is tapped.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class CardfriendListActivity extends Activity implements OnClickListener, CardValueClientListener {
	private ImageButton shoptop_back;
	private ImageButton wode1;
	private ImageButton fenshi;
	private ImageButton guanz;
	private ImageButton choujiang;
	/**
	 * Replaced with a new dialog on every dialog() call, so clientNewLogin always dismisses the
	 * most recently shown one.
	 */
	private ProgressDialog proDialog = null;
	private TextView cardtext;
	private ListView me_listview;
	private Cardfriend cf = new Cardfriend();
	/**
	 * Stays null until the first successful non-empty result; the adapter reads it directly rather
	 * than keeping its own copy.
	 */
	private List<NewUser> nlist = null;

	// Selected tab: 0 = friends, 1 = fans, 2 = followed
	private int num = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Called here as well as in onCreate, so it runs every time the activity returns to the
		// foreground, not only when it is created.
		SessionManager.redirect(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cardfriendlist);
		SessionManager.redirect(this);
		choujiang=(ImageButton)findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);
		shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);
		wode1 = (ImageButton) findViewById(R.id.wode1);
		wode1.setOnClickListener(this);
		fenshi = (ImageButton) findViewById(R.id.fenshi);
		fenshi.setOnClickListener(this);
		guanz = (ImageButton) findViewById(R.id.guanz);
		guanz.setOnClickListener(this);
		me_listview = (ListView) findViewById(R.id.me_listview);
		cardtext = (TextView) findViewById(R.id.cardtext);
		// The dialog is shown before the request so that clientNewLogin has a dialog to dismiss
		// when the result arrives; the tab code "0" matches num being set to 0 just after.
		dialog();
		SessionManager.newcardfriend("get", "0", Constants.userId, "", "");
		num = 0;
	}

	private void dialog() {
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}

	/**
	 * Each tab branch runs only when its tab is not already selected, so tapping the current tab
	 * sends no duplicate request and opens no second dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choujiang:
			Intent intent=new Intent(this,JiangAcivity.class);
			startActivity(intent);
			break;
		case R.id.shoptop_back:
			this.finish();
			break;
		case R.id.wode1:
			// For example, with num = 1, tapping wode1 sets num to 0 and gives wode1 its
			// highlighted drawable. The other two buttons get their plain drawables, and a request
			// is sent with tab code "0".
			if (num != 0) {
				num = 0;
				wode1.setBackgroundResource(R.drawable.wode1);
				guanz.setBackgroundResource(R.drawable.guanz);
				fenshi.setBackgroundResource(R.drawable.fensi);
				dialog();
				SessionManager.newcardfriend("get", "0", Constants.userId, "",
						"");
			}
			break;
		case R.id.fenshi:
			if (num != 1) {
				num = 1;
				wode1.setBackgroundResource(R.drawable.wode);
				guanz.setBackgroundResource(R.drawable.guanz);
				fenshi.setBackgroundResource(R.drawable.fensi1);
				dialog();
				SessionManager.newcardfriend("get", "1", Constants.userId,
						"", "");
			}
			break;
		case R.id.guanz:
			if (num != 2) {
				num = 2;
				wode1.setBackgroundResource(R.drawable.wode);
				guanz.setBackgroundResource(R.drawable.guanz1);
				fenshi.setBackgroundResource(R.drawable.fensi);
				dialog();
				SessionManager.newcardfriend("get", "2", Constants.userId, "",
						"");
			}
			break;
		}
	}

	/**
	 * Adapter over the activity's nlist field. clientNewLogin assigns nlist before attaching this
	 * adapter, so getCount and getView see the new list.
	 */
	class Cardfriend extends BaseAdapter {

		@Override
		public int getCount() {
			// The ternary yields nlist.size() for any list, including an empty one.
			return nlist.size() > 0 ? nlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not the NewUser at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call, without reusing convertView, and with no parent
			// passed to the inflater.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					CardfriendListActivity.this).inflate(R.layout.vlist1, null);
			TextView txtName = (TextView) layout.findViewById(R.id.title);
			txtName.setText(nlist.get(position).getNickname());
			TextView info = (TextView) layout.findViewById(R.id.info);
			// With an asset of 120 and an integral of 35, the second line reads "财富:120\t积分:35".
			info.setText("财富:" + nlist.get(position).getAsset() + "\t积分:"
					+ nlist.get(position).getIntegral());
			ImageView img = (ImageView) layout.findViewById(R.id.img);
			ImageButton view_btn1 = (ImageButton) layout
					.findViewById(R.id.view_btn1);
			// The row layout's extra button is hidden because this list offers no per-row action
			// besides opening the detail screen.
			view_btn1.setVisibility(View.GONE);
			// One listener is shared by the image, the name and the whole row. It captures the
			// final position, so it reads nlist at click time and passes that user's id as the
			// "userid" extra.
			OnClickListener click = new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CardfriendListActivity.this,
							CardfriendDetailActivity.class);
					intent.putExtra("userid", nlist.get(position).getId());
					startActivity(intent);
				}
			};
			img.setOnClickListener(click);
			txtName.setOnClickListener(click);
			layout.setOnClickListener(click);
			return layout;
		}
	}

	/**
	 * The listener interface requires each of these callbacks. All of them except clientNewLogin
	 * have empty bodies, so this screen reacts only to that result.
	 */
	@Override
	public void clientDidgetShops(CardValueClient valueClient, List<Shop> shops) {

	}

	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String message) {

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
	public void clientDidRegisterUser(CardValueClient cctvClient, int state,
			String zhangtai) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String zhangtai, User user) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object about,
			String type) {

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
	 * A state of 200 is the only case that updates the views. Any other state leaves the list and
	 * message as they were and only dismisses the dialog.
	 */
	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> list) {
		if (state == 200) {
			// An empty result shows cardtext with a message that depends on num (0, 1, or anything
			// else) and hides the list. It returns before nlist is touched, so nlist keeps the
			// previous tab's list.
			if (list.size() <= 0) {
				cardtext.setVisibility(View.VISIBLE);
				me_listview.setVisibility(View.GONE);
				if (num == 0) {
					cardtext.setText("快去添加好友呀");
					proDialog.dismiss();
				} else if (num == 1) {
					cardtext.setText("快去添加粉丝呀");
					proDialog.dismiss();
				} else {
					cardtext.setText("没有你关注的好友");
					proDialog.dismiss();
				}
				return;
			}
			// nlist is set before setAdapter, so the adapter counts the new list. Calling
			// setAdapter on each success makes the ListView redraw from scratch.
			nlist = list;
			me_listview.setAdapter(cf);
			cardtext.setVisibility(View.GONE);
			me_listview.setVisibility(View.VISIBLE);
		}
		// Reached on a successful non-empty result and on any non-200 state, so the dialog is
		// dismissed in every case.
		proDialog.dismiss();
	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> list) {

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
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> list) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int state,
			List<Newstore> list) {

	}

	/**
	 * Left empty: NewCardFriend results are not shown here, because the list is built only from
	 * the NewUser items passed to clientNewLogin.
	 */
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

}
