/*
 * Shows the user's letters in a paged list with three tabs, chosen by num (0, 1 or 2), and fetches
 * each tab through SessionManager.newsendletter with the tab number as the type argument. Each
 * request opens a progress dialog. The reply arrives in clientnewsendletter, which replaces the
 * rows for page 1 and appends them for later pages, and the scroll listener asks for the next page
 * once the list is scrolled to its end. Buttons on each row open LetterDetailActivity or send a
 * delete, and clientnewcheap and clientnewcheapkayou answer with a refetch of the current tab.
 * Constants.letterstate is shared with other screens: opening a letter in tab 0 sets it to 1 so
 * that onResume later sends an update, and back, destroy and create clear it.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class LetterActivity extends Activity implements View.OnClickListener,
		CardValueClientListener {

	private ListView letterList;
	private ImageButton weidu;
	private ImageButton yidu;
	private ImageButton faxinxiang;
	private ImageButton shoptop_back;
	private ImageButton choujiang;
	/**
	 * Tab shown: 0, 1 or 2. It picks the type string of every list request, the row icon and
	 * button image, and what the row button does.
	 */
	private int num = 0;
	/**
	 * Rows loaded so far across all pages. Each list reply sets ma.count equal to it, and every
	 * reload sets it back to 0.
	 */
	private int number = 0;
	private TextView warmingmessage;
	/**
	 * Replaced by each call to dialog(). The list reply, a failed delete or update, or an error
	 * dismisses whichever dialog is held at that moment.
	 */
	private ProgressDialog proDialog = null;
	private LinearLayout loadingLayout;
	/**
	 * Page requested last. It is reset to 1 whenever the list is reloaded, so the next reply
	 * replaces the rows instead of appending to them. A failed request sets it back to the last
	 * page shown.
	 */
	private int pageNo = 1;
	/**
	 * Rows of the current tab, null until the first non-empty reply. Later pages are added to its
	 * end with addAll.
	 */
	private List<NewMessage> mlist = null;
	/**
	 * One adapter is reused across tabs and pages; only its count field changes.
	 */
	private MessageAdapter ma = new MessageAdapter();
	/**
	 * Set when a later page comes back empty, which stops the scroll listener from asking again.
	 * Every reload sets it back to false.
	 */
	private boolean loading = false;
	/**
	 * One past the last visible position, set by onScroll. It equals ma.getCount() when the last
	 * row is on screen.
	 */
	private int lastItem = 0;
	private final int messagedetail = 12;
	/**
	 * Id of the letter last opened from a row. It is sent with the update request in onResume.
	 */
	private String read = "";

	/**
	 * Each call builds and shows a new dialog and stores it in proDialog, so callbacks dismiss the
	 * latest one.
	 */
	private void dialog() {
		proDialog = new ProgressDialog(LetterActivity.this);
		proDialog.setMessage("请稍等...");
		proDialog.show();
	}

	protected void onResume() {
		super.onResume();
		SessionManager.redirect(LetterActivity.this);
		// The flag is nonzero only after a letter in tab 0 was opened. Coming back from that
		// detail screen therefore sends an update for it and reloads from page 1.
		if (Constants.letterstate != 0) {
			if (num == 0) {
				dialog();
				Constants.letterstate = 0;
				pageNo = 1;
				number = 0;
				loading = false;
				// The update carries read, the id of the opened letter. pageNo is already 1, so a
				// list reply that follows replaces the rows instead of appending.
				SessionManager.newsendletter("update", "", "", "", "", "", read);
			}
		}
	}

	/**
	 * Back clears letterstate before finishing, so the flag from an opened letter does not carry
	 * over. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.letterstate = 0;
			System.out.println(Constants.letterstate + "bbbbbbbbbbbbbbb");
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	protected void onDestroy() {
		super.onDestroy();
		Constants.letterstate = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.letter);
		SessionManager.redirect(LetterActivity.this);

		// Cleared here so that the onResume which follows onCreate sends no update.
		Constants.letterstate = 0;

		weidu = (ImageButton) findViewById(R.id.weidu1);
		yidu = (ImageButton) findViewById(R.id.yidu);
		faxinxiang = (ImageButton) findViewById(R.id.faxinxiang);
		warmingmessage = (TextView) findViewById(R.id.warmingmessage);
		choujiang = (ImageButton) findViewById(R.id.choujiang);
		choujiang.setOnClickListener(LetterActivity.this);
		shoptop_back = (ImageButton) findViewById(R.id.shoptop_back);
		shoptop_back.setOnClickListener(LetterActivity.this);
		letterList = (ListView) findViewById(R.id.letterList);
		weidu.setOnClickListener(LetterActivity.this);
		yidu.setOnClickListener(LetterActivity.this);
		faxinxiang.setOnClickListener(LetterActivity.this);
		// Paging is driven by two callbacks: onScroll records the last visible position, and
		// onScrollStateChanged asks for the next page when scrolling stops at the end.
		letterList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Load the next page once the list is scrolled to its end
				if (lastItem == ma.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!loading) {
						// Fewer than 10 loaded rows means there is no further page. Once 10 or
						// more are loaded, only the loading flag stops further requests.
						if (mlist.size() > 9) {
							System.out.println("bbbb");

							// pageNo is raised before the request, so the reply sees a value above
							// 1 and appends. A failure brings it back in clientDidFailWithError.
							pageNo++;
							dialog();
							if (num == 0) {
								SessionManager.newsendletter("list",
										Constants.userId, "", "", pageNo + "",
										"0", "");
							} else if (num == 1) {
								SessionManager.newsendletter("list",
										Constants.userId, "", "", pageNo + "",
										"1", "");
							} else {
								SessionManager.newsendletter("list",
										Constants.userId, "", "", pageNo + "",
										"2", "");
							}
						} else {
							System.out.println("aaaaa");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with rows 5 to 12 visible, firstVisibleItem is 5 and visibleItemCount
				// is 8, so lastItem is 13. That matches a count of 13 when the last row shows.
				lastItem = firstVisibleItem + visibleItemCount;
				System.out.println(lastItem);
				System.out.println(number);

			}
		});

		// First load asks for tab 0, page 1, and its reply replaces the list.
		dialog();
		SessionManager.newsendletter("list", Constants.userId, "", "",
				pageNo + "", "0", "");

	}

	public void showToast(String name) {
		Toast.makeText(LetterActivity.this, name, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choujiang:
			Intent intent = new Intent(LetterActivity.this, JiangAcivity.class);
			startActivity(intent);
			break;
		case R.id.shoptop_back:
			finish();
			break;
		case R.id.weidu1:

			// Picking the tab already shown does nothing. Switching resets paging to page 1 so the
			// reply replaces the rows, and the three button images are swapped to mark the new
			// tab. The other two tabs follow the same steps.
			if (num != 0) {
				num = 0;
				pageNo = 1;
				number = 0;
				loading = false;
				weidu.setBackgroundResource(R.drawable.weidu1);
				yidu.setBackgroundResource(R.drawable.yidu);
				faxinxiang.setBackgroundResource(R.drawable.faxinxiang);
				dialog();
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "0", "");
			}
			break;
		case R.id.yidu:

			if (num != 1) {
				num = 1;
				pageNo = 1;
				number = 0;
				loading = false;
				weidu.setBackgroundResource(R.drawable.weidu);
				yidu.setBackgroundResource(R.drawable.yidu1);
				faxinxiang.setBackgroundResource(R.drawable.faxinxiang);
				dialog();
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "1", "");
			}
			break;
		case R.id.faxinxiang:

			if (num != 2) {
				num = 2;
				pageNo = 1;
				number = 0;
				loading = false;
				weidu.setBackgroundResource(R.drawable.weidu);
				yidu.setBackgroundResource(R.drawable.yidu);
				faxinxiang.setBackgroundResource(R.drawable.faxinxiang1);
				dialog();
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "2", "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Its size is the count field, set by clientnewsendletter, not mlist.size(). getView reads
	 * mlist by position, so count must stay within the list's size.
	 */
	class MessageAdapter extends BaseAdapter {
		int count;

		@Override
		public int getCount() {

			return count;
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the NewMessage.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not used, so the listeners of
			// each row capture that row's own position.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					LetterActivity.this).inflate(R.layout.vlist1, null);
			ImageView img = (ImageView) layout.findViewById(R.id.img);
			if (num == 0) {
				img.setBackgroundResource(R.drawable.shouxin);
			} else if (num == 1) {
				img.setBackgroundResource(R.drawable.duxin);
			} else {
				img.setBackgroundResource(R.drawable.faxin);
			}
			TextView txtName = (TextView) layout.findViewById(R.id.title);
			txtName.setText(mlist.get(position).getSender());
			TextView info = (TextView) layout.findViewById(R.id.info);
			info.setTextSize(12);
			String content;
			// Content longer than 10 characters is cut to its first 9 plus "...". A 12-character
			// text shows 9 characters and the dots; one of exactly 10 is shown whole.
			if (mlist.get(position).getContent().length() > 10) {
				content = mlist.get(position).getContent().substring(0, 9)+"...";
			} else {
				content = mlist.get(position).getContent();
			}
			info.setText("消息内容:" + content);
			ImageButton view_btn1 = (ImageButton) layout
					.findViewById(R.id.view_btn1);
			if (num == 0) {
				view_btn1.setBackgroundResource(R.drawable.duqu);
			} else if (num == 1) {
				view_btn1.setBackgroundResource(R.drawable.shanchu);
			} else {
				view_btn1.setBackgroundResource(R.drawable.shanchu);
			}
			// The row button depends on the tab: in tab 0 it opens the letter, and in tabs 1 and 2
			// it deletes it.
			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (num == 0) {
						// Marks that a tab-0 letter was opened, so onResume sends the update for
						// read when this screen returns.
						Constants.letterstate = 1;
						Intent intent = new Intent(LetterActivity.this,
								LetterDetailActivity.class);
						read = mlist.get(position).getId();
						intent.putExtra("sender", mlist.get(position)
								.getSender());
						intent.putExtra("content", mlist.get(position)
								.getContent());
						intent.putExtra("senderid", mlist.get(position)
								.getSenderId());
						intent.putExtra("type", "0");
						LetterActivity.this.startActivity(intent);
					} else if (num == 1) {
						// Paging is reset to page 1 before the delete, so the refetch after a
						// successful delete replaces the rows with page 1.
						pageNo = 1;
						number = 0;
						loading = false;
						dialog();
						SessionManager.newsendletter("del", "", "", "", "", "",
								mlist.get(position).getId());
					} else {
						pageNo = 1;
						number = 0;
						loading = false;
						dialog();
						SessionManager.newsendletter("del", "", "", "", "", "",
								mlist.get(position).getId());

					}
				}
			};
			// Row click for tabs 1 and 2. It opens the detail screen without setting letterstate,
			// so no update follows, and passes type "1" only for tab 2.
			View.OnClickListener click1 = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LetterActivity.this,
							LetterDetailActivity.class);
					read = mlist.get(position).getId();
					intent.putExtra("sender", mlist.get(position).getSender());
					intent.putExtra("content", mlist.get(position).getContent());
					intent.putExtra("senderid", mlist.get(position)
							.getSenderId());
					if (num == 2) {
						intent.putExtra("type", "1");
					} else {
						intent.putExtra("type", "0");
					}
					LetterActivity.this.startActivity(intent);

				}
			};
			// In tab 0 only the button opens a letter; the row itself gets no click listener.
			if (num != 0) {
				img.setOnClickListener(click1);
				txtName.setOnClickListener(click1);
				info.setOnClickListener(click1);
				layout.setOnClickListener(click1);
			}
			view_btn1.setOnClickListener(click);
			return layout;
		}

	}

	@Override
	public void clientDidFailWithError(CardValueClient cctvClient,
			int operation, int errorCode, String msg) {
		proDialog.dismiss();
		// The rows shown stay as they were, so paging goes back to them: the next scroll asks for the
		// page after the last one shown.
		number = ma.count;
		// Example: with 13 rows shown, (13 + 9) / 10 is 2, so the next scroll asks for page 3.
		// With 10 rows the result is 1, and with none max keeps it at 1.
		pageNo = Math.max(1, (number + 9) / 10);
		// A refused delete has had its word (删除失败); a request that got no answer says so here.
		if (errorCode == CardValueClient.SC_UNKNOWN) {
			Toast.makeText(LetterActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void clientDidGetShopByShopId(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidGetInfor(CardValueClient cctvClient, Object object,
			String json) {

	}

	@Override
	public void clientDidgetShops(CardValueClient cctvClient, List<Shop> shops) {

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
	public void clientDidfindTheShopsByData(CardValueClient cctvClient,
			List<Shop> shops) {

	}

	@Override
	public void clientDidgetUserlogin1(CardValueClient cctvClient,
			User loginUser, int loginStatus) {

	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {

	}

	@Override
	public void clientDidgetDetail(CardValueClient cctvClient, Message message) {

	}

	@Override
	public void clientgetdinggou(CardValueClient cctvClient, int state) {

	}

	@Override
	public void clientChoujiang(CardValueClient cctvClient, int state,
			List<Choujiang> jiang) {

	}

	@Override
	public void clientQiandao(CardValueClient cctvClient, int state,
			List<Qiandao> list) {

	}

	@Override
	public void clientMylove(CardValueClient cctvClient, int state,
			List<Shop> loveshop) {

	}

	@Override
	public void clientDidGetTheTopShops(CardValueClient cctvClient,
			PageShops shops) {

	}

	@Override
	public void clientDidGetJoinAction(CardValueClient cctvClient,
			String gocFreeAdds) {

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
	public void clientDidRegisterUser(CardValueClient cctvClient, int loginStatus,
			String registerInfo) {

	}

	@Override
	public void clientDidUserLogin(CardValueClient cctvClient, int loginStatus,
			String loginInfo, User user) {

	}

	@Override
	public void clientDidGetALLLocation(CardValueClient cctvClient, int status,
			List<CityLocation> loc) {

	}

	@Override
	public void clientDidGetCity(CardValueClient cctvClient, int state,
			List<CityLocation> city) {

	}

	@Override
	public void clientDidGetBankInfor(CardValueClient cctvClient, int state,
			List<BankInfor> bank) {

	}

	@Override
	public void clientDidGetCardInfor(CardValueClient cctvClient, int state,
			List<Card> card) {

	}

	@Override
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> user) {

	}

	@Override
	public void clientnewBanktop(CardValueClient cctvClient, int state,
			List<NewBanktop> banktop) {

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
			List<Newstore> mhList) {
		// On success the dialog stays open. The list request for pageNo, which the row button
		// reset to 1, refetches the tab, and its reply dismisses the dialog.
		if (state == 200) {
			if (num == 0) {
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "0", "");
			} else if (num == 1) {
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "1", "");
			} else {
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "2", "");
			}
			Toast.makeText(LetterActivity.this, "删除成功", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(LetterActivity.this, "删除失败", Toast.LENGTH_SHORT)
					.show();
			proDialog.dismiss();
		}

	}

	@Override
	public void clientnewcheapkayou(CardValueClient cctvClient, int state,
			List<Newstore> mhList) {
		// Same refetch as above, but with no toast; a failed update only closes the dialog.
		if (state == 200) {
			if (num == 0) {
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "0", "");
			} else if (num == 1) {
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "1", "");
			} else {
				SessionManager.newsendletter("list", Constants.userId, "", "",
						pageNo + "", "2", "");
			}
		} else {
			proDialog.dismiss();
		}

	}

	@Override
	public void clientnewnewFavorite(CardValueClient cctvClient, int state,
			String zhangtai) {

	}

	/**
	 * Handles every list reply. A state other than 200 leaves the rows as they were and only
	 * closes the dialog.
	 */
	@Override
	public void clientnewsendletter(CardValueClient cctvClient, int state,
			List<NewMessage> mlist1) {
		if(state == 200){
			if (mlist1.size() > 0) {
				// pageNo 1 means a first load, a tab switch or a reload after a delete or update.
				// The reply replaces the list and sets the adapter again.
				if (pageNo == 1) {
					mlist = mlist1;
					number = mlist.size();
					ma.count = number;
					letterList.setVisibility(View.VISIBLE);
					warmingmessage.setVisibility(View.GONE);
					letterList.setAdapter(ma);
				} else {
					// A later page is appended and the count grows by its size; 10 rows plus a
					// page of 3 gives 13.
					number = number + mlist1.size();
					ma.count = number;
					mlist.addAll(mlist1);
					letterList.invalidate();
					letterList.setAdapter(ma);
					// Scrolls so the new page starts at the top. After a second page of 3,
					// number is 13 and row 10 is selected.
					letterList.setSelection(number - mlist1.size());
					ma.notifyDataSetChanged();
				}
				
			} else {
				// An empty first page hides the list and shows a message for the tab instead.
				if (pageNo == 1) {
					letterList.setVisibility(View.GONE);
					warmingmessage.setVisibility(View.VISIBLE);
					warmingmessage.setTextColor(getResources().getColor(R.color.black));
					warmingmessage.setTextSize(14);
					if (num == 0) {
						warmingmessage.setText("没有未读信件");
					} else if (num == 1) {
						warmingmessage.setText("没有已读信件");
					} else {
						warmingmessage.setText("没有已发送信件");
					}
				}else{
					// An empty later page marks the end. loading now blocks further scroll
					// requests until a reload clears it.
					loading = true;
				}
			}
		}
		// Runs for every state, so the dialog opened for the request always closes.
		proDialog.dismiss();

	}

	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
			List<NewUser> user) {
		
	}
}
