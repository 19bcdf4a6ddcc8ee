/*
 * Converts XML response strings into model objects, either lists or single instances, and builds a
 * new XmlPullParser on every call so that no parser state is shared between calls. Nearly every
 * public method follows the same path. It moves to the root element, then loops over the root's
 * direct children with nextTag. For each child with an expected name it copies attributes into a
 * new model object through getAttributeValue, and it hands any other child to skipUnknownTag.
 * Values come from attributes; element text is kept only by parseAboutFromString. Malformed or
 * unexpectedly shaped XML ends the call with an exception from the parser, so callers get either a
 * finished result or nothing.
 */
package com.gardatro.cardvalue.util;

import android.text.TextUtils;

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
import com.gardatro.cardvalue.model.Yinhang;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
	/**
	 * Consumes the current element and its content by reading events until it reaches an end tag
	 * with the same name as the start tag it was called on. It does not count nesting depth, so
	 * the first matching end tag ends the skip. On return the parser sits on that END_TAG, so the
	 * caller's next nextTag moves on to the following sibling. It must be called while positioned
	 * on a START_TAG, because the name is taken from the current event.
	 */
	private static void skipUnknownTag(XmlPullParser parser) throws Exception {
		String tag = parser.getName();
		while (parser.next() > 0) {
			if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().equals(tag)) {
				return;
			}
		}
	}

	/**
	 * Looks up an attribute with no namespace by its exact, case-sensitive name, so "ADDR" and
	 * "addr" are different attributes. It never returns null: a missing attribute becomes "", and
	 * a present one is trimmed, so " 12 " yields "12".
	 */
	private static String getAttributeValue(XmlPullParser parser, String attr) {
		String v = parser.getAttributeValue("", attr);
		if (v == null)
			return "";
		else
			return v.trim();
	}
	/**
	 * Collects each user child as a NewUser, with userId going into id, plus nickname, content and
	 * time. Null or empty input returns null rather than an empty list, while a root with no user
	 * children returns an empty list.
	 */
	public static List<NewUser> parsenewpinlun(String s) throws Exception{
		List<NewUser> lstnewuser=null;
		if (!TextUtils.isEmpty(s)) {
			lstnewuser=new ArrayList<NewUser>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// Read before setInput, when the parser has reported no element yet, so tag holds no
			// element name. With a null name, require checks only the event type, so any root
			// element is accepted at the start and any end tag at the end.
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			// Skips the XML declaration, whitespace and comments to reach the root start tag;
			// nextTag throws if it meets non-whitespace text first.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			// nextTag returns START_TAG for each direct child of the root and END_TAG once the
			// root closes, which ends the loop. Text between children must be whitespace, or
			// nextTag throws.
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("user")) {
					NewUser nuser = new NewUser();	
					nuser.setId(getAttributeValue(parser, "userId"));
					nuser.setNickname(getAttributeValue(parser, "nickname"));
					nuser.setContent(getAttributeValue(parser, "content"));
					nuser.setTime(getAttributeValue(parser, "time"));
					lstnewuser.add(nuser);
					// Moves from the child's start tag to its end tag, so each matched child must
					// be empty, as in <user .../> or <user ...></user>. Child elements or text
					// inside it would leave the parser off that end tag or make nextTag throw.
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			// After the loop the parser is on an END_TAG; this confirms the event type, and
			// because tag is null it does not check the name.
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstnewuser;
	}
	/**
	 * Maps every store child to a Newstore with fourteen attributes. storeLogo and storeAddr land
	 * in the logo and addr fields, while the other store-prefixed attributes keep their prefix in
	 * the setter names.
	 */
	public static List<Newstore> parsenewbankdetail(String s) throws Exception{
		List<Newstore> list = null;
		if (!TextUtils.isEmpty(s)) {
			list = new ArrayList<Newstore>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("store")) {
					Newstore nst = new Newstore();
					nst.setStoreId(getAttributeValue(parser, "storeId"));
					nst.setFavor(getAttributeValue(parser, "favor"));
					nst.setComm(getAttributeValue(parser, "comm"));
					nst.setFoot(getAttributeValue(parser, "foot"));
					nst.setRecomm(getAttributeValue(parser, "recomm"));
					nst.setStoreName(getAttributeValue(parser, "storeName"));
					nst.setLogo(getAttributeValue(parser, "storeLogo"));
					nst.setStoreBus(getAttributeValue(parser, "storeBus"));
					nst.setAddr(getAttributeValue(parser, "storeAddr"));
					nst.setStoreLat(getAttributeValue(parser, "storeLat"));
					nst.setStoreLng(getAttributeValue(parser, "storeLng"));
					nst.setStoreContact(getAttributeValue(parser, "storeContact"));
					nst.setStoreInfo(getAttributeValue(parser, "storeInfo"));
					nst.setStoreIntegral(getAttributeValue(parser, "storeIntegral"));
					list.add(nst);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return list;
	}
	/**
	 * Reads only five attributes of each store element (storeId, favor, foot, comm and recomm), so
	 * the name, address and location fields of each Newstore are left unset.
	 */
	public static List<Newstore> parsenewshopcount(String s) throws Exception{
		List<Newstore> lst = null;
		if (!TextUtils.isEmpty(s)) {
			lst = new ArrayList<Newstore>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("store")) {
					Newstore nst = new Newstore();
					nst.setStoreId(getAttributeValue(parser, "storeId"));
					nst.setFavor(getAttributeValue(parser, "favor"));
					nst.setFoot(getAttributeValue(parser, "foot"));	
					nst.setComm(getAttributeValue(parser, "comm"));
					nst.setRecomm(getAttributeValue(parser, "recomm"));
					lst.add(nst);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lst;
	}
	/**
	 * Turns dianpinglist children into Qiandao objects. Time and content are looked up in upper
	 * case as TIME and CONTENT, and because lookup is case-sensitive, lower-case time or content
	 * attributes yield "".
	 */
	public static List<Qiandao> parseQiandao(String s) throws Exception {
		List<Qiandao> lstqiandao = null;
		if (!TextUtils.isEmpty(s)) {
			lstqiandao = new ArrayList<Qiandao>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("dianpinglist")) {
						Qiandao qian = new Qiandao();
						qian.setId(getAttributeValue(parser, "id"));
						qian.setTime(getAttributeValue(parser, "TIME"));
						qian.setMembername(getAttributeValue(parser, "membername"));
						qian.setContent(getAttributeValue(parser, "CONTENT"));
						qian.setStore(getAttributeValue(parser, "store"));
						qian.setDizhu(getAttributeValue(parser, "dizhu"));
						lstqiandao.add(qian);
						parser.nextTag();
				} else {
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstqiandao;
	}
	/**
	 * Turns message children into NewMessage objects with id, senderId, sender, content and time,
	 * in document order.
	 */
	public static List<NewMessage> parsenewsendletter(String s) throws Exception{
		List<NewMessage> lstnewmessage=null;
		if (!TextUtils.isEmpty(s)) {
			lstnewmessage=new ArrayList<NewMessage>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					NewMessage nm = new NewMessage();
					nm.setId(getAttributeValue(parser, "id"));
					nm.setSenderId(getAttributeValue(parser, "senderId"));
					nm.setSender(getAttributeValue(parser, "sender"));
					nm.setContent(getAttributeValue(parser, "content"));
					nm.setTime(getAttributeValue(parser, "time"));
					lstnewmessage.add(nm);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstnewmessage;
	}
	/**
	 * Turns store children into Newstore objects, but reads the id attribute rather than storeId,
	 * so storeId stays unset while name, logo, address and contact are filled.
	 */
	public static List<Newstore> parsenewcheapcardfriend(String s) throws Exception{
		List<Newstore> lstnewstore=null;
		if (!TextUtils.isEmpty(s)) {
			lstnewstore=new ArrayList<Newstore>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("store")) {
					Newstore nst = new Newstore();
					nst.setId(getAttributeValue(parser, "id"));
					nst.setStoreName(getAttributeValue(parser, "storeName"));
					nst.setLogo(getAttributeValue(parser, "storeLogo"));
					nst.setAddr(getAttributeValue(parser, "storeAddr"));
					nst.setStoreContact(getAttributeValue(parser, "storeContact"));
					lstnewstore.add(nst);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstnewstore;
	}
	/**
	 * Maps user elements onto Newstore: name goes to storeName, imagePath to logo, and addr to
	 * addr, alongside id.
	 */
	public static List<Newstore> parsenewcheap(String s) throws Exception{
		List<Newstore> list = null;
		if (!TextUtils.isEmpty(s)) {
			list = new ArrayList<Newstore>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("user")) {
					Newstore nst = new Newstore();
					nst.setId(getAttributeValue(parser, "id"));
					nst.setStoreName(getAttributeValue(parser, "name"));
					nst.setLogo(getAttributeValue(parser, "imagePath"));
					nst.setAddr(getAttributeValue(parser, "addr"));
					list.add(nst);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return list;
	}
	/**
	 * Turns user children into NewCardFriend objects; lastLat and lastLng are kept as the trimmed
	 * attribute strings, with no numeric parsing.
	 */
	public static List<NewCardFriend> parsenewCardFriend(String s) throws Exception{
		List<NewCardFriend> lstcardfriend=null;
		if (!TextUtils.isEmpty(s)) {
			lstcardfriend=new ArrayList<NewCardFriend>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("user")) {
					NewCardFriend ncf = new NewCardFriend();
					ncf.setId(getAttributeValue(parser, "id"));
					ncf.setNickname(getAttributeValue(parser, "nickname"));
					ncf.setLastLat(getAttributeValue(parser, "lastLat"));
					ncf.setLastLng(getAttributeValue(parser, "lastLng"));
					lstcardfriend.add(ncf);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstcardfriend;
	}
	/**
	 * Turns favorite children into Newstore objects with storeId, storeName, storeLogo as logo and
	 * storeAddr as addr.
	 */
	public static List<Newstore> parsenewfavorite(String s) throws Exception{
		List<Newstore> list = null;
		if (!TextUtils.isEmpty(s)) {
			list = new ArrayList<Newstore>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("favorite")) {
					Newstore nst = new Newstore();
					nst.setStoreId(getAttributeValue(parser, "storeId"));
					nst.setStoreName(getAttributeValue(parser, "storeName"));
					nst.setLogo(getAttributeValue(parser, "storeLogo"));
					nst.setAddr(getAttributeValue(parser, "storeAddr"));
					list.add(nst);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return list;
	}
	/**
	 * Reads footprint children. Coordinates come from footLat and footLng and go into lat and lng
	 * rather than storeLat and storeLng, and the logo attribute here is named logo instead of
	 * storeLogo.
	 */
	public static List<Newstore> parsenewstore(String s) throws Exception{
		List<Newstore> list = null;
		if (!TextUtils.isEmpty(s)) {
			list = new ArrayList<Newstore>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("footprint")) {
					Newstore nst = new Newstore();
					nst.setStoreId(getAttributeValue(parser, "storeId"));
					nst.setStoreName(getAttributeValue(parser, "storeName"));
					nst.setLogo(getAttributeValue(parser, "logo"));
					nst.setLat(getAttributeValue(parser, "footLat"));
					nst.setLng(getAttributeValue(parser, "footLng"));
					list.add(nst);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return list;
	}
	/**
	 * Turns user children into NewBanktop objects holding id, name and num as strings.
	 */
	public static List<NewBanktop> parsenewtopBank(String s) throws Exception{
		List<NewBanktop> list = null;
		if (!TextUtils.isEmpty(s)) {
			list = new ArrayList<NewBanktop>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("user")) {
					NewBanktop nbk = new NewBanktop();
					nbk.setId(getAttributeValue(parser, "id"));
					nbk.setName(getAttributeValue(parser, "name"));
					nbk.setNum(getAttributeValue(parser, "num"));
					list.add(nbk);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return list;
	}
	/**
	 * Builds full NewUser profiles from user children. Unlike parsenewpinlun, id comes from the id
	 * attribute rather than userId, and content and time are not read.
	 */
	public static List<NewUser> parseNewUser(String s) throws Exception{
		List<NewUser> lstnewuser=null;
		if (!TextUtils.isEmpty(s)) {
			lstnewuser=new ArrayList<NewUser>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("user")) {
					NewUser nuser = new NewUser();
					nuser.setEmail(getAttributeValue(parser, "email"));
					nuser.setId(getAttributeValue(parser, "id"));
					nuser.setAsset(getAttributeValue(parser, "asset"));
					nuser.setIntegral(getAttributeValue(parser, "integral"));
					nuser.setFriendnum(getAttributeValue(parser, "friendnum"));
					nuser.setUsername(getAttributeValue(parser, "username"));
					nuser.setPhotopath(getAttributeValue(parser, "photopath"));
					nuser.setNickname(getAttributeValue(parser, "nickname"));
					nuser.setSex(getAttributeValue(parser, "sex"));
					lstnewuser.add(nuser);
					parser.nextTag();
				}
				else{
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstnewuser;
	}
	/**
	 * Turns MyLove children into Shop objects that hold only id and the name attribute as
	 * shop_name.
	 */
	public static List<Shop> parseMyLove(String s) throws Exception{
		List<Shop> lst=null;
		if (!TextUtils.isEmpty(s)) {
			lst=new ArrayList<Shop>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("MyLove")) {
					Shop shop = new Shop();
					shop.setId(getAttributeValue(parser, "id"));
					shop.setShop_name(getAttributeValue(parser, "name"));
					lst.add(shop);
					parser.nextTag();
				}
				else {
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lst;
	}
	/**
	 * Turns lottery children into Choujiang objects: userId goes to id, serialNumber to sno,
	 * merchantNo to bno, money to price, and lotteryTime to dateTime.
	 */
	public static List<Choujiang> parseChoujiang(String s) throws Exception{
		List<Choujiang> lstchoujiang=null;
		if (!TextUtils.isEmpty(s)) {
			lstchoujiang=new ArrayList<Choujiang>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("lottery")) {
					Choujiang chou = new Choujiang();
					chou.setId(getAttributeValue(parser, "userId"));
					chou.setSno(getAttributeValue(parser, "serialNumber"));
					chou.setBno(getAttributeValue(parser, "merchantNo"));
					chou.setPrice(getAttributeValue(parser, "money"));
					chou.setDateTime(getAttributeValue(parser, "lotteryTime"));
					lstchoujiang.add(chou);
					parser.nextTag();
				}
				else {
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return lstchoujiang;
	}
	/**
	 * Builds one Message per INFO or zixun child, so both kinds are mixed in one list in document
	 * order. INFO supplies id, product as title and team_price, while zixun supplies only id and
	 * title.
	 */
	public static List<Message> parseMessage(String s) throws Exception {

		List<Message> lstitemi = null;
		if (!TextUtils.isEmpty(s)) {
			lstitemi = new ArrayList<Message>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String nod = parser.getName();
				if (nod.equals("INFO")) {
						Message mess = new Message();
						mess.setId(getAttributeValue(parser, "id"));
						mess.setTitle(getAttributeValue(parser, "product").trim());
						mess.setTeam_price(getAttributeValue(parser, "team_price"));
						lstitemi.add(mess);
						parser.nextTag();
				} else if (nod.equals("zixun")) {
						Message mess = new Message();
						mess.setId(getAttributeValue(parser, "id"));
						mess.setTitle(getAttributeValue(parser, "title"));
						lstitemi.add(mess);
						parser.nextTag();
				} else {
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}

		return lstitemi;
	}
	/**
	 * Returns a single User rather than a list, and every Huiyuan child writes into that same
	 * object. With several Huiyuan elements the last one's values win. With none, non-empty input
	 * still yields a non-null User in which this method has set no fields.
	 */
	public static User GetUserlogin1(String str) throws Exception {
		User user = null;
		if (!TextUtils.isEmpty(str)) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			user = new User();
			String tag = parser.getName();
			parser.setInput(new StringReader(str));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("Huiyuan")) {
					user.setId(getAttributeValue(parser, "userId"));
					user.setUname(getAttributeValue(parser, "username"));
					user.setEmail(getAttributeValue(parser, "email"));
					user.setPhoneNO(getAttributeValue(parser, "Mobile"));
					parser.nextTag();
				} else {
					skipUnknownTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
		} else {
			return null;
		}
		return user;
	}
	
	/**
	 * Fills one Message from INFO or zixun children, and a later child overwrites fields an
	 * earlier one set. The image attribute is appended to a fixed base address, so an absent image
	 * still yields the bare base address.
	 */
	public static Message parseDetail(String s) throws Exception {
		Message mess = null;
		if (!TextUtils.isEmpty(s)) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			mess = new Message();
			String myurl="http://www.shop-portal.example/tuan/static/";
			String tag = parser.getName();
			parser.setInput(new StringReader(s));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, tag);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String nod = parser.getName();
				if (nod.equals("INFO")) {
					mess.setId(getAttributeValue(parser, "id"));
					mess.setTitle(getAttributeValue(parser, "product").trim());
					// In the INFO branch the title attribute goes to content and product goes to
					// title, whereas the zixun branch maps title to title and content to content.
					mess.setContent(getAttributeValue(parser, "title"));
					mess.setImage(myurl
							+ getAttributeValue(parser, "image"));
					mess.setTeam_price(getAttributeValue(parser, "team_price"));
					mess.setMarket_price(getAttributeValue(parser,
							"market_price"));
					mess.setDiscount(getAttributeValue(parser, "discount"));
					mess.setSaved(getAttributeValue(parser, "saved"));
					mess.setNow_number(getAttributeValue(parser, "now_number"));
					mess.setDays(getAttributeValue(parser, "days"));
					parser.nextTag();
				} else if (nod.equals("zixun")) {
					mess.setId(getAttributeValue(parser, "id"));
					mess.setTitle(getAttributeValue(parser, "title"));
					mess.setContent(getAttributeValue(parser, "content"));
					mess.setImage(myurl
							+ getAttributeValue(parser, "image"));
					parser.nextTag();
				} else {
					skipUnknownTag(parser);
				}
			}

			parser.require(XmlPullParser.END_TAG, null, tag);

		} else {
			return null;
		}

		return mess;

	}
	
	/**
	 * Parses a document rooted at result whose children can be shops in four shapes (Rmshangqu,
	 * chaxunlist, Paihang and ditu) or yinhang bank entries. All shops go into one list in
	 * document order. Bank entries are attached only under the condition checked after the loop.
	 */
	public static List<Shop> parseShopsFromString(String s) throws Exception {
		List<Shop> lists = null;
		List<Yinhang> lstYin=null;
		if (!TextUtils.isEmpty(s)) {
			lists = new ArrayList<Shop>();
			// Every '&' and '#' is removed before parsing, so unescaped ampersands cannot break
			// the parser. This also mangles real references: "A&B" becomes "AB" and "&amp;"
			// becomes "amp;".
			String body=s.replaceAll("&", "");
			body=body.replaceAll("#", "");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(body));
			parser.nextTag();
			// Prints the whole cleaned body to standard output, and the loop below prints each
			// child name.
			System.out.println(body);
			lstYin=new ArrayList<Yinhang>();
			// Unlike the generic methods, this requires the root to be named result with no
			// namespace; any other root makes require throw.
			parser.require(XmlPullParser.START_TAG, "", "result");
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String node = parser.getName();
				System.out.println(parser.getName());
				// Always passes, because node was just read from this same START_TAG.
				parser.require(XmlPullParser.START_TAG, null, node);
				if (parser.getName().equals("Rmshangqu")) {
					Shop one = new Shop();
					one.setArea_id(getAttributeValue(parser, "areaid"));
					one.setId(getAttributeValue(parser, "id"));
					one.setBus(getAttributeValue(parser, "bus"));
					one.setAddr(getAttributeValue(parser, "ADDR"));
					one.setX(getAttributeValue(parser, "X"));
					one.setY(getAttributeValue(parser, "Y"));
					one.setInfo(getAttributeValue(parser, "INFO"));
					one.setContact(getAttributeValue(parser, "contact"));
					one.setLogo_url(getAttributeValue(parser, "logopath"));
					one.setShop_name(getAttributeValue(parser, "name"));
					one.setIntegral(getAttributeValue(parser, "integral"));
					lists.add(one);
					// nextText reads the element's text, which is "" for <Rmshangqu .../>, and
					// leaves the parser on its end tag. The text is discarded, and a child element
					// inside would make nextText throw.
					parser.nextText();
				}
				else if (node.equals("result")) {
					skipUnknownTag(parser);
				}
				else if (node.equals("chaxunlist")) {
					Shop bean = new Shop();
					bean.setArea_id(getAttributeValue(parser, "areaid"));
					bean.setId(getAttributeValue(parser, "id"));
					bean.setBus(getAttributeValue(parser, "bus"));
					bean.setAddr(getAttributeValue(parser, "ADDR"));
					bean.setX(getAttributeValue(parser, "X"));
					bean.setY(getAttributeValue(parser, "Y"));
					bean.setInfo(getAttributeValue(parser, "INFO"));
					bean.setContact(getAttributeValue(parser, "contact"));
					// chaxunlist takes its logo from imagepath, whereas Rmshangqu and Paihang use
					// logopath.
					bean.setLogo_url(getAttributeValue(parser,"imagepath"));
					bean.setShop_name(getAttributeValue(parser, "name"));
					bean.setIntegral(getAttributeValue(parser, "integral"));
					lists.add(bean);
					parser.nextText();
				}else if (node.equals("Paihang")) {
					Shop bean = new Shop();
					bean.setArea_id(getAttributeValue(parser, "areaid"));
					bean.setId(getAttributeValue(parser, "id"));
					bean.setBus(getAttributeValue(parser, "bus"));
					bean.setAddr(getAttributeValue(parser, "ADDR"));
					// Paihang may carry the address as ADDR or addr, and a non-empty lower-case
					// addr overrides ADDR. For example, ADDR="" with addr="X" gives X, and
					// ADDR="Y" with no addr keeps Y.
					if (!TextUtils.isEmpty(getAttributeValue(parser, "addr"))) bean.setAddr(getAttributeValue(parser, "addr"));
					bean.setX(getAttributeValue(parser, "X"));
					bean.setY(getAttributeValue(parser, "Y"));
					bean.setInfo(getAttributeValue(parser, "INFO"));
					bean.setContact(getAttributeValue(parser, "contact"));
					bean.setLogo_url(getAttributeValue(parser,"logopath"));
					bean.setShop_name(getAttributeValue(parser, "name"));
					bean.setIntegral(getAttributeValue(parser,"integral"));
					lists.add(bean);
					parser.nextText();
				}else if (node.equals("ditu")) {
					Shop bean = new Shop();
					bean.setId(getAttributeValue(parser, "id"));
					bean.setShop_name(getAttributeValue(parser, "name"));
					// ditu uses lower-case x and y, so upper-case X and Y on ditu are ignored, and
					// area, address and logo stay unset.
					bean.setX(getAttributeValue(parser, "x"));
					bean.setY(getAttributeValue(parser, "y"));
					lists.add(bean);
					parser.nextText();
				}else if(node.equals("yinhang")){
					// Bank entries go into their own list, not into lists, so they never count as
					// shops in the size check after the loop.
					Yinhang yin=new Yinhang();
					yin.setYinhangid(getAttributeValue(parser, "yinhangid"));
					yin.setYinhanglogopath(getAttributeValue(parser, "yinhanglogopath"));
					yin.setYinhangname(getAttributeValue(parser, "yinhangname"));
					yin.setOther(getAttributeValue(parser, "other"));
					yin.setZhekou(getAttributeValue(parser, "zhekou"));
					yin.setEndtime(getAttributeValue(parser, "endtime"));
					lstYin.add(yin);
					parser.nextText();
				}else {
					skipUnknownTag(parser);
					// skipUnknownTag returns on the end tag named node, so this confirms the skip
					// ended on the matching close.
					parser.require(XmlPullParser.END_TAG, null, node);
				}
			}
			// Bank entries are attached only when exactly one shop was parsed. For example, one
			// chaxunlist plus two yinhang gives that shop both banks, while zero or two shops with
			// any yinhang drop the bank list.
			if(lists.size()==1&&lstYin.size()!=0){
				lists.get(0).setYinhangs(lstYin);
			}
			// Confirms that the root closed and that it was result.
			parser.require(XmlPullParser.END_TAG, "", "result");
		} else {
			return null;
		}
		return lists;
	}
//	分页-附近商圈的方法------------------------PageShops
	public static PageShops parseShopsByAreaId(String s) throws Exception {
		// Paged variant for a result root. Its sum and now attributes become the total page count
		// and current page, kept as trimmed strings, or "" if absent. Only Rmshangqu children
		// become shops; all others are skipped.
		PageShops p_Shops = null;
		List<Shop> lists = null;
		if (!TextUtils.isEmpty(s)) {
			lists = new ArrayList<Shop>();
			// Only '&' is stripped here; '#' characters stay in the body, unlike in
			// parseShopsFromString.
			String body=s.replaceAll("&", "");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(body));
			parser.nextTag();

			p_Shops = new PageShops();
			parser.require(XmlPullParser.START_TAG, "", "result");
			p_Shops.setSum_pages(getAttributeValue(parser, "sum"));
			p_Shops.setCurrent_page(getAttributeValue(parser, "now"));
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String node = parser.getName();
				System.out.println(parser.getName());
				parser.require(XmlPullParser.START_TAG, null, node);
				if (parser.getName().equals("Rmshangqu")) {
					Shop one = new Shop();
					one.setArea_id(getAttributeValue(parser, "areaid"));
					one.setId(getAttributeValue(parser, "id"));
					one.setBus(getAttributeValue(parser, "bus"));
					one.setAddr(getAttributeValue(parser, "ADDR"));
					one.setX(getAttributeValue(parser, "X"));
					one.setY(getAttributeValue(parser, "Y"));
					one.setInfo(getAttributeValue(parser, "INFO"));
					one.setContact(getAttributeValue(parser, "contact"));
					one.setLogo_url(getAttributeValue(parser, "logopath"));
					one.setShop_name(getAttributeValue(parser, "name"));
					one.setIntegral(getAttributeValue(parser, "integral"));
					lists.add(one);
					parser.nextText();
				} else {
					skipUnknownTag(parser);
					parser.require(XmlPullParser.END_TAG, null, node);
				}
			}
			parser.require(XmlPullParser.END_TAG, "", "result");
			// The shop list is stored only after the root close is confirmed, so if parsing
			// throws, the caller gets no PageShops at all.
			p_Shops.setShops(lists);
		} else {
			return null;
		}
		return p_Shops;
	}

//	按照排行获取Shop------------PageShops
	public static PageShops parseTopShopsFromString(String s) throws Exception {
		// Same paged layout and page attributes as parseShopsByAreaId, but collects only Paihang
		// children, using the same rule that a non-empty addr overrides ADDR.
		PageShops p_Shops = null;
		List<Shop> lists = null;
		if (!TextUtils.isEmpty(s)) {
			lists = new ArrayList<Shop>();
			String body=s.replaceAll("&", "");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(body));
			parser.nextTag();

			p_Shops = new PageShops();
			parser.require(XmlPullParser.START_TAG, "", "result");
			p_Shops.setSum_pages(getAttributeValue(parser, "sum"));
			p_Shops.setCurrent_page(getAttributeValue(parser, "now"));
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String node = parser.getName();
				System.out.println(parser.getName());
				parser.require(XmlPullParser.START_TAG, null, node);
				if (node.equals("Paihang")) {
					Shop bean = new Shop();
					bean.setArea_id(getAttributeValue(parser, "areaid"));
					bean.setId(getAttributeValue(parser, "id"));
					bean.setBus(getAttributeValue(parser, "bus"));
					bean.setAddr(getAttributeValue(parser, "ADDR"));
					if (!TextUtils.isEmpty(getAttributeValue(parser, "addr"))) bean.setAddr(getAttributeValue(parser, "addr"));
					bean.setX(getAttributeValue(parser, "X"));
					bean.setY(getAttributeValue(parser, "Y"));
					bean.setInfo(getAttributeValue(parser, "INFO"));
					bean.setContact(getAttributeValue(parser, "contact"));
					bean.setLogo_url(getAttributeValue(parser, "logopath"));
					bean.setShop_name(getAttributeValue(parser, "name"));
					bean.setIntegral(getAttributeValue(parser, "integral"));
					lists.add(bean);
					parser.nextText();
				} else {
					skipUnknownTag(parser);
					parser.require(XmlPullParser.END_TAG, null, node);
				}
			}
			parser.require(XmlPullParser.END_TAG, "", "result");
			p_Shops.setShops(lists);
		} else {
			return null;
		}
		return p_Shops;
		
	}
	
	
	
//	返回用户信息M-------
	public static List<User> parseUserFromString(String s) throws Exception{
		// Lists every Huiyuan child as a User with username, passwd, email, create_time and
		// Mobile. There is no emptiness check, so an empty string reaches nextTag at end of
		// document and throws instead of returning null.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(s));
		parser.nextTag();
		// Here tag is read after moving to the root, so it holds the real root name, and the final
		// require insists that the closing tag matches it.
		String tag = parser.getName();
		List<User> lst = new ArrayList<User>();
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("Huiyuan")) {

				User user = new User();
				
				parser.require(XmlPullParser.START_TAG, null, "Huiyuan");
				
				user.setUname(getAttributeValue(parser, "username"));
				user.setPwd(getAttributeValue(parser, "passwd"));
				user.setEmail(getAttributeValue(parser, "email"));
				user.setCreat_time(getAttributeValue(parser, "create_time"));
				user.setPhoneNO(getAttributeValue(parser, "Mobile"));
				
				parser.nextTag();
				// nextTag must land on Huiyuan's own end tag, so a Huiyuan element with child
				// elements makes this require throw.
				parser.require(XmlPullParser.END_TAG, null, "Huiyuan");
				
				lst.add(user);
				
			} else {
				skipUnknownTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, tag);
		return lst;
	}
	
	//	解析银行、图片和时间
	public static String parseAboutFromString(String s) throws Exception {
		// Builds one string from the texts of bank, date and image children. bank replaces
		// everything collected so far, while date and image each append "-" and their text.
		// <bank>B</bank><date>D</date><image>I</image> gives "B-D-I", a date before the bank is
		// lost, no bank gives "-D-I", and an empty root gives "".
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		String body=s.replaceAll("&", "");
		parser.setInput(new StringReader(body));
		parser.nextTag();
		String about = "";
		String tag = parser.getName();
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("date")) {
				parser.require(XmlPullParser.START_TAG, null, "date");
				// nextText returns the element's text and leaves the parser on its END_TAG, which
				// the next require confirms; a child element inside date would make nextText
				// throw.
				about = about+ "-" + parser.nextText();
				parser.require(XmlPullParser.END_TAG, null, "date");
			}else if (parser.getName().equals("bank")) {
				parser.require(XmlPullParser.START_TAG, null, "bank");
				about =  parser.nextText();
				parser.require(XmlPullParser.END_TAG, null, "bank");
			}else if(parser.getName().equals("image")){
				parser.require(XmlPullParser.START_TAG, null, "image");
				about = about+ "-" + parser.nextText();
				parser.require(XmlPullParser.END_TAG, null, "image");
			} else {
				skipUnknownTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, tag);
		return about;
	}
//	把服务器返回的数据转换成分类列表。
	public static List<FenleiYi> parseCategoryFromString(String s) throws Exception{
		// Turns FenleiYi children into FenleiYi objects with Fenleiname and id. Each element must
		// be empty, as the require after nextTag enforces.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(s));
		parser.nextTag();
		String tag = parser.getName();
		List<FenleiYi> lst = new ArrayList<FenleiYi>();
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("FenleiYi")) {
				FenleiYi fen = new FenleiYi();
				
				parser.require(XmlPullParser.START_TAG, null, "FenleiYi");
				
				fen.setFenleiname(getAttributeValue(parser, "Fenleiname"));
				fen.setId(getAttributeValue(parser, "id"));
				
				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, null, "FenleiYi");
				
				lst.add(fen);
				
			} else {
				skipUnknownTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, tag);
		return lst;
	}

//	根据服务器返回的分类数据获取某一个分类之下的商家店铺的信息
	public static List<FenleiYi> parsegetShopsByCategoryFromString(String s) throws Exception{

		// Turns FenleiList children into FenleiYi objects, reusing the fenleiname field for the
		// name attribute and adding addr and logopath.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(s));
		parser.nextTag();
		String tag = parser.getName();
		List<FenleiYi> lst = new ArrayList<FenleiYi>();
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("FenleiList")) {
				FenleiYi fen = new FenleiYi();
				
				parser.require(XmlPullParser.START_TAG, null, "FenleiList");
				
				fen.setFenleiname(getAttributeValue(parser, "name"));
				fen.setId(getAttributeValue(parser, "id"));
				fen.setAddr(getAttributeValue(parser, "addr"));
				fen.setLogopath(getAttributeValue(parser, "logopath"));
				
				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, null, "FenleiList");
				
				lst.add(fen);
				
			} else {
				skipUnknownTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, tag);
		return lst;
	}
	// 	解析服务器返回的城市信息及其经纬度
	public static List<CityLocation> parserXMLToCity(String s) throws Exception{
		//解析器  用于解析服务器返回的XML数据
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Turns City children into CityLocation objects with cityid, cityidname, and coordinates
		// split out of the xy attribute.
		XmlPullParser parser = factory.newPullParser();
		
		parser.setInput(new StringReader(s));
		parser.nextTag();
		String tag = parser.getName();
		List<CityLocation> citys = new ArrayList<CityLocation>();
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("City")) {
				CityLocation city = new CityLocation();
				
				city.setCity_id(getAttributeValue(parser, "cityid"));
				city.setCity_name(getAttributeValue(parser, "cityidname"));
				// Splits xy on commas. The first piece becomes latitude and every later piece
				// overwrites longitude, so "30.5,114.3" gives 30.5 and 114.3, while "1,2,3" ends
				// with longitude 3. A missing xy is "", which splits into one empty piece:
				// latitude becomes "" and longitude stays unset. Pieces are not trimmed.
				String[] xy = getAttributeValue(parser, "xy").split(",");
				for(int i = 0;i<xy.length;i++){
					System.out.println(i+" is the "+xy[i]);
					if(i == 0)
						city.setCity_Latitude(xy[i]);
					else
						city.setCity_Longitude(xy[i]);
				}
				
				citys.add(city);
				
				parser.nextTag();
				
			} else {
				skipUnknownTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, tag);
		return citys;
	}
	
	
