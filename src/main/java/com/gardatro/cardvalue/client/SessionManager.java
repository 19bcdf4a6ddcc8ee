/*
 * Process-wide static holder for a single CardValueClient and the listener it reports to. redirect
 * must run before any other request method. On first use it creates the client with the default
 * credentials and the stored user agent; on later calls it swaps the listener, first passing the
 * old one to cancel. Every other public request method only forwards its arguments to that shared
 * client and returns nothing, so any result can only surface through the client, whose listener is
 * the one last given to redirect. Because the state is static, a second screen calling redirect
 * takes the client over from the first.
 */
package com.gardatro.cardvalue.client;

import android.util.Log;

import com.gardatro.cardvalue.model.Choujiang;
import com.gardatro.cardvalue.model.NewBanktop;
import com.gardatro.cardvalue.model.NewUser;
import com.gardatro.cardvalue.model.User;

public class SessionManager {

	/**
	 * Stays 0 until setLastLoginTime runs, so isNeedRelogin reports true before any login is
	 * recorded.
	 */
	private static long lastLoginTime;
	/**
	 * Created lazily by redirect; every forwarder dereferences it directly, so calling one before
	 * redirect throws NullPointerException.
	 */
	private static CardValueClient sClient = null;
	/**
	 * Copied into the client only in init, so setUserAgent must be called before the first
	 * redirect for the client to receive it.
	 */
	private static String sUserAgent;

	public static void setLastLoginTime() {
		lastLoginTime = System.currentTimeMillis();
	}

	/**
	 * True once more than TIME_OUT ms have passed since setLastLoginTime. For example, a login at
	 * t and a check at t + 1,800,001 ms gives true, while exactly 30 minutes gives false because
	 * the test is strict.
	 */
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
	 * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000, which fits in int arithmetic before
	 * widening to long.
	 */
	private static final long TIME_OUT = 1000 * 60 * 30;

	/**
	 * Credentials given to a freshly created client in init; they are not applied again once the
	 * client exists.
	 */
	public static final String DEFAULT_USERNAME = "anonymous";
	public static final String DEFAULT_PASSWORD = "VideoUser";

	/**
	 * Reference comparison: passing the same listener again is a no-op, while a different one
	 * makes the client cancel the old listener before replacing it.
	 */
	public static void redirect(CardValueClientListener listener) {
		if (sClient == null) {
			Log.d("tag", "the use agent is  " + sUserAgent);
			init();
		}
		// Order matters: cancel receives the outgoing listener, which is read before setmListener
		// overwrites it.
		if (sClient.getmListener() != listener) {
			sClient.cancel(sClient.getmListener());
			sClient.setmListener(listener);
		}
	}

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

	/**
	 * Reads from the shared client, so it returns whatever username the client holds,
	 * DEFAULT_USERNAME right after init.
	 */
	public static String getUsername() {
		return sClient.getmUsername();
	}

	/**
	 * types selects the client call: "2" goes to getTheShopsByCategory, and any other value, such
	 * as "1", goes to getTheByCategory. A null types throws NullPointerException at equals.
	 */
	public static void getTheCategory(String fenleiId, String area, String types,
			String cardString) {
		if (types.equals("2")) {
			sClient.getTheShopsByCategory(fenleiId, area, types, cardString);

		} else {
			sClient.getTheByCategory(fenleiId, area, types, cardString);

		}
	}

	public static void findTheShopsByData(String data, String area, String cardString) {
		sClient.findTheShopsByData(data, area, cardString);
	}

	public static void getTheCityShops(String areaid, String cardString) {
		sClient.getTheCityShops(areaid, cardString);
	}

	public static void getTheShopsByAreaid(String data, String page, String cardString) {
		sClient.getTheShopsByAreid(data, page, cardString);
	}

	public static void getTheTopShops(int paihang, String cityId, String page,
			String cardString) {
		sClient.GetTheTopShops(paihang, cityId, page, cardString);
	}

	public static void getShopByShopId(String shopId, String cardString) {
		sClient.getTheShopsByShopId(shopId, cardString);
	}

	public static void registerUser(User user) {
		sClient.registerUser(user);
	}

	/**
	 * Login is delegated to the client's isTheUser with the whole User object.
	 */
	public static void loginUser(User user) {
		sClient.isTheUser(user);
	}

	public static void updateUser(User user) {
		sClient.updateUser(user);
	}

	/**
	 * Forwards the six strings unchanged, including the staus argument, to logingUser1.
	 */
	public static void loginUser1(String username, String password, String staus,
			String email, String mobile, String imei) {
		sClient.logingUser1(username, password, staus, email, mobile, imei);
	}

