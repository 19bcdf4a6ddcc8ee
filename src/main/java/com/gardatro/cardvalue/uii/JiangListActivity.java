/*
 * Shows the Choujiang entries fetched for Constants.userId in a paged list, one row per entry with
 * its Bno, Sno and submission time. onCreate asks for page 1 through SessionManager.newchoujiang,
 * and the reply arrives in clientChoujiang, which fills the list on page 1 and appends on later
 * pages. A footer with a spinner marks that more rows may follow. Scrolling the footer into view
 * while idle raises pNo and asks for the next page. The scroll listener and the callbacks share
 * clist, num, pNo and loading, and once loading is true no further pages are requested.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.ProgressBar;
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

public class JiangListActivity extends Activity implements CardValueClientListener {
    /**
     * Adapter over clist whose row count is the count field rather than clist.size(). The activity
     * sets count to num after each page, and getView reads clist at every index below it, so count
     * must never exceed the list size.
     */
    class Choujiangadapter extends BaseAdapter{
        int count; 
  		@Override
  		public int getCount() {
  			// 设置绘制数量
  			return count;
  		}

  		/**
  		 * The item and the id are both just the position; getView reads each row's data straight
  		 * from clist.
  		 */
  		@Override
  		public Object getItem(int position) {
  			return position;
  		}

  		@Override
  		public long getItemId(int position) {
  			return position;
  		}

  		@Override
  		public View getView(final int position, View convertView, ViewGroup parent) {
  			// A new row is inflated on each call; convertView is not used.
  			final RelativeLayout layout = 
  				(RelativeLayout) LayoutInflater.from(JiangListActivity.this).inflate(
  						R.layout.vlist1, null);
  			TextView txtName = (TextView) layout.findViewById(R.id.title);
  			txtName.setText("商户编号："+clist.get(position).getBno());
  			ImageView img=(ImageView) layout.findViewById(R.id.img);
  			img.setImageResource(R.drawable.luopan);
  			TextView info=(TextView) layout.findViewById(R.id.info);
  			info.setTextSize(20);
  			info.setText("参考号："+clist.get(position).getSno()+"\n提交时间："+clist.get(position).getDateTime());
  			// The row layout's button is hidden, so rows only display data.
  			ImageButton t=(ImageButton) layout.findViewById(R.id.view_btn1);
  				t.setVisibility(View.GONE);
  			return layout;
  		}
  	}
	private String imei;
	private List<Choujiang> clist=null;
	private ProgressDialog proDialog = null;
	private LinearLayout loadingLayout,warmMessage;
	private ListView lstViewShops;
	private ProgressBar progressBar;	
	/**
	 * Created once and kept, so every page updates this same adapter instance.
	 */
	private Choujiangadapter cd=new Choujiangadapter();
	/**
	 * Total rows loaded so far across all pages; it is copied into cd.count after each page.
	 */
	private int num=0;
	/**
	 * lastItem is the index of the last visible position, counting the footer, and onScroll keeps
	 * it current.
	 */
	private int lastItem = 0,i=0, count = 0;
	/**
	 * Page number of the latest request; it starts at 1, the scroll listener raises it and
	 * clientDidFailWithError lowers it again.
	 */
	private int pNo=1;
	/**
	 * Once true, no more pages are requested. It is set when a reply shows there are no further
	 * rows and is never cleared.
	 */
	private boolean loading = false;
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Builds the footer shown under the last row: a spinner and a loading text side by side,
	 * wrapped in an outer layout that centers them.
	 */
	public View getLayout() {
		LinearLayout ly = new LinearLayout(this);
		ly.setOrientation(LinearLayout.HORIZONTAL);	
		// 进度条
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		ly.addView(progressBar, WClayoutParams);
		// 提示信息
		TextView tv = new TextView(this);
		tv.setText("加载中...");
		tv.setGravity(Gravity.CENTER_VERTICAL);
		ly.addView(tv, FFlayoutParams);
		
		ly.setGravity(Gravity.CENTER);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(ly, WClayoutParams);
		layout.setGravity(Gravity.CENTER);
		return layout;
		
	}
	  protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, as Android refuses window feature requests once
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.search1);
				SessionManager.redirect(this);		
  		proDialog=new ProgressDialog(this);
  		proDialog.setMessage("数据读取中...");
  		// The dialog stays up until clientChoujiang or clientDidFailWithError dismisses it.
  		proDialog.show();  				
  		loadingLayout=(LinearLayout)getLayout();
			lstViewShops	= (ListView) findViewById(R.id.lstViewShops);
			// Added here, before clientChoujiang first sets the adapter. Removing this footer is
			// how the list shows there is nothing more to load.
			lstViewShops.addFooterView(loadingLayout);
			registerForContextMenu(lstViewShops);
			lstViewShops.setOnScrollListener(new AbsListView.OnScrollListener() {	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
				// The footer sits at index cd.getCount(), so this fires only when the footer is
				// visible and scrolling has stopped. Example: with 30 rows, first visible 22 and 9
				// visible, lastItem is 30, equal to count, so page 2 is requested.
				if(lastItem == cd.getCount() && scrollState == SCROLL_STATE_IDLE) {
					if(loading) {return;}
					// Fewer than 30 rows in total means the first page was already short, so no
					// later page is asked for.
					if(clist.size()<=29)return;
					// pNo is raised before the reply arrives, so clientChoujiang sees a page above
					// 1 and appends.
					pNo++;
					Choujiang cx=new Choujiang();
					cx.setId(Constants.userId);
					cx.setImei("0");
					cx.setZhuangtai("get");				
					SessionManager.newchoujiang(cx, String.valueOf(pNo));
					
				}	
			}
			 
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
					int totalItemCount) {
				// Index of the last visible position; it equals the footer's index when the footer
				// is on screen.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		}); 
			warmMessage=(LinearLayout)findViewById(R.id.warmMessage);
			// Same request the scroll listener sends, here for page 1.
			Choujiang cx=new Choujiang();
			cx.setId(Constants.userId);
			cx.setImei("0");
			cx.setZhuangtai("get");				
			SessionManager.newchoujiang(cx, String.valueOf(pNo));
}
	  @Override
		public void clientDidFailWithError(CardValueClient client, int op,
				int error, String errorString) {
			// A failed later page (no reply, or a failure status) is asked for again on the next scroll.
			if(pNo>1){
				pNo--;
			}
			// The toast reports the failure; rows already shown stay in place.
			proDialog.dismiss();
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		}
	  /**
	   * Apart from clientChoujiang, the callbacks below have no body, since this activity only
	   * sends newchoujiang requests.
	   */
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
		public void clientDidgetUserlogin1(CardValueClient cctvClient,
				User user, int staus) {
			
		}
	  @Override
		public void clientDidGetMessage(CardValueClient cctvClient, List<Message> message) {
			
		}

	
	  @Override
		public void clientDidgetDetail(CardValueClient valueClient, Message message) {
			
		}
	  @Override
		public void clientgetdinggou(CardValueClient valueClient, int staus) {
			
		}
	  @Override
		public void clientChoujiang(CardValueClient valueClient, int staus,
				List<Choujiang> list){
			// Only status 200 changes the list; any other status just closes the dialog below.
			if(staus==200){
				// An empty reply before any rows exist shows warmMessage instead of the list.
				// After rows exist, it ends paging by setting loading and dropping the footer.
				if (list==null||list.size()==0) {
					if(clist==null){
						warmMessage.setVisibility(View.VISIBLE);
						lstViewShops.setVisibility(View.GONE);
					}else{
						loading=true;
						lstViewShops.removeFooterView(loadingLayout);
					}
					
				} else {
					// Page 1 replaces clist with the received list and attaches the adapter.
					if (pNo==1) {
						clist=list;
						num=clist.size();
						cd.count=num;
						warmMessage.setVisibility(View.GONE);
						lstViewShops.setVisibility(View.VISIBLE);
						lstViewShops.setAdapter(cd);
						// A first page of 29 rows or fewer is taken as the whole result, so paging
						// ends at once. A short later page does not end paging: the next scroll
						// sends one more request, and only its empty reply removes the footer.
						if(list.size()<=29){
							loading=true;
							lstViewShops.removeFooterView(loadingLayout);
						}
					}else{
						// Later pages append: num grows by the page size and clist gets the new
						// rows, so cd.count and clist.size() stay equal.
						num=num+list.size();
						cd.count=num;
						clist.addAll(list);
						lstViewShops.invalidate();
						// After the adapter is set again, setSelection brings the view to row num
						// - 10. After 30 + 30 rows that is row 50, ten rows above the end.
						lstViewShops.setAdapter(cd);
						lstViewShops.setSelection(num - 10);
						cd.notifyDataSetChanged();
					}
				}
			}
			// Runs for every status, so the dialog closes even when nothing was loaded.
			proDialog.dismiss();	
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
		public void clientDidGetJoinAction(CardValueClient cctvClient,
				String state) {
			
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
		public void clientDidGetALLLocation(CardValueClient cctvClient,
				int state, List<CityLocation> cityLst) {
			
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
		public void clientDidGetInfor(CardValueClient cctvClient, Object about,
				String type) {
			
		}
	  @Override 
		public void clientNewLogin(CardValueClient cctvClient, int flag,
				List<NewUser> userlist) {
			
		}
	  @Override 
		public void clientnewBanktop(CardValueClient cctvClient, int flag,
				List<NewBanktop> banklist) {
			
		}
	  @Override 
		public void clientnewfoot(CardValueClient cctvClient, int flag,
				List<Newstore> foot) {
			
		}
	  @Override
		public void clientnewcardfriend(CardValueClient cctvClient, int flag,
				List<NewCardFriend> friend) {
			
		}
	  @Override 
		public void clientnewcheap(CardValueClient cctvClient, int flag,
				List<Newstore> cheap) {
			
		}
	  @Override
		public void clientnewcheapkayou(CardValueClient cctvClient, int flag,
				List<Newstore> cheapkayou) {
			
		}
	  @Override
		public void clientnewnewFavorite(CardValueClient cctvClient, int flag,
				String str) {
			
		}
	  @Override
		public void clientnewsendletter(CardValueClient cctvClient, int flag,
				List<NewMessage> newmessage) {
			
		}
	/**
	 * Empty like the others; present only to satisfy CardValueClientListener.
	 */
	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int flag,
			List<NewUser> userlist) {
		
	}
}
