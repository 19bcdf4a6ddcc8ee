/*
 * Shows a shop's comments in a list and lets a logged-in user post a new comment with a star
 * rating. On creation it reads the shop id from the launching intent, shows a progress dialog and
 * asks SessionManager for the first page of comments. Results come back through
 * CardValueClientListener callbacks: clientNewLogin stores the list in ulist, attaches the Pinlun
 * adapter and dismisses the progress dialog, while clientDidFailWithError dismisses it and shows a
 * network error. Publishing validates the text, shows the progress dialog again and sends an
 * insert request through SessionManager.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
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

import java.math.BigDecimal;
import java.util.List;

/**
 * Implementing CardValueClientListener forces every callback to be present, but only
 * clientDidFailWithError and clientNewLogin have bodies.
 */
public class PinlunActivity extends Activity implements OnClickListener,CardValueClientListener{
    
	private ListView pinlun_listview;
	private ImageButton pinlun;
	/**
	 * Never changed, so the only request that uses it always asks for page 1.
	 */
	private int pageNo = 1;
	/**
	 * Holds null if the intent has no "shop_id" extra; it is passed as-is to both the get and the
	 * insert requests.
	 */
	private String shopid;	
	private List<NewUser> ulist = null; // 新评论
	/**
	 * Created once; it reads ulist directly rather than holding its own copy, so it must not be
	 * attached before ulist is set.
	 */
	private Pinlun pl = new Pinlun();
	private TextView vailpinlun;
	/**
	 * Replaced on each call to dialog(), so a later dismiss only closes the most recently shown
	 * progress dialog.
	 */
	private ProgressDialog proDialog = null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pinlun);
        // Also called from onResume, so it runs again each time the screen returns to the
        // foreground.
        SessionManager.redirect(PinlunActivity.this);
        shopid = getIntent().getStringExtra("shop_id");
        System.out.println(shopid);
        vailpinlun = (TextView) findViewById(R.id.vailpinlun);
        pinlun = (ImageButton) this.findViewById(R.id.pinlun);
        pinlun.setOnClickListener(this);
        pinlun_listview = (ListView) this.findViewById(R.id.pinlun_listview);
        dialog();
        // The get request passes the page number with empty user, nickname, content and rating
        // fields.
        SessionManager.newpinlun(shopid, String.valueOf(pageNo), "", "", "", "get", "");
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		SessionManager.redirect(PinlunActivity.this);
	}
    
    
    private void dialog(){
		proDialog = new ProgressDialog(PinlunActivity.this); 
     	proDialog.setMessage("请稍等..."); 
     	proDialog.show();
    }
    
    /**
     * These three views are assigned only when onCreateDialog first builds the comment dialog, so
     * the watcher and the publish handler cannot run before then.
     */
    private EditText neirongkuang;
    private TextView number;
    private RatingBar ratingbar;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private final int detailMessage = 2;
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
        case detailMessage:
        	LayoutInflater fac1=LayoutInflater.from(PinlunActivity.this);
            View textEntryView=fac1.inflate(R.layout.neirong, null);
            neirongkuang = ((EditText)textEntryView.findViewById(R.id.neirongkuang));
            number = ((TextView)textEntryView.findViewById(R.id.number));
            ratingbar = ((RatingBar)textEntryView.findViewById(R.id.ratingbar));
            // The counter label starts updating only once this listener is attached.
            neirongkuang.addTextChangedListener(watcher);
        	dialog = new AlertDialog.Builder(PinlunActivity.this)
            	.setIcon(R.drawable.icon)
            	.setTitle("评论")
            	 .setView(textEntryView)
                .setPositiveButton("发 布", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if(vailPinglun(neirongkuang.getText().toString())){
                    	// The progress dialog is shown before the request goes out.
                    	// clientNewLogin, or clientDidFailWithError, dismisses it.
                    	dialog();
                        // Comment text is rewritten before sending: < and > become parentheses, a
                        // double quote becomes a single quote, & becomes "and", and # becomes @.
                        // For example, a<b>&#1 is sent as a(b)and@1. The star rating is rounded
                        // half-up to a whole number and sent as text, so 3.5 becomes "4" and 2.0
                        // becomes "2".
                        SessionManager.newpinlun(shopid, "", Constants.userId, Constants.nickname, neirongkuang.getText().toString().replace("<", "(")
								     .replace(">", ")").replace("\"", "'").replace("&","and").replace("#", "@"), "insert", new BigDecimal(ratingbar.getRating()).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                    	// Clearing the box fires the watcher, which resets the counter to "0/200".
                    	neirongkuang.setText("");
                        }
                    }
                })
                .setNegativeButton("取 消", null)
                .create();
                break;
            default:
                // Any other id falls back to the Activity default, which builds no dialog.
                dialog = super.onCreateDialog(id);
                break;
            }
        return dialog;
    }
    
    /**
     * Checks length before blank-ness: 200 characters pass, 201 are rejected even if they are all
     * spaces, and a text of only spaces or an empty text is rejected as blank. Each outcome shows
     * its own toast.
     */
    public boolean vailPinglun(String neirongkuang){
    	if(neirongkuang.length()>200){
			Toast.makeText(PinlunActivity.this, "评论字数超出范围", Toast.LENGTH_SHORT).show();
			return false;
		} else if (neirongkuang.trim().equals("")) {
			Toast.makeText(PinlunActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// This toast appears when validation passes, before the insert request is sent.
			Toast.makeText(PinlunActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
			return true;
		}
		
    }
    
    /**
     * Keeps the counter label in step with the comment box on every edit.
     */
    private TextWatcher watcher = new TextWatcher(){  
		   
	       public void afterTextChanged(Editable arg0) {}  
	 
	       public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}  
	 
	       public void onTextChanged(CharSequence content, int arg1, int arg2,  
	    		   int arg3) {  
	    	   // Reads the length from the box itself rather than the callback argument; 15
	    	   // characters show as "15/200".
	    	   number.setText(String.valueOf(neirongkuang.getText().length())+"/200");  
	       }  
    };

	@Override
	public void onClick(View v) {
	   // Only the comment button is handled; clicks from any other view do nothing.
	   switch(v.getId()){
	       case R.id.pinlun:
	    	   // A login state of 0 sends the user to NewLoginActivity instead of opening the
	    	   // comment dialog.
	    	   if (Constants.loginstate==0) {
	    		   Intent intent = new Intent(PinlunActivity.this,NewLoginActivity.class);
				   startActivity(intent);
		       }else{
			       PinlunActivity.this.showDialog(detailMessage);
		       }
		       break;
	    }
   }

	@Override
	public void clientDidFailWithError(CardValueClient client,
			int operation, int error, String string) {
		// Closes the progress dialog from either the initial load or a publish before showing the
		// network error toast.
		proDialog.dismiss();
		Toast.makeText(PinlunActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This callback and the rest down to clientDidGetCardInfor have empty bodies, so those results
	 * are ignored on this screen.
	 */
	@Override
	public void clientDidGetInfor(CardValueClient cctvClient,
			Object about, String videoUrl) {
		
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
	public void clientDidgetUserlogin1(CardValueClient cctvClient,
			User user, int staus) {
		
	}

	@Override
	public void clientDidGetMessage(CardValueClient cctvClient,
			List<Message> message) {
		
	}

	@Override
	public void clientDidgetDetail(CardValueClient valueClient,
			Message message) {
		
	}

	@Override
	public void clientgetdinggou(CardValueClient valueClient, int string) {
		
	}

	@Override
	public void clientChoujiang(CardValueClient valueClient, int tag,
			List<Choujiang> lst) {
		
	}

	@Override
	public void clientQiandao(CardValueClient valueClient, int no,
			List<Qiandao> qiandao) {
		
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
	public void clientNewLogin(CardValueClient cctvClient, int state,
			List<NewUser> list) {
		
		// An empty list hides the ListView and shows the vailpinlun label instead; a non-empty one
		// does the reverse.
		if(list.size() > 0){
			ulist = list;
			// The adapter is set only after ulist has been assigned, which keeps getCount from
			// reading a null list.
			pinlun_listview.setAdapter(pl);
			pinlun_listview.setVisibility(View.VISIBLE);
			vailpinlun.setVisibility(View.GONE);
		}else{
			vailpinlun.setVisibility(View.VISIBLE);
			pinlun_listview.setVisibility(View.GONE);
		}
		// Runs in both branches, so the progress dialog closes whether or not any comments came
		// back.
		proDialog.dismiss();
		
	}
	
	/**
	 * Row source for the comment list, reading its data from the enclosing activity's ulist.
	 */
	class Pinlun  extends BaseAdapter { 
	    
		@Override
		public int getCount() { 
			// Yields the list size, which is never negative, so this is 0 only for an empty list.
			return (ulist.size() > 0) ? ulist.size() : 0;
		} 
		 
		@Override
		public Object getItem(int position) { 
		  // Returns the position itself rather than the NewUser at that position, the same value
		  // getItemId gives.
		  return position;
		} 
		 
		@Override
		public long getItemId(int position) { 
		  return position;
		} 
		 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
		  // Inflates a new row for every position and does not reuse convertView.
		  RelativeLayout layout=(RelativeLayout) LayoutInflater.from(PinlunActivity.this).inflate(R.layout.vlist1, null);
		  TextView txtName = (TextView)layout.findViewById(R.id.title);
		  txtName.setText(ulist.get(position).getNickname());
		  TextView info = (TextView)layout.findViewById(R.id.info);
		  info.setTextSize(20);
		  // The body shows the comment text, a line break, the label "发表时间：" and the comment time.
		  info.setText(ulist.get(position).getContent()
				+"\n"
				+"发表时间："
				+ulist.get(position).getTime());
		  
		  ImageButton imgbutton = (ImageButton) layout.findViewById(R.id.view_btn1);
		  // The row layout's button is hidden because comment rows need no action.
		  imgbutton.setVisibility(View.GONE);
		  return layout;
		}
	}

	/**
	 * This callback and the remaining ones below have empty bodies, so those results are ignored
	 * here.
	 */
	@Override
	public void clientNewLogin1(CardValueClient cctvClient, int state,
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

}