//	解析服务器返回的经纬度
	public static List<CityLocation> parserXMLToCityLocation(String s) throws Exception{
		
		// Runs the same steps as parserXMLToCity over the same City element and attribute names,
		// producing the same CityLocation list.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		
		parser.setInput(new StringReader(s));
		parser.nextTag();
		String tag = parser.getName();
		List<CityLocation> citys = new ArrayList<CityLocation>();
		
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("City")) {
				CityLocation city = new CityLocation();
				
				city.setCity_id(getAttributeValue(parser, "cityid"));
				city.setCity_name(getAttributeValue(parser, "cityidname"));
				String[] xy = getAttributeValue(parser, "xy").split(",");
				for(int i = 0;i<xy.length;i++){
					System.out.println(i+" is the "+xy[i]);
					if(i == 0)
						city.setCity_Latitude(xy[i]);
					else
						city.setCity_Longitude(xy[i]);
				}
				
				citys.add(city);
				
				parser.nextTag();
				
			} else {
				skipUnknownTag(parser);
			}
		}
		
		parser.require(XmlPullParser.END_TAG, null, tag);
		return citys;
	}
	
//	将xml字符串解析成卡片数据列表
	public static List<Card> parserXMLToCard(String s) throws Exception{
		// Turns Card children into Card objects with a numeric id and a name.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(s));
		parser.nextTag();
		String tag = parser.getName();
		List<Card> list = new ArrayList<Card>();

		parser.require(XmlPullParser.START_TAG, null, tag);
		while(parser.nextTag() == XmlPullParser.START_TAG){
			if (parser.getName().equals("Card")) {
				Card card = new Card();
				// Integer.parseInt runs on the trimmed value, so " 12 " gives 12. A missing or
				// non-numeric id, such as "" or "a1", throws NumberFormatException and abandons
				// the whole list.
				card.setId(Integer.parseInt(getAttributeValue(parser, "id")));
				card.setCardName(getAttributeValue(parser, "name"));
				list.add(card);
				parser.nextTag();
			}else {
				skipUnknownTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, tag);
		return list;
	}
	
	/**
	 * Turns ditu children into BankInfor objects, reading id, name and the lower-case x and y, the
	 * same attributes the ditu branch of parseShopsFromString reads into Shop.
	 */
	public static List<BankInfor> parserXMLToBanks(String s) throws Exception{

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		
		parser.setInput(new StringReader(s));
		parser.nextTag();
		String tag = parser.getName();
		List<BankInfor> banks = new ArrayList<BankInfor>();
		
		parser.require(XmlPullParser.START_TAG, null, tag);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("ditu")) {
				BankInfor bank = new BankInfor();
				
				bank.setId(getAttributeValue(parser, "id"));
				bank.setName(getAttributeValue(parser, "name"));
				bank.setX(getAttributeValue(parser, "x"));
				bank.setY(getAttributeValue(parser, "y"));
				
				banks.add(bank);
				
				parser.nextTag();
				
			} else {
				skipUnknownTag(parser);
			}
		}
		
		parser.require(XmlPullParser.END_TAG, null, tag);
		return banks;
	
	}
}
