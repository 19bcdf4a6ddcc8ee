/*
 * Serves as the home screen: a nine-cell button grid that starts the other screens, a logo overlay
 * hidden after seven seconds or on tap, a remote page in a WebView, and an options menu for
 * choosing a city and up to three bank cards. The city and card lists are cached in Constants;
 * when the cache is empty, SessionManager fetches them and the CardValueClientListener callbacks
 * store the result and open the matching dialog. Dialogs are built once per id in onCreateDialog,
 * and the city and card dialogs call removeDialog after use so the next open rebuilds them from
 * current preferences. The card dialog edits two comma-terminated strings in Constants and on
 * submit saves them as "first", "second", "third", "length" and "cardName", which onCreate reads
 * back.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.gardatro.cardvalue.model.NewBanktop;
import com.gardatro.cardvalue.model.NewCardFriend;
import com.gardatro.cardvalue.model.NewMessage;
import com.gardatro.cardvalue.model.NewUser;
import com.gardatro.cardvalue.model.Newstore;
import com.gardatro.cardvalue.model.PageShops;
import com.gardatro.cardvalue.model.Qiandao;
import com.gardatro.cardvalue.model.Shop;
import com.gardatro.cardvalue.model.User;
import com.gardatro.cardvalue.util.Utilities;

import java.util.List;

public class MainActivity extends Activity// 主程序
		implements CardValueClientListener, OnClickListener {
	// Debugging
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Preferences file named by Constants.SETTING_CITY_CHOICE, shared by onCreate and both picker
	 * dialogs; it holds cityId, index, first, second, third, length and cardName.
	 */
	private SharedPreferences settings;
	/**
	 * Passed to SessionManager.getAllCard; starts as the saved value (or "2" when missing or
	 * empty) and is replaced when a city is picked.
	 */
	private String cityId;
	/**
	 * Normalised copy of the saved "cardName" string, built in onCreate.
	 */
	private String cardString;
	private GridView gdvManu;
	private EditText edtinput;
	private TextView cmLogo;
	private Button btnSearch;
	/**
	 * Source and 48x48 scaled bitmaps for one menu icon, kept as fields so onDestroy can recycle
	 * them.
	 */
	private Bitmap src = null;
	private Bitmap map = null;

	private int i = 0;
	private String tuijian = "";
	private String bank_name = "";
	/**
	 * When true, the next info result is read as about text and the flag is cleared.
	 */
	private boolean SHOW_ABOUT = false;
	/**
	 * Labels for the grid cells, matched by index with drawables; getCount uses drawables.length,
	 * so both arrays must keep the same length.
	 */
	private String values[] = new String[] { "附近", "搜索", "地图", "非常省", "抽奖","脚丫","排行", "会员信息",
			"关于我们" };
	private int drawables[] = new int[] { R.drawable.hot, R.drawable.search,
			R.drawable.addsearch, R.drawable.cheap, R.drawable.jiang,R.drawable.footprint, R.drawable.top,  R.drawable.user,
			R.drawable.shezhi };
	
	/**
	 * index is the saved city position; cardName is the saved card-id string read when the card
	 * dialog is built.
	 */
	private String cardName, index;
	/**
	 * Saved list positions of up to three checked cards; "-1" means none and matches no row.
	 */
	private String first,second,third,length;
	private WebView mWebView;
	private String about = "";

	// 菜单项与对话框的编号
	private final int ABOUT = 0;
	private final int EXIT = 1;
	/**
	 * These ids serve both as menu item ids in onOptionsItemSelected and as dialog ids for
	 * showDialog, so CITYS and Card open the dialog of the same number.
	 */
	private final int CITYS = 11;
	private final int Rest = 102;
	private final int Card = 12;
	private final int alert = 88;
	private final int imformation = 99;
	private final int display = 100;

	/**
	 * Posts an empty message with a 7000 ms delay each time the activity starts; the handler then
	 * hides the logo overlay.
	 */
	@Override
	protected void onStart() 
	
	{
		super.onStart();
		Message msg = mHandler.obtainMessage();

		mHandler.sendMessageDelayed(msg, 7000);
		
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread; it
	 * ignores the message contents and only hides cmLogo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			 cmLogo.setVisibility(View.GONE);

		}
	};

	@Override
	// 重写按back键退出方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit confirmation dialog instead of finishing the activity, and
		// returning true consumes the key; other keys go to the default handling.
		boolean isback;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(alert);

			isback = true;
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SessionManager.redirect(this);

		setContentView(R.layout.main);

		Utilities.setUserAgent(this);

		settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
		cardString = settings.getString("cardName", "");
		// cityId defaults to "2" when the key is missing; the check below also turns a saved empty
		// string into "2".
		cityId = settings.getString("cityId", String.valueOf(2));
		if (cityId.equals("")) {
			cityId = "2";
		} if (cardString.equals("")) 
		{
			// An empty card string becomes "0"; the branches below pad a shorter list with "0"
			// entries and a trailing comma.
			cardString = "0";
		} else if (cardString.split(",").length == 1&&!cardString.split(",")[0].equals("")) 
		{
			// split drops trailing empty parts, so a saved "05," counts as one entry and becomes
			// "05,0,0,"; "05,12," becomes "05,12,0,"; three or more entries keep the stored value.
			cardString = cardString.split(",")[0] + ","
					+ "0" + "," + "0" + "," + "";
		} else if (cardString.split(",").length == 2&&!cardString.split(",")[0].equals("")&&!cardString.split(",")[1].equals("")) {
			cardString = cardString.split(",")[0] + ","
					+ cardString.split(",")[1] + "," + "0" + "," + "";
		} else {
			cardString = settings.getString("cardName", "");
		}
		// Logo overlay shown at launch; a tap hides it at once, otherwise the delayed message from
		// onStart hides it.
		cmLogo = (TextView) findViewById(R.id.cmLogo);
		cmLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cmLogo.setVisibility(View.GONE);
			}
		});
		cmLogo.setBackgroundResource(R.drawable.yl);
		

		gdvManu = (GridView) findViewById(R.id.grdManu);
		// Each cell is inflated fresh and convertView is ignored; the position chooses the cell's
		// picture, label and destination.
		gdvManu.setAdapter(new ListAdapter() {
			
			@Override
			public int getViewTypeCount() {
				return 1;
			}
			
// 首页九个按钮的图片
			@Override
			public View getView(final int position, View view, ViewGroup group) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						MainActivity.this).inflate(R.layout.manu, null);
				
				final ImageButton btnInto = (ImageButton) layout.findViewById(R.id.btnInto);
				btnInto.setBackgroundResource(drawables[position]);
				
				// Dims the button on down and move, and restores full opacity on up, cancel or
				// outside (setAlpha takes 0–255 here). Returning false leaves the event
				// unconsumed, so the click listener still fires.
				btnInto.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_MOVE){
							btnInto.setAlpha(50);
						}else if(event.getAction()== MotionEvent.ACTION_DOWN){
							btnInto.setAlpha(30);
						}else if(event.getAction()== MotionEvent.ACTION_OUTSIDE||event.getAction()== MotionEvent.ACTION_UP||event.getAction()== MotionEvent.ACTION_CANCEL){
							btnInto.setAlpha(255);
						}
						return false;
					}
				});
				