	public static void joinAction(User user) {
		sClient.joinAction(user);
	}

	public static void getMyLove(String name, String type) {
		sClient.getMylove(name, type);
	}

	public static void getShopByLocation(String latitude, String longitude,
			String areid, String juli, String cardString) {
		sClient.getTheShopsByMyLoaction(latitude, longitude, areid, juli, cardString);
	}

	public static void getALLLocation(String imei) {
		sClient.getALLLocation(imei);
	}

	public static void getcity(String imei) {
		sClient.getcity(imei);
	}

	public static void getAllCard(int id, String areid) {
		sClient.getAllCard(id, areid);
	}

	public static void GetUseCard(String cardString) {
		sClient.getUseCard(cardString);
	}

	public static void getTheBankInfor(String latitude, String longitude,
			String cityid, String data, String distance, String cardString) {
		sClient.getTheBankInfor(latitude, longitude, cityid, data, distance, cardString);
	}

	public static void getTheInforByType(String data, String cardString) {
		sClient.getTheInforByType(data, cardString);
	}

	public static void getMessage(String tuanId, String cityId) {
		sClient.getMessage(tuanId, cityId);

	}

	public static void getDetail(String id, String state) {
		sClient.getMessageDetail(id, state);

	}

	public static void getdinggou(String userId, String tuanId, String cityId,
			String mobile) {
		sClient.getdinggou(userId, tuanId, cityId, mobile);
	}

	public static void choujiang(Choujiang choujiang) {
		sClient.choujiang(choujiang);
	}

	public static void qiandao(String sid,String uid,String neirong,String zhuangtai) {
		sClient.qiandao(sid,uid,neirong,zhuangtai);
	}

	public static void newlogin(String username,String password,String lastLat,String lastLng) {
		sClient.newlogin(username,password,lastLat,lastLng);
	}

	public static void newreg(NewUser nuser) {
		sClient.newreg(nuser);

	}

	public static void newtopBank(NewBanktop bank) {
		sClient.newtopBank(bank);
	}

	public static void newfoot(String uid,String pNo,String type,String storeId,String footLat,String footLng,String time) {
		sClient.newfoot(uid,pNo,type,storeId,footLat,footLng,time);
	}

	public static void newTop(String type) {
		sClient.newTop(type);
	}

	public static void newnearby(String currentLat,String currentLng,String pageNo) {
		sClient.newnearby(currentLat,currentLng,pageNo);
	}

	public static void newcheap(String cityId) {
		sClient.newcheap(cityId);
	}

	public static void newcheapkayou() {
		sClient.newcheapkayou();
	}

	public static void newshopcount(String storeId) {
		sClient.newshopcount(storeId);
	}

	public static void newshopcount1(String storeId) {
		sClient.newshopcount1(storeId);
	}

	public static void newpinlun(String shopId,String pageNo,String userId,String nickname,String content,String state,String rating) {
		sClient.newpinlun(shopId,pageNo,userId,nickname,content,state,rating);
	}

	public static void newpinlun1(String shopId,String pageNo,String userId,String nickname,String content,String state,String rating) {
		sClient.newpinlun1(shopId,pageNo,userId,nickname,content,state,rating);
	}

	public static void newFavorite(String userId,String pageNo,String type,String storeId) {
		sClient.newFavorite(userId,pageNo,type,storeId);
	}

	public static void newrecommend(String storeId) {
		sClient.newrecommend(storeId);
	}

	public static void newchoujiang(Choujiang cj, String pageNo) {
		sClient.newchoujiang(cj, pageNo);
	}

	public static void newcardfriend(String type,String ty,String userid,String sender,String reciver) {
		sClient.newcardfriend(type,ty,userid,sender,reciver);
	}

	public static void newuserdetail(String userid) {
		sClient.newuserdetail(userid);
	}

	public static void newsendletter(String type,String senderId,String reciverId,String content,String pageNO,String py,String msgId) {
		sClient.newsendletter(type,senderId,reciverId,content,pageNO,py,msgId);
	}

	public static void neweditpass(String userid,String oldpass,String newpass) {
		sClient.neweditpass(userid,oldpass,newpass);
	}

	public static void newsearch(String keyword,String cards,String cityId,String typeId) {
		sClient.newsearch(keyword,cards,cityId,typeId);
	}

	public static void newbankdetail(String storeid) {
		sClient.newbankdetail(storeid);
	}

}
