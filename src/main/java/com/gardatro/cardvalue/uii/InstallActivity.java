/*
 * Shows a settings list with five rows: choose city, choose up to three banks, two rows that open
 * other screens, and an about dialog. The city and bank rows show a list already cached in the
 * Constants statics. If that list is null, the row starts a SessionManager request behind a
 * progress dialog, and the matching listener callback caches the result and calls showDialog. Both
 * selections are written to the SharedPreferences file named by Constants.SETTING_CITY_CHOICE. The
 * bank dialog also keeps its in-progress picks in Constants.number and Constants.cardName. Each
 * request must start with dialog(), because the callbacks dismiss proDialog without a null check.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;

import java.util.List;

public class InstallActivity extends Activity implements View.OnClickListener,
		CardValueClientListener {
	private ImageButton shoptop_back, choujiang;

	private ListView install_listview;

	private InstallAdapter ia = new InstallAdapter();

	/**
	 * Row labels; the adapter uses this array's length as the row count and indexes imagedate by
	 * the same position, so the two arrays must stay the same length and order.
	 */
	private String[] data = new String[] { "选择城市", "选择银行", "消费细则", "紧急电话",
			"关于卡兜" };

	private int[] imagedate = new int[] { R.drawable.xzcs, R.drawable.xzyh,
			R.drawable.yhdt, R.drawable.xfxz, R.drawable.gykd };

	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(50, 50);

	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 50);

	// 用于select城市
	private final int install_city = 155;
	// 用于select卡
	private final int Card = 156;

	/**
	 * cityId starts from the stored "cityId" (default "2") and is replaced when a city is picked;
	 * the bank request sends it.
	 */
	private String index, cardString, cardName, cityId;

	/**
	 * first, second and third hold the list positions of up to three picked banks as two-digit
	 * strings, or "-1" for an empty slot; length holds all picked positions as a string such as
	 * "03,05,".
	 */
	private String first, second, third, length;

	private SharedPreferences settings;

	private final static String TAG = InstallActivity.class.getSimpleName();
	/**
	 * Stays null until dialog() runs; the network callbacks dismiss it and depend on it having
	 * been created.
	 */
	private ProgressDialog proDialog = null;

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
		setContentView(R.layout.install);
		SessionManager.redirect(this);
		shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(this);

		choujiang = (ImageButton) findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);

		install_listview = (ListView) findViewById(R.id.install_listview);
		install_listview.setAdapter(ia);

		// The same preferences object is reused later by the city and bank dialogs and their click
		// handlers.
		settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		cityId = settings.getString("cityId", String.valueOf(2));
		// A stored empty string is treated like a missing value, so the city always falls back to
		// id 2.
		if (cityId.equals("")) {
			cityId = "2";
		}

		// 将已选的卡补足为三项，空位以0填充
		if (cardString.equals("")) {
			cardString = "0";

		} else if (cardString.split(",").length == 1
				&& !cardString.split(",")[0].equals("")) {
			cardString = cardString.split(",")[0] + "," + "0" + "," + "0" + ",";
		} else if (cardString.split(",").length == 2
				&& !(cardString.split(",")[0]).equals("")
				&& !(cardString.split(",")[1]).equals("")) {
			cardString = cardString.split(",")[0] + ","
					+ cardString.split(",")[1] + "," + "0" + ",";
		} else {
			// With three or more entries, or an empty first entry, the stored value is kept as it
			// is.
			cardString = settings.getString("cardName", "");
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 卡的dialog
		case Card:

			// If the bank list is not cached yet, the break below is skipped and control falls
			// through into the city case.
			if (Constants.card != null) {

				final int size = Constants.card.size();
				final String[] cards = new String[size];
				for (int i = 0; i < size; i++) {
					cards[i] = Constants.card.get(i).getCardName();
					Log.v(TAG,
							"Card Name is "
									+ Constants.card.get(i).getCardName());
				}
				// The stored picks are reread each time the dialog is built, because removeDialog
				// after submit forces onCreateDialog to run again.
				settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
				first = settings.getString("first", String.valueOf(-1));
				second = settings.getString("second", String.valueOf(-1));
				third = settings.getString("third", String.valueOf(-1));
				length = settings.getString("length", "");
				cardName = settings.getString("cardName", "");

				// Submit stores "" for unused slots. Rewriting them as "-1" keeps Integer.parseInt
				// below from failing, and -1 matches no row.
				if (first.equals("")) {
					settings.edit().putString("first", String.valueOf(-1))
							.commit();
					first = settings.getString("first", null);
				}

				if (second.equals("")) {
					settings.edit().putString("second", String.valueOf(-1))
							.commit();
					second = settings.getString("second", null);
				}

				if (third.equals("")) {
					settings.edit().putString("third", String.valueOf(-1))
							.commit();
					third = settings.getString("third", null);
				}

				// The stored position strings and card-id strings seed the shared accumulators
				// that the multi-choice listener edits in place.
				boolean[] checked = new boolean[size];
				if (!length.equals("")) {
					Constants.number = length;
					System.out.println(Constants.number);
				} else {
					Constants.number = "";
				}
				if (!cardName.equals("")) {
					Constants.cardName = cardName;
				} else {
					Constants.cardName = "";
				}
				// A row starts checked when its index equals any of the three stored positions;
				// parseInt reads "03" as 3.
				for (int i = 0; i < checked.length; i++) {
					if (i == Integer.parseInt(first)) {
						checked[i] = true;
					} else if (i == Integer.parseInt(third)) {
						checked[i] = true;

					} else if (i == Integer.parseInt(second)) {
						checked[i] = true;

					} else {
						checked[i] = false;
					}
				}

				// Building and showing the dialog here also returns it to showDialog, which caches
				// it under the Card id.
				dialog = new AlertDialog.Builder(InstallActivity.this)
						.setMultiChoiceItems(cards, checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {

										if (isChecked) {

											String num;

											// Positions are written as two digits with a trailing
											// comma, for example which 3 gives "03,". A value is
											// appended only when the string does not already
											// hold it as a whole entry.
											if (which < 10) {
												num = "0" + String.valueOf(which);
											} else {
												num = String.valueOf(which);
											}
											if (("," + Constants.number).indexOf("," + num + ",") == -1) {
												Constants.number += num + ",";
											}
											// The bank's id is padded the same way as the
											// position, so id 7 becomes "07", and it is added to
											// Constants.cardName only if not already present.
											String cardName;
											if (Constants.card.get(which)
													.getId() < 10) {

												cardName = "0"
														+ String.valueOf(Constants.card
																.get(which)
																.getId());

											} else {
												cardName = String
														.valueOf(Constants.card
																.get(which)
																.getId());
											}
											if (("," + Constants.cardName)
													.indexOf("," + cardName + ",") == -1) {
												Constants.cardName += cardName
														+ ",";
											}

											System.out.println(Constants.number
													+ "id");
											System.out.println(Constants.cardName
													+ "true");
										}
										if (!isChecked) {

											String cardName;
											if (Constants.card.get(which)
													.getId() < 10) {

												cardName = "0"
														+ String.valueOf(Constants.card
																.get(which)
																.getId());

											} else {
												cardName = String
														.valueOf(Constants.card
																.get(which)
																.getId());
											}

											// Unchecking removes the whole entry "xx," from both
											// strings, so the padding here must match the padding
											// used when appending.
											if (!Constants.cardName.equals("")) {
												// Worked example: cardName "07,12," becomes
												// ",07,12,", replacing ",07," with "," gives ",12,",
												// and substring(1) leaves "12,".
												Constants.cardName = ("," + Constants.cardName)
														.replace(
																"," + cardName + ",",
																",").substring(1);
											} else {
												Constants.cardName = "";
											}

											String num;

											if (which < 10) {
												num = "0" + String.valueOf(which);
											} else {
												num = String.valueOf(which);
											}
											// The same leading-comma trick removes the position,
											// for example "03,05," minus "03" gives "05,".
											if (!Constants.number.equals("")) {
												Constants.number = ("," + Constants.number)
														.replace("," + num + ",", ",").substring(1);
											} else {
												Constants.number = "";
											}
											System.out.println(Constants.number
													+ "id");
											System.out.println(Constants.cardName
													+ "true");
										}
									}

								})
						.setTitle("银行列表—最多选择3家")
						.setPositiveButton("提交 ",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										// cardlength holds the picked card ids and cardid holds
										// the picked positions, both split from the
										// comma-terminated accumulators.
										Constants.cardlength = Constants.cardName
										.split(",");
										Constants.cardid = Constants.number
												.split(",");
										// An empty selection clears every stored key. The stored
										// empty slot strings are turned back into "-1" the next
										// time the dialog opens.
										if (Constants.number.equals("")) {

											settings.edit()
													.putString("first", "")
													.putString("second", "")
													.putString("third", "")
													.putString("length", "")
													.putString("cardName", "")
													.commit();
											// Removing, rather than dismissing, drops the cached
											// dialog so the next showDialog rebuilds it from the
											// newly stored picks.
											removeDialog(Card);

										} else if (Constants.cardid.length == 1
												&& Constants.cardid[0] != "") {
											settings.edit()
													.putString("first",
															Constants.cardid[0])
													.putString("second", "")
													.putString("third", "")
													.putString("length",
															Constants.number)
													.putString("cardName",
															Constants.cardName)
													.commit();
											removeDialog(Card);
										} else if (Constants.cardid.length == 2) {

											settings.edit()
													.putString("first",
															Constants.cardid[0])
													.putString(
															"second",
															Constants.cardid[1])
													.putString("third", "")
													.putString("length",
															Constants.number)
													.putString("cardName",
															Constants.cardName)
													.commit();
											removeDialog(Card);
										} else if (Constants.cardid.length == 3) {

											settings.edit()
													.putString("first",
															Constants.cardid[0])
													.putString(
															"second",
															Constants.cardid[1])
													.putString("third",
															Constants.cardid[2])
													.putString("length",
															Constants.number)
													.putString("cardName",
															Constants.cardName)
													.commit();
											removeDialog(Card);
										} else {
											// With more than three picks, only the last three
											// appended are kept, newest first. For example,
											// positions "01,04,06,09," store first "09", second
											// "06", third "04" and length "09,06,04,".
											settings.edit()
													.putString(
															"first",
															Constants.cardid[Constants.cardid.length - 1])
													.putString(
															"second",
															Constants.cardid[Constants.cardid.length - 2])
													.putString(
															"third",
															Constants.cardid[Constants.cardid.length - 3])
													.putString(
															"length",
															Constants.cardid[Constants.cardid.length - 1]
																	+ ","
																	+ Constants.cardid[Constants.cardid.length - 2]
																	+ ","
																	+ Constants.cardid[Constants.cardid.length - 3]
																	+ ",")
													.putString(
															"cardName",
															Constants.cardlength[Constants.cardlength.length - 1]
																	+ ","
																	+ Constants.cardlength[Constants.cardlength.length - 2]
																	+ ","
																	+ Constants.cardlength[Constants.cardlength.length - 3]
																	+ ",")
													.commit();
											removeDialog(Card);

										}

									}
								}).show();
				break;
			}
			// 没有卡列表时继续尝试城市的dialog
		// 城市的dialog
		case install_city:

			if (Constants.cityLoc != null) {
				final int size = Constants.cityLoc.size();
				final String[] citys = new String[size];
				for (int i = 0; i < size; i++) {
					citys[i] = Constants.cityLoc.get(i).getCity_name();
				}
				// The preselected row comes from the stored "index" and defaults to row 1. It must
				// be a valid row number for parseInt and the list.
				index = settings.getString("index", String.valueOf(1));

				dialog = new AlertDialog.Builder(InstallActivity.this)
						.setSingleChoiceItems(citys, Integer.parseInt(index),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											final int which) {
										// The pick updates the shared Constants.index, the cityId
										// field used by later bank requests, and the stored index
										// and cityId.
										Constants.index = which;
										cityId = String.valueOf(Constants.cityLoc.get(which).getCity_id());

										settings.edit()
												.putString("index",
														String.valueOf(which))
												.putString(
														"cityId",
														String.valueOf(Constants.cityLoc
																.get(which)
																.getCity_id()))
												.commit();
										Log.i(TAG,
												"current cityId is "
														+ Constants.cityLoc.get(
																which)
																.getCity_id());
										// Dismissing keeps the cached city dialog, so the next
										// showDialog reuses it instead of calling onCreateDialog
										// again.
										dismissDialog(install_city);
									}
								}).show();
			}

			break;
		// Dialog id 0 is the about box, opened from the last list row.
		case 0:
			dialog = new AlertDialog.Builder(InstallActivity.this)
					.setTitle(R.string.tip)
					.setMessage(
							"              关爱卡兜\n"
									+ "  \t\t感谢您关爱卡兜。\n"
									+ "\t\t卡兜致力于在3G时代，为我国亿万持卡人提供银行卡消费信息的查询和搜索服务。\n"
									+ "\t\t在卡兜，基于您所在的位置，您可以查询和搜索到：就近的特约商户所提供的特惠折扣、分期付款、现金返还和积分兑换等银行卡消费信息；就近的存取款机；就近的银行网点。您还可以……\n"
									+ "\t\t卡兜的愿景是，让您能够随时、随地、随需地畅享银行卡消费的愉跃和欢快。\n"
									+ "\t\t您的每一份关爱，都是卡兜生生不息的动力。您如有任何建议和意见，请致电400－555－0100.\n"
									+ "\t\t示例科技工作室").setPositiveButton(
							R.string.ok, null).show();

		}
		return dialog;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		// The back button closes this screen; the other button opens JiangAcivity.
		case R.id.shoptop_back:

			finish();

			break;

		case R.id.choujiang:
			Intent intent = new Intent(InstallActivity.this,
					JiangAcivity.class);

			startActivity(intent);

			break;

		}

	}

	/**
	 * Only clientDidFailWithError, clientDidGetALLLocation and clientDidGetCardInfor act on this
	 * screen; the other listener methods are left empty.
	 */
	@Override
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage) {
		// Any failed request hides the progress dialog and shows a network error toast.
		proDialog.dismiss();
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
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
	public void clientDidGetALLLocation(CardValueClient cctvClient, int state,
			List<CityLocation> cityLst) {
		// The city list from the server replaces the cached Constants.cityLoc before the dialog
		// opens. Later taps on the city row then reuse the cache with no new request.
		proDialog.dismiss();
		Constants.cityLoc = cityLst;
		showDialog(install_city);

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
		// The bank list is cached in Constants.card. Once it is set, the bank row shows the cached
		// list without a new request, even after cityId changes.
		proDialog.dismiss();
		Constants.card = cardLst;
		showDialog(Card);

	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient, int state,
			String zhangtai) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int state,
			String zhangtai, User user) {

	}

	/**
	 * Five rows, one for each label. getItem and getItemId simply return the position.
	 */
	class InstallAdapter extends BaseAdapter {

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					InstallActivity.this)
					.inflate(R.layout.intall_listview, null);

			ImageView imglogo = (ImageView) layout.findViewById(R.id.imgLogo);
			imglogo.setImageResource(imagedate[position]);
			((TextView) layout.findViewById(R.id.txtName)).setText(data[position]);

			// Row actions by position: 0 picks a city, 1 picks banks, 2 opens AdvActivity, 3 opens
			// ShopDetailActivity, and any other position shows the about dialog.
			android.view.View.OnClickListener onclick = new android.view.View.OnClickListener() {

				public void onClick(View v) {
					// If the cities are cached, the dialog opens at once; otherwise the dialog
					// opens from clientDidGetALLLocation after the request returns.
					if (position == 0) {
						if (Constants.cityLoc != null) {
							showDialog(install_city);
						} else {
							// The progress dialog stays up until the location callback, or a
							// failure, dismisses it.
							dialog();
							SessionManager.getALLLocation(" ");
						}

					} else if (position == 1) {

						// Constants.id is sent together with the current cityId, and
						// clientDidGetCardInfor opens the bank dialog when the reply arrives.
						if (Constants.card != null) {
							showDialog(Card);
						} else {
							dialog();
							// Requests the bank list for the cityId read in onCreate or picked since.
							SessionManager.getAllCard(Constants.id, cityId);
						}

					} else if (position == 2) {
						Intent intent = new Intent(InstallActivity.this,
								AdvActivity.class);
						startActivity(intent);
					} else if (position == 3) {
						Intent intent = new Intent(InstallActivity.this,
								ShopDetailActivity.class);
						startActivity(intent);

					} else {
						showDialog(0);

					}

				}
			};
			// The same listener is set on the whole row and on its logo, so a tap on either one
			// triggers the row action.
			layout.setOnClickListener(onclick);
			imglogo.setOnClickListener(onclick);

			return layout;
		}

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