// 首页九个按钮的文字
				TextView txtname = (TextView) layout.findViewById(R.id.txtName);
				txtname.setText(values[position]);
				txtname.setTextSize(9);
				btnInto.setOnClickListener(new OnClickListener()
				{
				public void onClick(View v) {
						// Most positions start an activity directly; position 2 only asks
						// SessionManager.getcity for data, and clientDidGetCity later starts
						// MapSearchActivity.
						if (position == 0) {
							System.out.println (0);
							Intent intent = new Intent(MainActivity.this, NearbyActivity.class);
							startActivity(intent);
						} else if (position == 4) {
							System.out.println (4);
							Intent intent = new Intent(MainActivity.this, JiangAcivity.class);
							startActivity(intent);
						} else if (position == 3) {
							System.out.println (3);
							Intent intent = new Intent(MainActivity.this, CheapActivity.class);
							startActivity(intent);
						} else if (position == 5) {
							System.out.println (5);
							Intent intent = new Intent(MainActivity.this, FootActivity.class);
							startActivity(intent);
						} else if (position == 6) {
							System.out.println (6);
							Intent intent = new Intent(MainActivity.this, TopPanhangbangActivity.class);
							startActivity(intent);
						} else if (position == 1) {
							System.out.println(1);
							Intent intent = new Intent(MainActivity.this, ShopSeachActivity.class);
							startActivity(intent);
						} else if (position == 7) {
							System.out.println(7);
							Intent intent = new Intent(MainActivity.this, MeActivity.class);
							startActivity(intent);
						} else if (position == 2) {
							SessionManager.getcity(" ");
						} else if (position == 8) {
							System.out.println(8);
							Intent intent = new Intent(MainActivity.this,InstallActivity.class);
							startActivity(intent);
						} else if (position == 9) {
							Intent intent = new Intent(MainActivity.this,JiangAcivity.class);
							startActivity(intent);
						} else {
							System.out.println(9);
						}
					}
				});

				return layout;
			}

			@Override
			public long getItemId(int position) {
				// The adapter has no backing data: item ids and items are placeholders, and every
				// cell has the same view type.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// Sets the grid to nine cells, one per drawable.
				return drawables.length;
			}

			@Override
			public boolean isEnabled(int position) {
				// The grid treats no cell as selectable, so input reaches each cell's ImageButton
				// listeners instead of the grid.
				return false;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public int getItemViewType(int position) {
				return 1;
			}

			@Override
			public boolean isEmpty() {
				return false;
			}

			// Observers are not kept because the adapter's contents never change.
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		});

		// 本地搜索
		edtinput = (EditText) findViewById(R.id.edtInput);
		// Tapping the input box opens the search UI through onClick and onSearchRequested.
		edtinput.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();  
		// JavaScript is on for the page; form data and password saving are off.
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setSaveFormData(false);  
		webSettings.setSavePassword(false);  
		webSettings.setSupportZoom(true);
		mWebView
				.loadUrl("http://m.adhost.example/kadouMobile/ads.jsp");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on every return to the foreground, and the page below reloads each time.
		SessionManager.redirect(this);
		mWebView
				.loadUrl("http://m.adhost.example/kadouMobile/ads.jsp");

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The decoded resource is scaled to 48x48 pixels and wrapped as the icon for menu item 2.
		src = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_tab_list_selected);
		map = Bitmap.createScaledBitmap(src, 48, 48, false);
		BitmapDrawable icon = new BitmapDrawable(map);

		menu.add(0, Card, 0, "发卡机构").setIcon(R.drawable.union_bank);
		menu.addSubMenu(0, CITYS, 0, "选择城市").setIcon(
				R.drawable.ic_menu_city);
		menu.addSubMenu(0, Rest, 0, "重新登录").setIcon(R.drawable.dengru);
		menu.add(0, ABOUT, 0, R.string.about).setIcon(
				R.drawable.about);
		// Item id 2 matches no named case, so selecting it falls to the default branch and opens
		// ShopDetailActivity.
		menu.addSubMenu(0, 2, 0, "消费细则").setIcon(icon);
		menu.add(0, EXIT, 0, R.string.exit).setIcon(
				R.drawable.ic_menu_logoin);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ABOUT:
			showDialog(ABOUT);
			break;
		case EXIT:
			showDialog(alert);
			break;
		case CITYS:
			// With the city list cached, the dialog opens at once; otherwise the fetch result
			// reaches clientDidGetALLLocation, which caches the list and opens the dialog.
			if (Constants.cityLoc != null) {
				showDialog(CITYS);
			} else {
				SessionManager.getALLLocation(" ");
			}
			break;
		case Card:
			// Same pattern for cards: the fetch uses Constants.id and the current cityId, and
			// clientDidGetCardInfor opens the dialog.
			if (Constants.card != null) {
				showDialog(Card);
				
			} else {
				SessionManager.getAllCard(Constants.id, cityId);
			}
			break;

		case Rest:
			// Signing out only resets Constants.loginstate to 0; the toast tells the user whether
			// they were signed in.
			if (Constants.loginstate == 0) {
				Toast.makeText(MainActivity.this, "对不起，你还没有登录",
						Toast.LENGTH_SHORT).show();
			} else {
				Constants.loginstate = 0;
				Toast.makeText(MainActivity.this, "已经成功退出", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			Intent intent = new Intent(this, ShopDetailActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This screen takes no action on failures or on the empty callbacks that follow; only
	 * location, card, city and info results do anything.
	 */
	public void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String msg) {

	}

	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shop) {

	}

	public void clientDidGetShopsByAreid(CardValueClient cctvClient,
			PageShops shop) {

	}

	public void clientDidGetTheCategory(CardValueClient cctvClient,
			List<FenleiYi> category) {

	}

	public void clientDidGetTheShopsByLocation(CardValueClient cctvClient,
			List<Shop> shop) {

	}

	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shop) {

	}

	public void clientDidPayLessMoney(CardValueClient cctvClient) {

	}

	public void clientDidPayOfPwdWrong(CardValueClient cctvClient) {

	}

	public void clientDidPayOk(CardValueClient cctvClient) {

	}

	public void clientDidPayUserOfPwdWrong(CardValueClient cctvClient) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the menu icon bitmaps if onCreateOptionsMenu ran.
		if (src != null) {
			src.recycle();

		}
		if (map != null) {
			map.recycle();
		}
	}

	/**
	 * showDialog calls this once per id until removeDialog(id); each case builds its dialog with
	 * show(), which displays it, and returns it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case ABOUT:
			return new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.tip)
					.setMessage(
							"              关爱卡兜\n  \t\t感谢您关爱卡兜。\n\t\t卡兜致力于在3G时代，为我国亿万持卡人提供银行卡消费信息的查询和搜索服务。\n\t\t在卡兜，基于您所在的位置，您可以查询和搜索到：就近的特约商户所提供的特惠折扣、分期付款、现金返还和积分兑换等银行卡消费信息；就近的存取款机；就近的银行网点。您还可以……\n\t\t卡兜的愿景是，让您能够随时、随地、随需地畅享银行卡消费的愉跃和欢快。\n\t\t您的每一份关爱，都是卡兜生生不息的动力。您如有任何建议和意见，请致电400－555－0100.\n\t\t示例科技有限公司")
					.setPositiveButton(R.string.ok, null).show();
		case alert:
			// Confirming ends the whole process with System.exit(0); cancelling just closes the
			// dialog.
			return new AlertDialog.Builder(this).setTitle("友情提示")
					.setMessage("确定要退出Carddoor?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}

					}).setNegativeButton("取消", null).setIcon(R.drawable.icon)
					.show();
			
		case CITYS:
			if (Constants.cityLoc != null) {
				
				// Builds the name array in the same order as Constants.cityLoc, so the chosen row
				// maps directly to its city id.
				int size = Constants.cityLoc.size();
				String cityName[] = new String[size];
				for (int i = 0; i < size; i++) {
					
					cityName[i] = Constants.cityLoc.get(i).getCity_name();
				}
				
				// The row saved as "index" (1 when never saved) is preselected; it is always
				// written from a row number, so parseInt gets a number.
				index = settings.getString("index", String.valueOf(1));
				return new AlertDialog.Builder(MainActivity.this)
				
				.setSingleChoiceItems(cityName, Integer.parseInt(index),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Saves both the row and the city id, then removes the dialog so
								// the next open rebuilds it with the new row checked.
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
								Log.i(TAG,"current cityId is "+ Constants.cityLoc
										.get(which)
										.getCity_id());
								removeDialog(CITYS);
							}
						}).show();
			}
			
		case Card:
			if (Constants.card != null) {
				int size = Constants.card.size();
				String cards[] = new String[size];

				for (int i = 0; i < size; i++) {
					cards[i] = Constants.card.get(i).getCardName();
					Log.v(TAG,"Card Name is "+Constants.card.get(i).getCardName());
				}
				
				// Reloads the preferences so the checked rows reflect the last submit.
				settings = getSharedPreferences(Constants.SETTING_CITY_CHOICE, MODE_PRIVATE);
				
				// Submit stores "" for unused slots, and parseInt fails on ""; the blocks below
				// rewrite "" as "-1" so the parsing loop can run.
				first = settings.getString("first", String.valueOf(-1));
				second = settings.getString("second", String.valueOf(-1));
				third = settings.getString("third", String.valueOf(-1));
				length = settings.getString("length", "");
				cardName = settings.getString("cardName", "");
				
				if (first.equals("")) {// 如果是空的
					
					settings.edit().putString("first", String.valueOf(-1))
							.commit();
					first = settings.getString("first", null);//把first这个设置到settings里面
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
				

				boolean[] checked = new boolean[size];
				// Constants.number (checked positions) and Constants.cardName (card ids) restart
				// from the saved strings, so the listener below edits the saved selection.
				if (length.equals("")) {
					Constants.number = "";
				} else {
					Constants.number = length;
					System.out.println(Constants.number);
				}
				if (cardName.equals("")) {
					Constants.cardName = "";
				} else {
					Constants.cardName = cardName;
				}
				
				
				// Example: first "03", second "07", third "-1" checks rows 3 and 7 only; "-1"
				// matches no row.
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
				
				return new AlertDialog.Builder(MainActivity.this)
						.setMultiChoiceItems(
								cards, checked,
								new OnMultiChoiceClickListener () {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										String num;
										String cdn;
										// On check, the row is written with two digits, "3"
										// becomes "03", and appended with a trailing comma unless
										// already present. Adding a leading comma lets ",03," also
										// match the first entry: "03," plus row 7 gives "03,07,".
										if (isChecked) {
											
											if (which < 10) {
												num = "0"+ String.valueOf(which);
											} else {
												num = String.valueOf(which);
											}
											if (("," + Constants.number)
													.indexOf("," + num + ",") == -1) {

												Constants.number = Constants.number + num
														+ ",";
											}
											// The card id is padded the same way and kept in
											// Constants.cardName in check order, parallel to
											// Constants.number.
											if (Constants.card.get(which)
													.getId() < 10) {
												cdn = "0" + String.valueOf(Constants.card.get(
														which).getId());
											} else {
												cdn = String.valueOf(Constants.card
														.get(which).getId());
											}
											if (("," + Constants.cardName)
													.indexOf("," + cdn + ",") == -1) {
												Constants.cardName = Constants.cardName
														+ cdn + ",";
											}
											System.out.println(Constants.number
													+ "id");
											System.out.println(Constants.cardName
													+ "true");
										}
										// On uncheck, the entry is removed by replacing ",id,"
										// with "," on a comma-prefixed copy and then dropping the
										// leading comma: "03,07," without 03 becomes ",07," and
										// then "07,".
										if (!isChecked) {
											if (Constants.card.get(which).getId() < 10) {
												cdn = "0"+String.valueOf(Constants.card
													.get(which).getId());
											} else {
												cdn = String.valueOf(Constants.card
														.get(which).getId());
											}
											if (Constants.cardName.equals("")) {
												Constants.cardName = "";
											} else {
												Constants.cardName = ("," + Constants.cardName)
														.replace("," + cdn + ",", ",").substring(1);
											}
											if (which < 10) {
												num = "0"+ String.valueOf(which);
											} else {
												num = String.valueOf(which);
											}
											if (Constants.number.equals("")) {
												Constants.number = "";
											} else {
												Constants.number = ("," + Constants.number)
														.replace("," + num + ",", ",").substring(1);
											}
											System.out
											.println(Constants.number
												+ "id");
											System.out.println(Constants.cardName
													+ "true");
										}

									}
								})
						.setTitle("银行列表—最多选择3家")
						.setPositiveButton("提交 ",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// split drops the trailing empty part, so "03,07," gives
										// two entries; cardid holds row numbers and cardlength the
										// card ids.
										Constants.cardlength = Constants.cardName
												.split(",");
										Constants.cardid = Constants.number
												.split(",");
										// Clearing every choice blanks all saved keys, which the
										// next dialog build turns back into "-1".
										if (Constants.number.equals("")) {
											settings.edit()
													.putString("first", "")
													.putString("second", "")
													.putString("third", "")
													.putString("length", "")
													.putString("cardName", "")
													.commit();
											removeDialog(Card);
										} else {
											// One, two or three choices fill the slots in check
											// order and save both strings unchanged.
											if (Constants.cardid.length == 1&&Constants.cardid[0]!="") {
												settings.edit()
														.putString(
																"first",
																Constants.cardid[0])
														.putString("second", "")
														.putString("third", "")
														.putString(
																"length",
																Constants.number)
														.putString(
																"cardName",
																Constants.cardName)
														.commit();
												removeDialog(Card);
											} else if (Constants.cardid.length == 2) {
												settings.edit()
														.putString(
																"first",
																Constants.cardid[0])
														.putString(
																"second",
																Constants.cardid[1])
														.putString("third", "")
														.putString(
																"length",
																Constants.number)
														.putString(
																"cardName",
																Constants.cardName)
														.commit();
												removeDialog(Card);
											} else if (Constants.cardid.length == 3) {
												settings.edit()
														.putString(
																"first",
																Constants.cardid[0])
														.putString(
																"second",
																Constants.cardid[1])
														.putString(
																"third",
																Constants.cardid[2])
														.putString(
																"length",
																Constants.number)
														.putString(
																"cardName",
																Constants.cardName)
														.commit();
												removeDialog(Card);
											} else {
												// 超过3家时只保留最后选择的3家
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
									}
								}).show();
			}
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Results of type DATA_TUIJIAN are ignored. Other results are a dash-separated string: in
	 * about mode the third part becomes the about text; otherwise the first part becomes the title
	 * and the second part selects the logo background, where only "yl" changes anything.
	 */
	public void clientDidGetInfor(CardValueClient client, Object infor,
			String type) {

		if (!type.equals(Constants.DATA_TUIJIAN)) {
			String text = (String) infor;
			// 关于我们
			if (SHOW_ABOUT) {
				SHOW_ABOUT = false;

				about = text.split("-")[2];

				showDialog(ABOUT);
			} else {
				bank_name = text.split("-")[0];

				setTitle(bank_name);

				if (text.length() > 0) {
					String content = text.split("-")[1];
					if (content.equals("ly")) {
					} else if (content.equals("js")) {
					} else if (content.equals("zs")) {
					} else if (content.equals("yl")) {
						cmLogo.setBackgroundResource(R.drawable.yl);
					}

				}
			}
		}
	}

	@Override
	public void clientDidRegisterUser(CardValueClient cctvClient, int what,
			String msg) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int what,
			String msg, User user) {

	}

	@Override
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shop) {

	}

	@Override
	public void clientDidgetShops(CardValueClient client, List<Shop> shops) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int what,
			List<CityLocation> cityLst) {
		// Caches the list for later menu opens and then shows the city dialog that waited for this
		// data.
		Constants.cityLoc = cityLst;
		

		showDialog(CITYS);

	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int what,
			List<BankInfor> bankLst) {

	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int what,
			List<Card> cardLst) {
		// Caches the card list so the Card dialog can build its rows, then shows it.
		Constants.card = cardLst;
		
		showDialog(Card);

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int what,
			List<CityLocation> cityLst) {
		// Stored in Constants.cityLo, which is separate from cityLoc used by the city dialog,
		// before the map screen starts.
		Constants.cityLo = cityLst;
		Intent intent = new Intent(this, MapSearchActivity.class);
		startActivity(intent);

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient, String msg) {

	}

	// 本地搜索

	@Override
	public boolean onSearchRequested() {
		// Opens the search UI with an empty query, no preselected text and no global search,
		// passing a bundle of app data.
		Bundle appDataBundle = new Bundle();
		appDataBundle.putString("demo_key", "dddd");
		startSearch("", false, appDataBundle, false);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the input box is routed here; other views with this listener do nothing.
		switch (v.getId()) {
		case R.id.edtInput:
			onSearchRequested();
			
		}
		
	}

	/**
	 * Message, login, order, lottery, check-in, ranking, store and favourite results come from
	 * CardValueClientListener, and this screen ignores them.
	 */
	@Override
	public void clientDidGetMessage(CardValueClient valueClient,
			List<com.gardatro.cardvalue.model.Message> message) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
			com.gardatro.cardvalue.model.Message message) {

	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient valueClient, User user,
			int error) {

	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int error) {

	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int error,
			List<Choujiang> list) {

	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int error,
			List<Qiandao> list) {

	}

	@Override
	public void clientMylove(CardValueClient valueClient, int error,
			List<Shop> shop) {

	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int error,
			List<NewUser> newUser) {

	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int error,
			List<NewBanktop> newbankTop) {

	}

	@Override
	public void clientnewfoot(CardValueClient cctvClient, int error,
			List<Newstore> newstore) {

	}

	@Override
	public void clientnewcardfriend(CardValueClient cctvClient, int error,
			List<NewCardFriend> newCardFriend) {

	}

	@Override
	public void clientnewcheap(CardValueClient cctvClient, int error,
			List<Newstore> newCheap) {

	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int error,
			List<Newstore> newCheapkayou) {

	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int error,
			String newFavorite) {

	}

	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int error,
			List<NewMessage> newmessage) {

	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int error,
			List<NewUser> list) {
		
	}

}
