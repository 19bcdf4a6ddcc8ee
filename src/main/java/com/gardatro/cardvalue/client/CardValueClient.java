/*
 * Sends XML requests to a card-offer and store service and reports the parsed results through a
 * CardValueClientListener. Each public request method creates an anonymous ClientTask with an op
 * number that indexes W_URLS. The task overrides getRequestBody to build the XML, and overrides
 * onFinished to parse the reply with XMLParser and call one of the client* helpers. The task runs
 * the HTTP call on a background thread, and onPostExecute then sends failures to
 * clientDidFailWithError and successful replies to onFinished. The state the tasks share is the
 * listener, the credentials, the session id and key, the user agent, the last request built and
 * the one tracked task.
 */
package com.gardatro.cardvalue.client;

import android.text.TextUtils;
import android.util.Log;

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
import com.gardatro.cardvalue.uii.Constants;
import com.gardatro.cardvalue.util.AsyncTask;
import com.gardatro.cardvalue.util.Crypter;
import com.gardatro.cardvalue.util.Utilities;
import com.gardatro.cardvalue.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One instance holds one listener and tracks one task. Starting a request replaces mThread without
 * cancelling the task it held, so cancel and forceCancel reach only the newest request, and
 * earlier ones run to completion.
 */
public class CardValueClient {
    /**
     * Header name added only when a task's shouldAddSessionId returns true and mSessionId is
     * non-empty.
     */
    private static final String X_SESSION_ID = "X-SessionId";
    private static final String X_SESSION_KEY = "X-SessionKey";

    /**
     * Error code passed to clientDidFailWithError when no response arrived or onFinished threw,
     * since neither case has an HTTP status to report.
     */
    public static final int SC_UNKNOWN = -1;
    public static final int NULL = -2;
    public static final int SORT_BY_TIME = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_PRICE = 2;
    public static final int SORT_BY_DOWNLOAD = 3;
    private static final String TAG = CardValueClient.class.getSimpleName();
    /**
     * Success callbacks read this field at the moment onFinished runs, so calling setmListener
     * while a request is in flight redirects that request's results. Failure callbacks instead go
     * to the listener each ClientTask captured when it was created.
     */
    private CardValueClientListener mListener;
    private String mUsername;
    private String mPassword;
    /**
     * Cleared together with mSessionKey by ClientTask.clearSession whenever any request gets HTTP
     * 401.
     */
    private String mSessionId;
    /**
     * When non-null, and the task asks for the session id, doInBackground encrypts the POST body
     * with this key through sCrypter instead of sending plain bytes.
     */
    private byte[] mSessionKey;
    /**
     * Sent as the User-Agent header on every request when non-empty, whatever the task's session
     * setting.
     */
    private String mUserAgent;
    /**
     * Overwritten by each task's doInBackground with the request it builds, so tasks running at
     * the same time share this one field.
     */
    private HttpUriRequest mLastOp;
    /**
     * The most recently started task; cancel and forceCancel act on it and then set it to null.
     */
    private ClientTask mThread;
    private int RESPONSE_OK = 200;
    private int FAIL = 411;
    private final String url = "";
    /**
     * One Crypter shared by all instances, used only in the encrypted POST path of doInBackground.
     */
    private static final Crypter sCrypter = new Crypter();

    public CardValueClientListener getmListener() {
	return mListener;
    }

    public void setmListener(CardValueClientListener mListener) {
	this.mListener = mListener;
    }

