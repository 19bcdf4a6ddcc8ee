package com.gardatro.cardvalue.client;

import android.util.Log;

import com.gardatro.cardvalue.model.Choujiang;
import com.gardatro.cardvalue.model.NewBanktop;
import com.gardatro.cardvalue.model.NewUser;
import com.gardatro.cardvalue.model.User;

/**
 * Static holder of the one CardValueClient the app shares. Every request method below forwards to
 * that client without a null check, so redirect must run once before any of them, or the call
 * throws NullPointerException.
 */
public class SessionManager {

	/**
	 * Zero until setLastLoginTime runs, so isNeedRelogin reports true before any login has been
	 * recorded.
	 */
	private static long lastLoginTime;
	private static CardValueClient sClient = null;
	private static String sUserAgent;

	public static void setLastLoginTime() {
		lastLoginTime = System.currentTimeMillis();
	}

	public static boolean isNeedRelogin() {
		return (System.currentTimeMillis() - lastLoginTime) > TIME_OUT;
	}

	private static int op;

	public static void restartLastOp() {
	}

	public static String getUserAgent() {
		return sUserAgent;
	}

	/**
	 * Thirty minutes in milliseconds: 1000 * 60 * 30 = 1,800,000. The product is computed in int
	 * and fits before it widens to long.
	 */
	private static final long TIME_OUT = 1000 * 60 * 30;

	public static final String DEFAULT_USERNAME = "anonymous";
	public static final String DEFAULT_PASSWORD = "VideoUser";

	/**
	 * Creates the client lazily, then points it at the caller's listener. The old listener is
	 * cancelled before the swap because cancel takes that listener as its argument; passing the
	 * listener already installed changes nothing.
	 */
	public static void redirect(CardValueClientListener tuis) {
		if (sClient == null) {
			Log.d("tag", "the use agent is  " + sUserAgent);
			init();
		}
		if (sClient.getmListener() != tuis) {
			sClient.cancel(sClient.getmListener());
			sClient.setmListener(tuis);
		}
	}

	/**
	 * Reads sUserAgent only here. setUserAgent after the first redirect never reaches the client,
	 * so the agent must be set before that call.
	 */
	private static void init() {
		sClient = new CardValueClient();
		sClient.setmUsername(DEFAULT_USERNAME);
		sClient.setmPassword(DEFAULT_PASSWORD);
		sClient.setmUserAgent(sUserAgent);
		Log.d("tag", "the use agent is  " + sUserAgent);
	}

	public static void setUserAgent(String mUserAgent) {
		SessionManager.sUserAgent = mUserAgent;
	}

	public static String getUsername() {
		return sClient.getmUsername();
	}

	/**
	 * An exact match on "2" picks the shop query. Any other value, including " 2", takes the other
	 * path. A null types throws before any request is sent.
	 */
	public static void getTheCategory(String oid, String area, String types,
			String mList) {
		if (types.equals("2")) {
			sClient.getTheShopsByCategory(oid, area, types, mList);

		} else {
			sClient.getTheByCategory(oid, area, types, mList);

		}
	}

	public static void findTheShopsByData(String data, String area, String mList) {
		sClient.findTheShopsByData(data, area, mList);
	}

	public static void getTheCityShops(String areaid, String mList) {
		sClient.getTheCityShops(areaid, mList);
	}

	public static void getTheShopsByAreaid(String ss, String areaid, String mList) {
		sClient.getTheShopsByAreid(ss, areaid, mList);
	}

	public static void getTheTopShops(int statue, String ss, String areaid,
			String mList) {
		sClient.GetTheTopShops(statue, ss, areaid, mList);
	}

	public static void getShopByShopId(String ss, String mList) {
		sClient.getTheShopsByShopId(ss, mList);
	}

	public static void registerUser(User user) {
		sClient.registerUser(user);
	}

	public static void loginUser(User user) {
		sClient.isTheUser(user);
	}

	public static void updateUser(User user) {
		sClient.updateUser(user);
	}

	public static void loginUser1(String usernames, String pwd, String terminal,
			String email, String model, String token) {
		sClient.logingUser1(usernames, pwd, terminal, email, model, token);
	}

	public static void joinAction(User user) {
		sClient.joinAction(user);
	}

	public static void getMyLove(String ss, String applycode) {
		sClient.getMylove(ss, applycode);
	}