    /**
     * Builds a new client for each task, registering only plain http on port 80. Connect and read
     * timeouts are both 30 seconds, so a stalled request ends as a null response after that long.
     * Its thread-safe connection manager is shut down in the finally block of onPostExecute once
     * the task has reported.
     */
    private DefaultHttpClient createHttpClient() {
	SchemeRegistry schemeRegistry = new SchemeRegistry();
	SocketFactory sf = PlainSocketFactory.getSocketFactory();
	schemeRegistry.register(new Scheme("http", sf, 80));

	HttpParams params = new BasicHttpParams();
	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	HttpProtocolParams.setContentCharset(params, "UTF-8");
	// Sends the body together with the headers instead of first waiting for a 100-continue reply
	// from the server.
	HttpProtocolParams.setUseExpectContinue(params, false);
	HttpConnectionParams.setConnectionTimeout(params, 30000);
	HttpConnectionParams.setSoTimeout(params, 30000);

	ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
	DefaultHttpClient client = new DefaultHttpClient(ccm, params);
	// Credentials are registered only when a username is set, and they match any host, port, realm
	// and scheme; mPassword is passed as it stands.
	if (!TextUtils.isEmpty(mUsername)) {
	    client.getCredentialsProvider().setCredentials(
		    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM,
			    AuthScope.ANY_SCHEME), new UsernamePasswordCredentials(mUsername, mPassword));
	}
	return client;
    }

    public String getmUsername() {
	return mUsername;
    }

    public void setmUsername(String mUsername) {
	this.mUsername = mUsername;
    }

    public String getmPassword() {
	return mPassword;
    }

    public void setmPassword(String mPassword) {
	this.mPassword = mPassword;
    }

    public String getmSessionId() {
	return mSessionId;
    }

    public void setmSessionId(String mSessionId) {
	this.mSessionId = mSessionId;
    }

    public byte[] getmSessionKey() {
	return mSessionKey;
    }

    public void setmSessionKey(byte[] mSessionKey) {
	this.mSessionKey = mSessionKey;
    }

    public void setmUserAgent(String mUserAgent) {
	this.mUserAgent = mUserAgent;
    }

    // indexed by the op number passed to ClientTask
    private static final String[] W_URLS = {
	    "http://m.api-host.example/kadebao/api",
	    "http://m.api-host.example/kadouMobile/remengshuangqu",
	    "http://m.api-host.example/kadouMobile/shuanghuServlet",
	    "http://m.api-host.example/kadouMobile/Chaxun",
	    "http://m.api-host.example/kadouMobile/paihang",
	    "http://m.api-host.example/kadouMobile/fenlei",
	    "http://m.api-host.example/kadouMobile/ditu",
	    "http://m.api-host.example/kadouMobile/huiyuan",
	    "http://m.api-host.example/kadouMobile/about",
	    "http://m.api-host.example/kadouMobile/city",
	    "http://m.api-host.example/kadouMobile/dituatmbank",
	    "http://m.api-host.example/kadouMobile/bankcard",
	    "http://m.api-host.example/kadouMobile/cities",
	    "http://m.api-host.example/kadouMobile/zixun",
	    "http://m.api-host.example/kadouMobile/member",
	    "http://m.api-host.example/kadouMobile/order",
	    "http://m.api-host.example/kadouMobile/choujiang",
	    "http://m.api-host.example/kadouMobile/qiandao",
	    "http://m.api-host.example/kadouMobile/LoveServlet",
	    "http://m.api-host.example/quickstart/user/login",
	    "http://m.api-host.example/quickstart/user/signon",
	    "http://m.api-host.example/quickstart/bank/top",
	    "http://m.api-host.example/quickstart/user/foot",
	    "http://m.api-host.example/quickstart/user/top",
	    "http://m.api-host.example/quickstart/user/nearby",
	    "http://m.api-host.example/quickstart/store/topPre",
	    "http://m.api-host.example/quickstart/store/recommend/list",
	    "http://m.api-host.example/quickstart/store/detail",
	    "http://m.api-host.example/quickstart/user/comment",
	    "http://m.api-host.example/quickstart/user/favorite",
	    "http://m.api-host.example/quickstart/store/recommend",
	    "http://m.api-host.example/quickstart/user/lottery",
	    "http://m.api-host.example/quickstart/friend/follow",
	    "http://m.api-host.example/quickstart/user/find",
	    "http://m.api-host.example/quickstart/friend/message",
	    "http://m.api-host.example/quickstart/user/pass",
	    "http://m.api-host.example/mobile2/store/search",
	    "http://m.api-host.example/quickstart/store/atmOrBankDetail",
	    "http://m.api-host.example/quickstart/store/top"

    };

    /**
     * Swaps each adjacent pair of bytes in place, stepping two at a time; for example {1, 2, 3, 4}
     * becomes {2, 1, 4, 3}.
     */
    private void swapBytes(byte data[]) {
	for (int i = 0; i < data.length; i += 2) {
	    byte x = data[i];
	    data[i] = data[i + 1];
	    data[i + 1] = x;
	}
    }

    /**
     * Replaces each byte with its bitwise complement in place, so 0x0F becomes 0xF0 and applying
     * it twice restores the input. The order of bits within each byte is unchanged.
     */
    private void reverseBits(byte buf[]) {
	for (int i = 0; i < buf.length; i++) {
	    buf[i] = (byte) ~buf[i];
	}
    }

    /**
     * Returns a 16-byte digest: MD5 of the string username:password, then MD5 again over those raw
     * 16 bytes. The combined string is used only when both username and password are non-empty;
     * otherwise the digest is taken over an empty key.
     */
    private byte[] getKey() {
	String key = "";

	if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword)) {
	    key = mUsername + ':' + mPassword;
	}

	byte[] baKey = DigestUtils.md5(DigestUtils.md5(key));

	return baKey;
    }

    /**
     * Cancels only when the tracked task was started with this same listener, compared by
     * reference; a caller holding a different listener leaves the task running. Clearing
     * mClientListener first keeps the task's failure report from reaching the listener. Exceptions
     * from cancel are swallowed, and mThread is dropped either way.
     */
    public void cancel(CardValueClientListener listener) {
	if (mThread != null && mThread.mClientListener == listener) {
	    mThread.mClientListener = null;
	    try {
		mThread.cancel(true);
	    } catch (Exception e) {
		// ignored
	    }
	    mThread = null;
	}
    }

    /**
     * Same as cancel but without the listener check, so it stops whatever task is tracked.
     */
    public void forceCancel() {
	if (mThread != null) {
	    mThread.mClientListener = null;
	    try {
		mThread.cancel(true);
	    } catch (Exception e) {
		// ignored
	    }
	    mThread = null;
	}
    }

    /**
     * Posts a storeId to W_URLS index 37 and delivers the parsed Newstore list, with the HTTP
     * status, through clientnewcheapkayou.
     */
    public void newbankdetail(String storeId) {
	mThread = new ClientTask(37, mListener) {
	    // Returning false leaves out the X-SessionId header and sends the body as plain bytes;
	    // every request method in this class overrides it the same way.
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		// onFinished also runs for statuses of 300 and above, so the listener can receive an error
		// status together with whatever the parser made of that reply before the failure callback
		// follows.
		int status_code = response.getStatusLine().getStatusCode();

		List<Newstore> list = XMLParser.parsenewbankdetail(body);
		clientnewcheapkayou(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>")
			.append("<storeId>").append(storeId).append("</storeId>").append("</store>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Sends uid with the old and new password to index 35. The reply body is read, but only the
     * status reaches the listener, through clientnewcheapkayou with a null list.
     */
    public void neweditpass(String userid, String oldpass, String newpass) {
	mThread = new ClientTask(35, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		clientnewcheapkayou(mListener, status_code, null);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<uid>")
			.append(userid).append("</uid>").append("<oldpass>").append(oldpass)
			.append("</oldpass>").append("<newpass>").append(newpass).append("</newpass>")
			.append("</user>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Posts the sign-in fields to index 17 inside a version 1 request element that has no XML
     * declaration, and returns a Qiandao list through clientQiandao.
     */
    public void qiandao(String sid, String uid, String neirong, String zhuangtai) {
	mThread = new ClientTask(17, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<Qiandao> list = XMLParser.parseQiandao(body);
		clientQiandao(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<sid>").append(sid).append("</sid>").append("<uid>")
			.append(uid).append("</uid>").append("<neirong>").append(neirong).append("</neirong>")
			.append("<zhuangtai>").append(zhuangtai).append("</zhuangtai>").append("</request>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Searches stores at index 36 by keyword, cards, cityId and typeId, and reports the matches
     * through clientnewcheapkayou.
     */
    public void newsearch(String keyword, String cards, String cityId, String typeId) {
	mThread = new ClientTask(36, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		// escape bare ampersands so the response parses as XML
		List<Newstore> list = XMLParser.parsenewcheapcardfriend(body.replace("&", "&amp;"));
		clientnewcheapkayou(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("<keyword>")
			.append(keyword).append("</keyword>").append("<cards>").append(cards)
			.append("</cards>").append("<cityId>").append(cityId).append("</cityId>")
			.append("<typeId>").append(typeId).append("</typeId>").append("</store>");

		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * The type string picks both the request shape and the callback. list sends senderId as uid,
     * plus the page number and pty, and parses NewMessage items for clientnewsendletter. update
     * sends only msgId and reports through clientnewcheapkayou with a null list, and del does the
     * same through clientnewcheap. Any other type sends sender, receiver and content and reports
     * through clientnewcheapkayou.
     */
    public void newsendletter(String type, String senderId, String reciverId, String content, String pageNO,
	    String py, String msgId) {
	mThread = new ClientTask(34, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();
		if (type.equals("list")) {

		    List<NewMessage> list = XMLParser.parsenewsendletter(body);
		    clientnewsendletter(mListener, status_code, list);
		} else if (type.equals("update")) {
		    clientnewcheapkayou(mListener, status_code, null);
		} else if (type.equals("del")) {
		    clientnewcheap(mListener, status_code, null);
		} else {

		    clientnewcheapkayou(mListener, status_code, null);
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		// These branches test the same type values as onFinished, which keeps each request shape
		// paired with its parser and callback; adding a type means changing both places.
		if (type.equals("list")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<friend>").append("<type>")
			    .append(type).append("</type>").append("<uid>").append(senderId).append("</uid>")
			    .append("<pNo>").append(pageNO).append("</pNo>").append("<pty>").append(py)
			    .append("</pty>").append("</friend>");
		} else if (type.equals("update") || type.equals("del")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<friend>").append("<type>")
			    .append(type).append("</type>").append("<msgId>").append(msgId).append("</msgId>")
			    .append("</friend>");
		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<friend>").append("<type>")
			    .append(type).append("</type>").append("<senderId>").append(senderId)
			    .append("</senderId>").append("<receiverId>").append(reciverId)
			    .append("</receiverId>").append("<content>").append(content).append("</content>")
			    .append("</friend>");
		}
		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Fetches one user by uid at index 33. The result arrives as a NewUser list through
     * clientnewlogin, the same callback that login, registration and rankings use.
     */
    public void newuserdetail(String userid) {
	mThread = new ClientTask(33, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<NewUser> list = XMLParser.parseNewUser(body);
		clientnewlogin(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<uid>")
			.append(userid).append("</uid>").append("</user>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * With type get, sends ty and uid and returns a NewUser list through clientnewlogin. Any other
     * type sends sender and receiver and reports only the status through clientnewcheap.
     * Parameters not used by the chosen branch are ignored.
     */
    public void newcardfriend(String type, String ty, String userid, String sender, String reciver) {
	mThread = new ClientTask(32, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();
		if (type.equals("get")) {

		    List<NewUser> list = XMLParser.parseNewUser(body);
		    clientnewlogin(mListener, status_code, list);
		} else {

		    clientnewcheap(mListener, status_code, null);
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		if (type.equals("get")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<friend>").append("<type>")
			    .append(type).append("</type>").append("<ty>").append(ty).append("</ty>")
			    .append("<uid>").append(userid).append("</uid>").append("</friend>");
		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<friend>").append("<type>")
			    .append(type).append("</type>").append("<sender>").append(sender)
			    .append("</sender>").append("<receiver>").append(reciver).append("</receiver>")
			    .append("</friend>");
		}
		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Posts storeId to index 27 and reports through clientnewcheap. newshopcount1 below sends the
     * identical request and differs only in reporting through clientnewcheapkayou, so the two
     * results reach different listener methods.
     */
    public void newshopcount(String storeId) {
	mThread = new ClientTask(27, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<Newstore> list = XMLParser.parsenewshopcount(body);
		clientnewcheap(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("<storeId>")
			.append(storeId).append("</storeId>").append("</store>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    public void newshopcount1(String storeId) {
	mThread = new ClientTask(27, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<Newstore> list = XMLParser.parsenewshopcount(body);
		clientnewcheapkayou(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("<storeId>")
			.append(storeId).append("</storeId>").append("</store>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Posts storeId to index 30 without parsing the reply; the listener gets clientnewnewFavorite
     * with tag 2. That callback is shared: tag 1 comes from newFavorite insert, 3 from newfoot
     * insert, and 4 from newchoujiang when its state is not get.
     */
    public void newrecommend(String storeId) {
	mThread = new ClientTask(30, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		clientnewnewFavorite(mListener, status_code, "2");
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("<storeId>")
			.append(storeId).append("</storeId>").append("</store>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * type insert adds storeId for userId and reports only the status, with tag 1. Any other type
     * asks for page pageNo of the user's favorites and returns a parsed Newstore list through
     * clientnewcheap. storeId is sent only for insert, and pageNo only otherwise.
     */
    public void newFavorite(String userId, String pageNo, String type, String storeId) {
	mThread = new ClientTask(29, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		if (type.equals("insert")) {
		    clientnewnewFavorite(mListener, status_code, "1");
		} else {
		    List<Newstore> list = XMLParser.parsenewfavorite(body);
		    clientnewcheap(mListener, status_code, list);
		}

	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		if (type.equals("insert")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<userId>")
			    .append(userId).append("</userId>").append("<storeId>").append(storeId)
			    .append("</storeId>").append("<type>").append(type).append("</type>")
			    .append("</user>");

		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<favorite>")
			    .append("<userId>").append(userId).append("</userId>").append("<pNo>")
			    .append(pageNo).append("</pNo>").append("<type>").append(type).append("</type>")
			    .append("</favorite>");
		}
		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * state chooses one of three bodies for index 28. get requests page pageNo of a store's
     * comments, insert adds a comment with nickname, content and the rating in the jifen element,
     * and any other value asks for the top3 set. All three parse the reply as a NewUser list for
     * clientnewlogin.
     */
    public void newpinlun(String shopId, String pageNo, String userId, String nickname, String content,
	    String state, String rating) {
	mThread = new ClientTask(28, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();
		List<NewUser> list = XMLParser.parsenewpinlun(body);
		clientnewlogin(mListener, status_code, list);
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		if (state.equals("get")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<comment>")
			    .append("<storeId>").append(shopId).append("</storeId>").append("<pNo>")
			    .append(pageNo).append("</pNo>").append("<type>get</type>")
			    .append("</comment>");
		    return buf.toString();
		} else if (state.equals("insert")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<userId>")
			    .append(userId).append("</userId>").append("<nickname>").append(nickname)
			    .append("</nickname>").append("<storeId>").append(shopId).append("</storeId>")
			    .append("<content>").append(content).append("</content>").append("<type>")
			    .append("insert").append("</type>").append("<jifen>").append(rating)
			    .append("</jifen>").append("</user>");

		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<comment>")
			    .append("<storeId>").append(shopId).append("</storeId>").append("<pNo>")
			    .append(pageNo).append("</pNo>").append("<type>top3</type>")
			    .append("</comment>");
		}
		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Builds exactly the same request as newpinlun; only the callback differs, clientnewlogin1
     * instead of clientnewlogin.
     */
    public void newpinlun1(String shopId, String pageNo, String userId, String nickname, String content,
	    String state, String rating) {
	mThread = new ClientTask(28, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();
		List<NewUser> list = XMLParser.parsenewpinlun(body);
		clientnewlogin1(mListener, status_code, list);
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		if (state.equals("get")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<comment>")
			    .append("<storeId>").append(shopId).append("</storeId>").append("<pNo>")
			    .append(pageNo).append("</pNo>").append("<type>get</type>")
			    .append("</comment>");
		    return buf.toString();
		} else if (state.equals("insert")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<userId>")
			    .append(userId).append("</userId>").append("<nickname>").append(nickname)
			    .append("</nickname>").append("<storeId>").append(shopId).append("</storeId>")
			    .append("<content>").append(content).append("</content>").append("<type>")
			    .append("insert").append("</type>").append("<jifen>").append(rating)
			    .append("</jifen>").append("</user>");

		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<comment>")
			    .append("<storeId>").append(shopId).append("</storeId>").append("<pNo>")
			    .append(pageNo).append("</pNo>").append("<type>top3</type>")
			    .append("</comment>");
		}
		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Asks index 25 for stores in cityId and reports the parsed Newstore list through
     * clientnewcheap.
     */
    public void newcheap(String cityId) {
	mThread = new ClientTask(25, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<Newstore> list = XMLParser.parsenewcheap(body);
		clientnewcheap(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("<cityId>")
			.append(cityId).append("</cityId>").append("</store>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Sends the caller's latitude, longitude and page number, all as strings, to index 24, and
     * returns NewCardFriend entries through clientnewcardfriend.
     */
    public void newnearby(String currentLat, String currentLng, String pageNo) {
	mThread = new ClientTask(24, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<NewCardFriend> list = XMLParser.parsenewCardFriend(body);
		clientnewcardfriend(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<currentLat>")
			.append(currentLat).append("</currentLat>").append("<currentLng>").append(currentLng)
			.append("</currentLng>").append("<pageNo>").append(pageNo).append("</pageNo>")
			.append("</user>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Takes no arguments: the body is always a store element containing the text acb. The result
     * comes back as a Newstore list through clientnewcheapkayou.
     */
    public void newcheapkayou() {
	mThread = new ClientTask(26, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<Newstore> list = XMLParser.parsenewcheapcardfriend(body);
		clientnewcheapkayou(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("acb")
			.append("</store>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Reads state, bankId and type from the NewBanktop, writes state into the num element, and
     * returns a NewBanktop list through clientnewBanktop.
     */
    public void newtopBank(NewBanktop bank) {
	mThread = new ClientTask(21, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<NewBanktop> list = XMLParser.parsenewtopBank(body);
		clientnewBanktop(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		// An empty bankId leaves the bankId element out entirely. For example, bankId "" with
		// state 10 and type 1 sends only num 10 and type 1.
		if (!"".equals(bank.getBankId())) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<bank>").append("<num>")
			    .append(bank.getState()).append("</num>").append("<bankId>")
			    .append(bank.getBankId()).append("</bankId>").append("<type>")
			    .append(bank.getType()).append("</type>").append("</bank>");
		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<bank>").append("<num>")
			    .append(bank.getState()).append("</num>").append("<type>")
			    .append(bank.getType()).append("</type>").append("</bank>");
		}

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Registers a NewUser at index 20 with username, nickname, password, email, sex and last
     * coordinates. The reply is parsed as a NewUser list and passed to clientnewlogin, just as a
     * login result is.
     */
    public void newreg(NewUser nuser) {
	mThread = new ClientTask(20, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<NewUser> list = XMLParser.parseNewUser(body);
		clientnewlogin(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<username>")
			.append(nuser.getUsername()).append("</username>").append("<nickname>")
			.append(nuser.getNickname()).append("</nickname>").append("<password>")
			.append(nuser.getPassword()).append("</password>").append("<email>")
			.append(nuser.getEmail()).append("</email>").append("<sex>").append(nuser.getSex())
			.append("</sex>").append("<lastLat>").append(nuser.getLastLat()).append("</lastLat>")
			.append("<lastLng>").append(nuser.getLastLng()).append("</lastLng>").append("</user>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Requests a ranking of the given type from index 23; the entries are parsed as NewUser items
     * for clientnewlogin.
     */
    public void newTop(String type) {
	mThread = new ClientTask(23, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<NewUser> list = XMLParser.parseNewUser(body);
		clientnewlogin(mListener, status_code, list);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<top>").append("<type>")
			.append(type).append("</type>").append("</top>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Zhuangtai get asks index 31 for page pageNo of lottery records for the user and imei,
     * returned as Choujiang items through clientChoujiang. Any other state submits an entry with
     * merchant number, serial number, imei, amount and bankId. Only its status is reported, with
     * tag 4.
     */
    public void newchoujiang(Choujiang choujiang, String pageNo) {
	mThread = new ClientTask(31, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();
		if (choujiang.getZhuangtai().equals("get")) {
		    List<Choujiang> list = XMLParser.parseChoujiang(body);
		    clientChoujiang(mListener, status_code, list);
		} else {

		    clientnewnewFavorite(mListener, status_code, "4");
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		if (choujiang.getZhuangtai().equals("get")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<lottery>").append("<userId>")
			    .append(choujiang.getId()).append("</userId>").append("<imei>")
			    .append(choujiang.getImei()).append("</imei>").append("<pNo>").append(pageNo)
			    .append("</pNo>").append("<type>").append(choujiang.getZhuangtai())
			    .append("</type>").append("</lottery>");
		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<userId>")
			    .append(choujiang.getId()).append("</userId>").append("<merchantNo>")
			    .append(choujiang.getBno()).append("</merchantNo>").append("<serialNumber>")
			    .append(choujiang.getSno()).append("</serialNumber>").append("<imei>")
			    .append(choujiang.getImei()).append("</imei>").append("<money>")
			    .append(choujiang.getPrice()).append("</money>").append("<bankId>")
			    .append(choujiang.getBankId()).append("</bankId>").append("<type>")
			    .append(choujiang.getZhuangtai()).append("</type>").append("</user>");
		}
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * insert records a footprint of storeId at footLat and footLng for uid and reports tag 3
     * through clientnewnewFavorite. Any other type requests page pNo of footprints with time in
     * the Time element and returns a Newstore list through clientnewfoot.
     */
    public void newfoot(String uid, String pNo, String type, String storeId, String footLat, String footLng,
	    String time) {
	mThread = new ClientTask(22, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();
		if (type.equals("insert")) {
		    clientnewnewFavorite(mListener, status_code, "3");
		} else {
		    List<Newstore> list = XMLParser.parsenewstore(body);
		    clientnewfoot(mListener, status_code, list);
		}

	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		if (type.equals("insert")) {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<user>").append("<userId>")
			    .append(uid).append("</userId>").append("<storeId>").append(storeId)
			    .append("</storeId>").append("<footLat>").append(footLat).append("</footLat>")
			    .append("<footLng>").append(footLng).append("</footLng>").append("<type>")
			    .append(type).append("</type>").append("</user>");
		} else {
		    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<footprint>").append("<uid>")
			    .append(uid).append("</uid>").append("<pNo>").append(pNo).append("</pNo>")
			    .append("<type>").append(type).append("</type>").append("<Time>").append(time)
			    .append("</Time>").append("</footprint>");
		}
		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Unlike the other user requests, this body has no XML declaration and starts directly at the
     * user element. The parsed NewUser list and the status from index 19 go to clientnewlogin.
     */
    public void newlogin(final String username, final String password, final String lastLat, final String lastLng) {
	mThread = new ClientTask(19, mListener) {

	    @Override
	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<user>").append("<username>").append(username).append("</username>")
			.append("<password>").append(password).append("</password>").append("<lastLat>")
			.append(lastLat).append("</lastLat>").append("<lastLng>").append(lastLng).append("</lastLng>")
			.append("</user>");

		return buf.toString();
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());

		System.out.println(body);

		int status_code = response.getStatusLine().getStatusCode();

		List<NewUser> list = XMLParser.parseNewUser(body);
		clientnewlogin(mListener, status_code, list);

	    }

	};
	mThread.execute();
    }

    /**
     * Only type 1 triggers a success callback, with the parsed Shop list. For any other type a 2xx
     * reply reaches no listener method at all, though statuses of 300 and above still produce
     * clientDidFailWithError.
     */
    public void getMylove(String name, String type) {

	mThread = new ClientTask(18, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();
		if (type.equals("1")) {
		    List<Shop> list = XMLParser.parseMyLove(body);
		    clientMylove(mListener, status_code, list);
		}

	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<LoveType>").append(name).append("</LoveType>")
			.append("<type>").append(type).append("</type>").append("</request>");

		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Posts the Choujiang fields to index 16. State look parses the reply into a Choujiang list;
     * every other state reports the status with a null list through the same clientChoujiang
     * method.
     */
    public void choujiang(Choujiang chou) {

	mThread = new ClientTask(16, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();
		if (chou.getZhuangtai().equals("look")) {
		    List<Choujiang> list = XMLParser.parseChoujiang(body);
		    clientChoujiang(mListener, status_code, list);
		} else {
		    clientChoujiang(mListener, status_code, null);
		}

		System.out.println(body);

	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<sno>").append(chou.getSno()).append("</sno>")
			.append("<bno>").append(chou.getBno()).append("</bno>").append("<Price>")
			.append(chou.getPrice()).append("</Price>").append("<iemi>").append(chou.getImei())
			.append("</iemi>").append("<zhuangtai>").append(chou.getZhuangtai()).append("</zhuangtai>")
			.append("<bankId>").append(chou.getBankId()).append("</bankId>").append("</request>");

		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * Sends tuanId in the teamId element, with userId, cityId and mobile, to index 15. The reply
     * body is read and discarded, and only the status code reaches clientgetdinggou.
     */
    public void getdinggou(String userId, String tuanId, String cityId, String mobile) {
	mThread = new ClientTask(15, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();
		clientgetdinggou(mListener, status_code);
	    }

	    @Override
	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<teamId>").append(tuanId).append("</teamId>")
			.append("<userId>").append(userId).append("</userId>").append("<cityId>").append(cityId)
			.append("</cityId>").append("<mobile>").append(mobile).append("</mobile>").append("</request>");

		return buf.toString();

	    }

	};
	mThread.execute();
    }

    /**
     * Asks index 1 for one page of shops on date data, filtered by cardString, and parses the
     * reply into a PageShops for clientDidgetShopsByAreaid.
     */
    public void getTheShopsByAreid(String data, String page, String cardString) {

	mThread = new ClientTask(1, mListener) {

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);
		int status_code = response.getStatusLine().getStatusCode();
		System.out.println("code is ==== " + status_code);
		// Parse failures are caught and printed here, so they never reach onPostExecute. For a 2xx
		// reply the listener then gets neither a result nor a failure callback.
		try {
		    PageShops ps = XMLParser.parseShopsByAreaId(body);
		    clientDidgetShopsByAreaid(mListener, ps);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<date>").append(data).append("</date>")
			.append("<Page>").append(page).append("</Page>").append("<card>").append(cardString)
			.append("</card>").append("</request>");

		return buf.toString();
	    }

	};
	mThread.execute();
    }

    /**
     * staus 0 sends only username, password and status. 1 and every other value send the same
     * longer body that also carries email, mobile and imei. A 200 reply is parsed into a User; any
     * other status passes a null user with the code to clientDidgetUserlogin1.
     */
    public void logingUser1(String username, String password, String staus, String email, String mobile, String imei) {
	mThread = new ClientTask(14, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();

		try {
		    if (status_code == 200) {
			User user = XMLParser.GetUserlogin1(body);
			clientDidgetUserlogin1(mListener, user, status_code);
		    } else {
			clientDidgetUserlogin1(mListener, null, status_code);
		    }

		} catch (Exception e) {
		    // Rethrowing lets onPostExecute turn a parse failure into clientDidFailWithError with
		    // SC_UNKNOWN and the exception's message.
		    throw e;
		}
	    }

	    @Override
	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();

		if (staus.equals("0")) {
		    buf.append("<request version=\"1\">").append("<username>").append(username)
			    .append("</username>").append("<passwd>").append(password).append("</passwd>")
			    .append("<status>").append(staus).append("</status>").append("</request>");
		} else if (staus.equals("1")) {
		    buf.append("<request version=\"1\">").append("<username>").append(username)
			    .append("</username>").append("<passwd>").append(password).append("</passwd>")
			    .append("<email>").append(email).append("</email>").append("<mobile>")
			    .append(mobile).append("</mobile>").append("<imei>").append(imei).append("</imei>")
			    .append("<status>").append(staus).append("</status>").append("</request>");
		} else {
		    buf.append("<request version=\"1\">").append("<username>").append(username)
			    .append("</username>").append("<passwd>").append(password).append("</passwd>")
			    .append("<email>").append(email).append("</email>").append("<mobile>")
			    .append(mobile).append("</mobile>").append("<imei>").append(imei).append("</imei>")
			    .append("<status>").append(staus).append("</status>").append("</request>");
		}
		return buf.toString();
	    }

	};
	mThread.execute();
    }

    /**
     * Requests messages for Tuanid in cityId from index 13. Only status 200 is parsed, so another
     * 2xx status produces no callback, and parse errors are only printed.
     */
    public void getMessage(String Tuanid, String cityId) {
	mThread = new ClientTask(13, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		if (response.getStatusLine().getStatusCode() == 200) {
		    try {

			List<Message> list = XMLParser.parseMessage(body);

			clientDidgetMessage(mListener, list);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<id>").append(Tuanid).append("</id>").append("<cityId>")
			.append(cityId).append("</cityId>").append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Sends coordinates x and y, cityid, the date, the distance in the juli element and cardString
     * to index 10. On 200, the parsed BankInfor list goes to clientDidGetBankInfor with state 0;
     * that state is a fixed value, not the HTTP status.
     */
    public void getTheBankInfor(String x, String y, String cityid, String data, String distance,
	    String cardString) {

	mThread = new ClientTask(10, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();
		System.out.println(body);
		if (status_code == 200) {
		    try {
			List<BankInfor> banks = XMLParser.parserXMLToBanks(body);
			clientDidGetBankInfor(mListener, 0, banks);

		    } catch (Exception e) {

			e.printStackTrace();
		    }
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<x>").append(x).append("</x>").append("<y>")
			.append(y).append("</y>").append("<cityid>").append(cityid).append("</cityid>")
			.append("<date>").append(data).append("</date>").append("<juli>").append(distance)
			.append("</juli>").append("<card>").append(cardString).append("</card>").append("</request>");

		return buf.toString();
	    }

	};
	mThread.execute();
    }

    /**
     * Posts cardString in the UseCard element to index 11. The reply is printed, and no listener
     * method is called on success.
     */
    public void getUseCard(String cardString) {

	mThread = new ClientTask(11, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<UseCard>").append(cardString).append("</UseCard>")
			.append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Shares index 11 with getUseCard but sends the int id inside the imei element, plus cityId. A
     * 200 reply is parsed into Card items for clientDidGetAllCard with state 0.
     */
    public void getAllCard(final int id, final String cityId) {
	mThread = new ClientTask(11, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);
		if (response.getStatusLine().getStatusCode() == 200) {
		    try {
			List<Card> card = XMLParser.parserXMLToCard(body);
			clientDidGetAllCard(mListener, 0, card);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(id).append("</imei>").append("<cityId>")
			.append(cityId).append("</cityId>").append("</request>");

		return buf.toString();
	    }
	};

	mThread.execute();
    }

    /**
     * getcity and getALLLocation post the same imei body to index 9 and differ only in parser and
     * callback: parserXMLToCity with clientDidGeCity here, and parserXMLToCityLocation with
     * clientDidGetALLLocation below. Only status 200 is parsed.
     */
    public void getcity(final String imei) {
	mThread = new ClientTask(9, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());

		if (response.getStatusLine().getStatusCode() == 200) {
		    try {
			List<CityLocation> citys = XMLParser.parserXMLToCity(body);
			clientDidGeCity(mListener, 0, citys);
		    } catch (Exception e) {

			e.printStackTrace();
		    }
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(imei).append("</imei>").append("</request>");

		return buf.toString();
	    }
	};
	mThread.execute();

    }

    public void getALLLocation(final String imei) {
	mThread = new ClientTask(9, mListener) {

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());

		if (response.getStatusLine().getStatusCode() == 200) {
		    try {
			List<CityLocation> citys = XMLParser.parserXMLToCityLocation(body);
			clientDidGetALLLocation(mListener, 0, citys);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(imei).append("</imei>").append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();

    }

    /**
     * Uses index 13 like getMessage, but sends id in tuangouId and state in id. A 200 reply is
     * parsed into a single Message for clientDidgetdatil.
     */
    public void getMessageDetail(final String id, final String state) {
	mThread = new ClientTask(13, mListener) {

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		System.out.println(body);

		if (response.getStatusLine().getStatusCode() == 200) {
		    try {
			Message message = XMLParser.parseDetail(body);
			clientDidgetdatil(mListener, message);

		    } catch (Exception e) {

			e.printStackTrace();
		    }
		}
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<tuangouId>").append(id).append("</tuangouId>")
			.append("<id>").append(state).append("</id>").append("</request>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Posts the User's imei, name, password, email, phone and state to index 7, and reports
     * through clientDidUserLogin with the status and the user's state.
     */
    public void updateUser(final User user) {

	mThread = new ClientTask(7, mListener) {
	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();

		try {
		    // On 200 with a non-blank body, the first parsed user is reported; a blank body or any
		    // other status echoes back the user passed in. For example, a 200 reply whose XML
		    // holds no user makes users.get(0) throw, and that is rethrown and reported by
		    // onPostExecute as SC_UNKNOWN.
		    if (status_code == 200) {
			if (!body.trim().equals("")) {
			    List<User> users = XMLParser.parseUserFromString(body);

			    clientDidUserLogin(mListener, status_code, user.getState(), users.get(0));
			} else {
			    clientDidUserLogin(mListener, status_code, user.getState(), user);
			}
		    } else {
			clientDidUserLogin(mListener, status_code, user.getState(), user);
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		    throw e;
		}

	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(user.getImei()).append("</imei>")
			.append("<username>").append(user.getUname()).append("</username>").append("<passwd>")
			.append(user.getPwd()).append("</passwd>").append("<email>").append(user.getEmail())
			.append("</email>").append("<mobile>").append(user.getPhoneNO()).append("</mobile>")
			.append("<zhuangtai>").append(user.getState()).append("</zhuangtai>").append("</request>");
		return buf.toString();
	    };

	};

	mThread.execute();

    }

    /**
     * Sends the same index 7 body as updateUser plus the user's id in specialId. The reply is read
     * and dropped, and the status is passed to clientgetJoinAction as a decimal string, so 200
     * becomes "200".
     */
    public void joinAction(final User user) {
	mThread = new ClientTask(7, mListener) {
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();

		clientgetJoinAction(mListener, String.valueOf(status_code));

	    }

	    @Override
	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(user.getImei()).append("</imei>")
			.append("<username>").append(user.getUname()).append("</username>").append("<passwd>")
			.append(user.getPwd()).append("</passwd>").append("<email>").append(user.getEmail())
			.append("</email>").append("<mobile>").append(user.getPhoneNO()).append("</mobile>")
			.append("<zhuangtai>").append(user.getState()).append("</zhuangtai>").append("<specialId>")
			.append(user.getId()).append("</specialId>").append("<imei>").append(user.getImei())
			.append("</imei>").append("</request>");
		return buf.toString();
	    }

	};
	mThread.execute();
    }

    /**
     * Parses users only when the status equals User.RESPONSE_EXITS read as an integer; every other
     * status echoes the given user to clientDidUserLogin. If parseInt or the parser throws, the
     * rethrow below is reported as SC_UNKNOWN.
     */
    public void isTheUser(final User user) {
	mThread = new ClientTask(7, mListener) {

	    protected void onFinished(HttpResponse response) throws Exception {

		String body = getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();

		try {
		    if (status_code == Integer.parseInt(User.RESPONSE_EXITS)) {
			List<User> users = XMLParser.parseUserFromString(body);

			clientDidUserLogin(mListener, status_code, user.getState(), users.get(0));
		    } else {
			clientDidUserLogin(mListener, status_code, user.getState(), user);
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		    throw e;
		}

	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(user.getImei()).append("</imei>")
			.append("<username>").append(user.getUname()).append("</username>").append("<passwd>")
			.append(user.getPwd()).append("</passwd>").append("<email>").append(user.getEmail())
			.append("</email>").append("<mobile>").append(user.getPhoneNO()).append("</mobile>")
			.append("<zhuangtai>").append(user.getState()).append("</zhuangtai>").append("</request>");

		return buf.toString();
	    };
	};
	mThread.execute();
    }

    /**
     * Like each client* helper in this class, forwards to the given listener only when it is
     * non-null, and passes this client as the first argument. When cancel has set a task's
     * mClientListener to null, that task's failure report stops in these checks.
     */
    private void clientDidGetBankInfor(CardValueClientListener mListener, int state, List<BankInfor> banks) {
	if (mListener != null) {
	    mListener.clientDidGetBankInfor(this, state, banks);
	}
    }

    private void clientDidGetALLLocation(CardValueClientListener mListener, int state, List<CityLocation> cityLst) {
	if (mListener != null) {
	    mListener.clientDidGetALLLocation(this, state, cityLst);
	}
    }

    private void clientDidGeCity(CardValueClientListener mListener, int state, List<CityLocation> cityLst) {
	if (mListener != null) {
	    mListener.clientDidGetCity(this, state, cityLst);
	}
    }

    private void clientDidGetAllCard(CardValueClientListener mListener, int state, List<Card> cardLst) {

	if (mListener != null) {
	    mListener.clientDidGetCardInfor(this, state, cardLst);
	}
    }

    /**
     * Carries both the HTTP status and the request's state string, so results from updateUser and
     * isTheUser arrive at the same listener method and are told apart by state.
     */
    private void clientDidUserLogin(CardValueClientListener mListener, int statusCode, String state, User user) {

	if (mListener != null) {
	    mListener.clientDidUserLogin(this, statusCode, state, user);
	}
    }

    /**
     * Sends the same fields as updateUser to index 7 but reports only the status and the user's
     * state through clientDidRegisterUser; the reply body is read and not parsed.
     */
    public void registerUser(final User user) {
	mThread = new ClientTask(7, mListener) {
	    protected void onFinished(HttpResponse response) throws Exception {
		getResponseBodyAsString(response.getEntity());
		int status_code = response.getStatusLine().getStatusCode();
		try {
		    clientDidRegisterUser(mListener, status_code, user.getState());
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<imei>").append(user.getImei()).append("</imei>")
			.append("<username>").append(user.getUname()).append("</username>").append("<passwd>")
			.append(user.getPwd()).append("</passwd>").append("<email>").append(user.getEmail())
			.append("</email>").append("<mobile>").append(user.getPhoneNO()).append("</mobile>")
			.append("<zhuangtai>").append(user.getState()).append("</zhuangtai>").append("</request>");

		return buf.toString();
	    };

	};
	mThread.execute();
    }

    /**
     * When data equals Constants.DATA_TUIJIAN, the reply from index 8 is parsed as a shop list and
     * sent to clientDidfindTheShopsByData. Any other data value is parsed as about text and
     * reported with data as its type.
     */
    public void getTheInforByType(String data, String cardString) {

	mThread = new ClientTask(8, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    if (data.equals(Constants.DATA_TUIJIAN)) {
			List<Shop> lst = XMLParser.parseShopsFromString(body);
			mListener.clientDidfindTheShopsByData(CardValueClient.this, lst);
		    } else {
			String about = XMLParser.parseAboutFromString(body);
			clientDidGetInfor(mListener, about, data);
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();

		buf.append("<request version=\"1\">").append("<date>").append(data).append("</date>")
			.append("<card>").append(cardString).append("</card>").append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();

    }

    /**
     * Both category methods post the same body to index 5; this one uses parseCategoryFromString
     * and the next uses parsegetShopsByCategoryFromString. A parse failure sends null to
     * clientDidGetTheCategory, so the listener has to accept a null list.
     */
    public void getTheByCategory(String fenleiId, String cityid, String jibei, String cardString) {

	mThread = new ClientTask(5, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    List<FenleiYi> categorys = XMLParser.parseCategoryFromString(body);
		    clientDidGetTheCategory(mListener, categorys);
		} catch (Exception e) {
		    e.printStackTrace();
		    clientDidGetTheCategory(mListener, null);
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<fenleiId>").append(fenleiId).append("</fenleiId>")
			.append("<cityid>").append(cityid).append("</cityid>").append("<jibei>").append(jibei)
			.append("</jibei>").append("<card>").append(cardString).append("</card>").append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    public void getTheShopsByCategory(String fenleiId, String cityid, String jibei, String cardString) {

	mThread = new ClientTask(5, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    List<FenleiYi> categorys = XMLParser.parsegetShopsByCategoryFromString(body);
		    clientDidGetTheCategory(mListener, categorys);
		} catch (Exception e) {
		    e.printStackTrace();
		    clientDidGetTheCategory(mListener, null);
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<fenleiId>").append(fenleiId).append("</fenleiId>")
			.append("<cityid>").append(cityid).append("</cityid>").append("<jibei>").append(jibei)
			.append("</jibei>").append("<card>").append(cardString).append("</card>").append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * The int paihang is written into the type element, so 2 becomes <type>2</type>. The request
     * goes to index 38, and results reuse clientnewfoot, the same callback as a footprint listing.
     */
    public void GetTheTopShops(int paihang, String cityId, String page, String cardString) {
	mThread = new ClientTask(38, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());

		int status_code = response.getStatusLine().getStatusCode();
		try {
		    List<Newstore> list = XMLParser.parsenewcheapcardfriend(body);
		    clientnewfoot(mListener, status_code, list);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {
		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<store>").append("<type>")
			.append(paihang).append("</type>").append("<card>").append(cardString).append("</card>")
			.append("<pNo>").append(page).append("</pNo>").append("<cityId>").append(cityId)
			.append("</cityId>").append("</store>");
		return buf.toString();
	    }
	};

	mThread.execute();

    }

    /**
     * Sends shopId inside the price element, with cardString, to index 2; the parsed shops go to
     * clientDidgetShopByShopId.
     */
    public void getTheShopsByShopId(String shopId, String cardString) {
	mThread = new ClientTask(2, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    List<Shop> ps = XMLParser.parseShopsFromString(body);
		    clientDidgetShopByShopId(mListener, ps);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<price>").append(shopId).append("</price>")
			.append("<card>").append(cardString).append("</card>").append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Sends the selected date as selectdate, with cityid and cardString, to index 3, and parses
     * shops for clientDidfindTheShopsByData.
     */
    public void findTheShopsByData(String data, String cityId, String cardString) {
	mThread = new ClientTask(3, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    List<Shop> ps = XMLParser.parseShopsFromString(body);
		    clientDidfindTheShopsByData(mListener, ps);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();

		buf.append("<request version=\"1\">").append("<selectdate>").append(data).append("</selectdate>")
			.append("<cityid>").append(cityId).append("</cityid>").append("<card>").append(cardString)
			.append("</card>").append("</request>");
		// getRequestBody runs once per task in doInBackground, so the built XML is logged once per
		// request, at info level under TAG.
		Log.i(TAG, "request xml is " + buf.toString());
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Posts date and card to index 1, the same endpoint as getTheShopsByAreid but without a page,
     * and parses a plain Shop list for clientDidgetShops.
     */
    public void getTheCityShops(String data, String cardString) {
	mThread = new ClientTask(1, mListener) {
	    @Override
	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    List<Shop> ps = XMLParser.parseShopsFromString(body);
		    clientDidgetShops(mListener, ps);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    @Override
	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();

		buf.append("<request version=\"1\">").append("<date>").append(data).append("</date>")
			.append("<card>").append(cardString).append("</card>").append("</request>");

		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Sends x, y, cityid, juli and cardString to index 6; the parsed shops reach the listener's
     * clientDidGetTheShopsByLocation through clientDidgetShopsByMyLoaction.
     */
    public void getTheShopsByMyLoaction(String x, String y, String cityid, String juli, String cardString) {
	mThread = new ClientTask(6, mListener) {

	    protected void onFinished(HttpResponse response) throws Exception {
		String body = getResponseBodyAsString(response.getEntity());
		try {
		    List<Shop> ps = XMLParser.parseShopsFromString(body);
		    clientDidgetShopsByMyLoaction(mListener, ps);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    protected boolean shouldAddSessionId() {
		return false;
	    }

	    protected String getRequestBody() {

		StringBuilder buf = new StringBuilder();
		buf.append("<request version=\"1\">").append("<x>").append(x).append("</x>").append("<y>").append(y)
			.append("</y>").append("<cityid>").append(cityid).append("</cityid>").append("<juli>")
			.append(juli).append("</juli>").append("<card>").append(cardString).append("</card>")
			.append("</request>");
		return buf.toString();
	    }
	};
	mThread.execute();
    }

    /**
     * Carries one request from start to finish: doInBackground builds and executes it,
     * onPostExecute classifies the outcome, and subclasses supply the body and the parsing. As an
     * inner class it reads and clears the enclosing client's session fields and writes its
     * mLastOp.
     */
    private class ClientTask extends AsyncTask<Void, Void, HttpResponse> {

	/**
	 * Captured at construction and used for failure reports; cancel and forceCancel set it to null
	 * to silence them.
	 */
	CardValueClientListener mClientListener;
	/**
	 * Index into W_URLS, also reported as the operation with failures. An index past the end of
	 * the table throws inside doInBackground, where the exception is swallowed and reported as
	 * SC_UNKNOWN.
	 */
	int mOp;
	private DefaultHttpClient mClient;

	ClientTask(int op, CardValueClientListener listener) {
	    mOp = op;
	    mClientListener = listener;
	}

	/**
	 * Default for tasks that want the session header and body encryption; every request method
	 * here overrides it to false.
	 */
	protected boolean shouldAddSessionId() {
	    return true;
	}

	protected void onFinished(HttpResponse response) throws Exception {
	}

	/**
	 * A null or empty body makes doInBackground send a GET instead of a POST.
	 */
	protected String getRequestBody() {
	    return null;
	}

	@Override
	protected HttpResponse doInBackground(Void... params) {
	    // Assigned outside the try, so mClient is set whenever doInBackground returns normally and
	    // onPostExecute can shut it down.
	    mClient = createHttpClient();
	    HttpResponse response = null;
	    try {
		String body = getRequestBody();
		// For example, a body of "<store>acb</store>" gives a POST, while null or "" gives a GET
		// to the same URL.
		boolean post = !TextUtils.isEmpty(body);
		mLastOp = post ? new HttpPost(Utilities.serverUrl(W_URLS[mOp])) : new HttpGet(Utilities.serverUrl(W_URLS[mOp]));
		if (shouldAddSessionId() && !TextUtils.isEmpty(mSessionId)) {
		    mLastOp.addHeader(X_SESSION_ID, mSessionId);
		}
		if (!TextUtils.isEmpty(mUserAgent)) {
		    mLastOp.addHeader("User-Agent", mUserAgent);
		}
		if (post) {
		    HttpPost httpPost = (HttpPost) mLastOp;
		    // Encrypts only when the session flag and a session key are both present. The
		    // encrypted path uses the body's UTF-8 bytes, and the plain path uses String.getBytes
		    // with the default charset.
		    if (shouldAddSessionId() && mSessionKey != null) {
			byte[] encrypted = sCrypter.encrypt(Utilities.getUTF8Bytes(body), mSessionKey);
			HttpEntity entity = new ByteArrayEntity(encrypted);
			httpPost.setEntity(entity);
		    } else {
			HttpEntity entity = new ByteArrayEntity(body.getBytes());
			httpPost.setEntity(entity);
		    }
		}
		// Any exception while building or executing, including a timeout or a bad URL, leaves
		// response null. onPostExecute then reports SC_UNKNOWN with the text "Unknown error", and
		// the original detail is lost.
		response = mClient.execute(mLastOp);
	    } catch (Exception e) {
		// ignored
	    }
	    return response;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Checks run in this order: a null response gives SC_UNKNOWN; 401 clears the session and
	 * fails; 300 or more runs onFinished and then fails; anything else runs onFinished, and any
	 * exception it throws becomes SC_UNKNOWN. For example, a 404 runs onFinished, then calls
	 * clientDidFailWithError with the op, 404 and a null message.
	 */
	@Override
	protected void onPostExecute(HttpResponse response) {
	    try {
		if (response == null) {
		    clientDidFailWithError(mClientListener, mOp, SC_UNKNOWN, "Unknown error");
		    return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		System.out.println(statusCode);
		// 401 is tested before the general 300 check, so the session fields are cleared and
		// onFinished is skipped for it.
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
		    clearSession();
		    clientDidFailWithError(mClientListener, mOp, statusCode, getHttpError(statusCode));
		    return;
		}
		if (statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
		    try {
			// Exceptions from onFinished are only printed on this path, because the failure
			// callback below is sent in any case.
			onFinished(response);
		    } catch (Exception e) {

			e.printStackTrace();
		    }
		    clientDidFailWithError(mClientListener, mOp, statusCode, getHttpError(statusCode));
		    return;
		}
		try {
		    onFinished(response);
		} catch (Exception e) {
		    clientDidFailWithError(mClientListener, mOp, SC_UNKNOWN, e.getLocalizedMessage());
		    return;
		}
	    } finally {
		// Runs on every path, including the early returns, and releases the per-task client's
		// connections.
		mClient.getConnectionManager().shutdown();
	    }
	}

	/**
	 * Returns null in every case, so every HTTP-status failure reaches the listener with a null
	 * message.
	 */
	private String getHttpError(int statusCode) {
	    return null;
	}

	/**
	 * Resets the enclosing client's session id and key; later requests that would add them send
	 * neither until they are set again.
	 */
	private void clearSession() {
	    mSessionId = null;
	    mSessionKey = null;
	}

	/**
	 * Copies the entity stream in 2048-byte chunks. The loop starts with n = 0 and writes nothing,
	 * then reads and appends until read returns -1. An IOException propagates to the caller; any
	 * other exception, such as one from a null entity, makes the method return null instead of
	 * bytes.
	 */
	byte[] getResponseBody(HttpEntity entity) throws IOException {
	    try {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte b[] = new byte[2048];
		InputStream is = entity.getContent();
		for (int n = 0; n != -1; n = is.read(b)) {
		    baos.write(b, 0, n);
		}
		return baos.toByteArray();
	    } catch (IOException e) {
		throw e;
	    } catch (Exception e) {
		// ignored
	    }
	    return null;
	}

	/**
	 * Decodes the collected bytes as UTF-8 through Utilities.getUTF8String; every onFinished in
	 * this class reads the reply through here.
	 */
	String getResponseBodyAsString(HttpEntity entity) throws IOException {
	    return Utilities.getUTF8String(getResponseBody(entity));
	}
    }

    private void clientDidgetTopShops(CardValueClientListener mClientListener, PageShops shops) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetTheTopShops(this, shops);
	}
    }

    /**
     * Passes the request's data value as the type, so the listener knows which about text arrived.
     */
    private void clientDidGetInfor(CardValueClientListener mClientListener, String about, String type) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetInfor(this, about, type);
	}

    }

    private void clientDidGetTheCategory(CardValueClientListener mClientListener, List<FenleiYi> categorys) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetTheCategory(this, categorys);
	}
    }

    private void clientDidRegisterUser(CardValueClientListener mClientListener, int statu, String zhuangtai) {
	if (mClientListener != null) {
	    mClientListener.clientDidRegisterUser(this, statu, zhuangtai);
	}
    }

    private void clientDidgetShopsByAreaid(CardValueClientListener mClientListener, PageShops shops) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetShopsByAreid(this, shops);
	}
    }

    private void clientDidgetShopByShopId(CardValueClientListener mClientListener, List<Shop> ps) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetShopByShopId(this, ps);
	}

    }

    public void clientDidfindTheShopsByData(CardValueClientListener mClientListener, List<Shop> list) {
	if (mClientListener != null) {
	    mClientListener.clientDidfindTheShopsByData(this, list);
	}
    }

    public void clientDidgetShopsByMyLoaction(CardValueClientListener mClientListener, List<Shop> list) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetTheShopsByLocation(this, list);
	}
    }

    public void clientDidgetShops(CardValueClientListener mClientListener, List<Shop> list) {
	if (mClientListener != null) {
	    mClientListener.clientDidgetShops(this, list);
	}
    }

    /**
     * operation is the task's op number, its W_URLS index, so a listener can tell which request
     * failed; errorCode is an HTTP status or SC_UNKNOWN.
     */
    public void clientDidFailWithError(CardValueClientListener mClientListener, int operation, int errorCode, String errorMessage) {
	if (mClientListener != null) {
	    mClientListener.clientDidFailWithError(this, operation, errorCode, errorMessage);
	}

    }

    public void clientDidPayOk(CardValueClientListener mClientListener) {
	if (mClientListener != null) {
	    mClientListener.clientDidPayOk(this);
	}

    }

    public void clientDidPayUserOfPwdWrong(CardValueClientListener mClientListener) {
	if (mClientListener != null) {
	    mClientListener.clientDidPayUserOfPwdWrong(this);
	}
    }

    public void clientDidPayOfPwdWrong(CardValueClientListener mClientListener) {
	if (mClientListener != null) {
	    mClientListener.clientDidPayOfPwdWrong(this);
	}

    }

    public void clientgetJoinAction(CardValueClientListener mClientListener, String state) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetJoinAction(this, state);
	}
    }

    public void clientDidPayLessMoney(CardValueClientListener mClientListener) {
	if (mClientListener != null) {
	    mClientListener.clientDidPayLessMoney(this);
	}
    }

    private void clientDidgetMessage(CardValueClientListener mClientListener, List<Message> message) {
	if (mClientListener != null) {
	    mClientListener.clientDidGetMessage(this, message);
	}
    }

    private void clientDidgetdatil(CardValueClientListener mClientListener, Message message) {
	if (mClientListener != null) {
	    mClientListener.clientDidgetDetail(this, message);
	}
    }

    private void clientDidgetUserlogin1(CardValueClientListener mClientListener, User user, int staus) {
	if (mClientListener != null) {
	    mClientListener.clientDidgetUserlogin1(this, user, staus);
	}

    }

    private void clientgetdinggou(CardValueClientListener mClientListener, int staus) {
	if (mClientListener != null) {
	    mClientListener.clientgetdinggou(this, staus);
	}
    }

    private void clientChoujiang(CardValueClientListener mClientListener, int staus, List<Choujiang> list) {
	if (mClientListener != null) {
	    mClientListener.clientChoujiang(this, staus, list);
	}
    }

    private void clientMylove(CardValueClientListener mClientListener, int staus, List<Shop> list) {
	if (mClientListener != null) {
	    mClientListener.clientMylove(this, staus, list);
	}
    }

    private void clientQiandao(CardValueClientListener mClientListener, int staus, List<Qiandao> list) {
	if (mClientListener != null) {
	    mClientListener.clientQiandao(this, staus, list);
	}
    }

    /**
     * Shared by newlogin, newreg, newTop, newuserdetail, newcardfriend with type get, and
     * newpinlun, so the status and list alone do not show which request produced them.
     */
    private void clientnewlogin(CardValueClientListener mClientListener, int staus, List<NewUser> list) {
	if (mClientListener != null) {
	    mClientListener.clientNewLogin(this, staus, list);
	}
    }

    private void clientnewlogin1(CardValueClientListener mClientListener, int staus, List<NewUser> list) {
	if (mClientListener != null) {
	    mClientListener.clientNewLogin1(this, staus, list);
	}
    }

    private void clientnewBanktop(CardValueClientListener mClientListener, int staus, List<NewBanktop> list) {
	if (mClientListener != null) {
	    mClientListener.clientnewBanktop(this, staus, list);
	}
    }

    /**
     * Receives both the footprint listings from newfoot and the ranking results from
     * GetTheTopShops.
     */
    private void clientnewfoot(CardValueClientListener mClientListener, int staus, List<Newstore> list) {
	if (mClientListener != null) {
	    mClientListener.clientnewfoot(this, staus, list);
	}
    }

    private void clientnewcardfriend(CardValueClientListener mClientListener, int staus, List<NewCardFriend> list) {
	if (mClientListener != null) {
	    mClientListener.clientnewcardfriend(this, staus, list);
	}
    }

    /**
     * Reached from newcheap, newshopcount, the newFavorite listing, newcardfriend with any type
     * but get, and newsendletter del; the last two always pass a null list.
     */
    private void clientnewcheap(CardValueClientListener mClientListener, int staus, List<Newstore> list) {
	if (mClientListener != null) {
	    mClientListener.clientnewcheap(this, staus, list);
	}
    }

    /**
     * Reached from newcheapkayou, newsearch, newbankdetail, newshopcount1, neweditpass and most
     * newsendletter types; neweditpass and those newsendletter types always pass null.
     */
    private void clientnewcheapkayou(CardValueClientListener mClientListener, int staus, List<Newstore> list) {
	if (mClientListener != null) {
	    mClientListener.clientnewcheapkayou(this, staus, list);
	}
    }

    /**
     * type is a fixed tag chosen by the calling request method, not a value taken from the server
     * reply.
     */
    private void clientnewnewFavorite(CardValueClientListener mClientListener, int staus, String type) {
	if (mClientListener != null) {
	    mClientListener.clientnewnewFavorite(this, staus, type);
	}
    }

    private void clientnewsendletter(CardValueClientListener mClientListener, int staus, List<NewMessage> list) {
	if (mClientListener != null) {
	    mClientListener.clientnewsendletter(this, staus, list);
	}
    }
}