	public static void getShopByLocation(String latitude, String longitude,
			String areid, String ss, String mList) {
		sClient.getTheShopsByMyLoaction(latitude, longitude, areid, ss, mList);
	}

	public static void getALLLocation(String ss) {
		sClient.getALLLocation(ss);
	}

	public static void getcity(String ss) {
		sClient.getcity(ss);
	}

	public static void getAllCard(int statue, String areid) {
		sClient.getAllCard(statue, areid);
	}

	public static void GetUseCard(String mList) {
		sClient.getUseCard(mList);
	}

	public static void getTheBankInfor(String longitude, String latitude,
			String kyes, String banks, String areaid, String mList) {
		sClient.getTheBankInfor(longitude, latitude, kyes, banks, areaid, mList);
	}

	public static void getTheInforByType(String areaid, String mList) {
		sClient.getTheInforByType(areaid, mList);
	}

	public static void getMessage(String areid, String cardid) {
		sClient.getMessage(areid, cardid);

	}

	public static void getDetail(String cardId, String areid) {
		sClient.getMessageDetail(cardId, areid);

	}

	public static void getdinggou(String areaid, String id, String people,
			String time) {
		sClient.getdinggou(areaid, id, people, time);
	}

	public static void choujiang(Choujiang choujiang) {
		sClient.choujiang(choujiang);
	}

	public static void qiandao(String imei,String uid,String people,String scores) {
		sClient.qiandao(imei,uid,people,scores);
	}

	public static void newlogin(String areaid,String user,String pwd,String imei) {
		sClient.newlogin(areaid,user,pwd,imei);
	}

	public static void newreg(NewUser nuser) {
		sClient.newreg(nuser);

	}

	public static void newtopBank(NewBanktop bank) {
		sClient.newtopBank(bank);
	}

	public static void newfoot(String currentlat,String currentlng,String tel,String tag,String userid,String num,String cardid) {
		sClient.newfoot(currentlat,currentlng,tel,tag,userid,num,cardid);
	}

	public static void newTop(String type) {
		sClient.newTop(type);
	}

	public static void newnearby(String currentlat,String currentlng,String city) {
		sClient.newnearby(currentlat,currentlng,city);
	}

	public static void newcheap(String receiveid) {
		sClient.newcheap(receiveid);
	}

	public static void newcheapkayou() {
		sClient.newcheapkayou();
	}

	public static void newshopcount(String userid) {
		sClient.newshopcount(userid);
	}

	public static void newshopcount1(String userid) {
		sClient.newshopcount1(userid);
	}

	public static void newpinlun(String remarkid,String pagenumber,String pagesize,String remarkuserid,String currenttime,String remarkcontent,String storeid) {
		sClient.newpinlun(remarkid,pagenumber,pagesize,remarkuserid,currenttime,remarkcontent,storeid);
	}

	public static void newpinlun1(String remarkid,String pagenumber,String pagesize,String remarkuserid,String currenttime,String remarkcontent,String storeid) {
		sClient.newpinlun1(remarkid,pagenumber,pagesize,remarkuserid,currenttime,remarkcontent,storeid);
	}

	public static void newFavorite(String currentlat,String currentlng,String city,String userid) {
		sClient.newFavorite(currentlat,currentlng,city,userid);
	}

	public static void newrecommend(String receiveid) {
		sClient.newrecommend(receiveid);
	}

	public static void newchoujiang(Choujiang cj, String pageNo) {
		sClient.newchoujiang(cj, pageNo);
	}

	public static void newcardfriend(String currentlat,String currentlng,String userid,String pagenumber,String pagesize) {
		sClient.newcardfriend(currentlat,currentlng,userid,pagenumber,pagesize);
	}

	public static void newuserdetail(String userid) {
		sClient.newuserdetail(userid);
	}

	public static void newsendletter(String type,String senderId,String reciverId,String content,String pageNO,String py,String msgId) {
		sClient.newsendletter(type,senderId,reciverId,content,pageNO,py,msgId);
	}

	public static void neweditpass(String userid,String pagenumber,String pagesize) {
		sClient.neweditpass(userid,pagenumber,pagesize);
	}

	public static void newsearch(String city,String userid,String currentlat,String currentlng) {
		sClient.newsearch(city,userid,currentlat,currentlng);
	}

	public static void newbankdetail(String storeid) {
		sClient.newbankdetail(storeid);
	}

}
