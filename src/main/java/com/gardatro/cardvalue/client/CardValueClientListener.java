/*
 * Callback contract through which a CardValueClient reports request outcomes to its registered
 * listener. Every method takes the reporting client first, so an implementation can tell which
 * client answered. Most then pass a status or code and the parsed model objects, usually as a
 * List. clientDidFailWithError names the failed request only by an int operation, together with an
 * error code and message.
 */
package com.gardatro.cardvalue.client;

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

public interface CardValueClientListener {

	/**
	 * infor is untyped; the type string is the only hint an implementation gets for how to cast or
	 * read it.
	 */
	void clientDidGetInfor(CardValueClient client, Object infor, String type);

	void clientDidFailWithError(CardValueClient client, int operation,
			int errorCode, String errorMessage);

	void clientDidgetShops(CardValueClient client, List<Shop> shops);

	void clientDidRegisterUser(CardValueClient client, int status, String state);

	void clientDidUserLogin(CardValueClient client, int status,
			String state, User user);

	void clientDidGetMessage(CardValueClient client, List<Message> message);

	void clientDidgetDetail(CardValueClient client, Message message);

	/**
	 * The payment callbacks from here to clientDidPayOk carry only the client, so the outcome is
	 * encoded by which of the four methods is called.
	 */
	void clientDidPayOfPwdWrong(CardValueClient client);

	void clientDidPayLessMoney(CardValueClient client);

	void clientDidPayUserOfPwdWrong(CardValueClient client);

	void clientDidPayOk(CardValueClient client);

	/**
	 * Unlike clientDidUserLogin, this variant passes the User before the status and carries no
	 * state text.
	 */
	void clientDidgetUserlogin1(CardValueClient client, User user, int status);

	void clientDidGetTheShopsByLocation(CardValueClient client,
			List<Shop> shops);

	void clientDidGetJoinAction(CardValueClient client, String status);

	/**
	 * PageShops carries the result of the page-based queries, while the neighbouring shop
	 * callbacks pass a plain List.
	 */
	void clientDidGetShopsByAreid(CardValueClient client, PageShops shops);

	void clientDidGetTheTopShops(CardValueClient client, PageShops shops);

	void clientDidGetShopByShopId(CardValueClient client, List<Shop> shops);

	void clientDidfindTheShopsByData(CardValueClient client, List<Shop> shops);

	void clientDidGetTheCategory(CardValueClient client, List<FenleiYi> fs);

	void clientDidGetALLLocation(CardValueClient client, int status,
			List<CityLocation> cs);

	void clientDidGetCardInfor(CardValueClient client, int status,
			List<Card> cards);

	void clientDidGetBankInfor(CardValueClient client, int status,
			List<BankInfor> bbs);

	void clientMylove(CardValueClient client, int status, List<Shop> shops);

	void clientDidGetCity(CardValueClient client, int status,
			List<CityLocation> cs);

	void clientnewBanktop(CardValueClient client, int status,
			List<NewBanktop> top);

	void clientnewfoot(CardValueClient client, int status, List<Newstore> store);

	void clientnewnewFavorite(CardValueClient client, int status, String type);
	
	void clientnewsendletter(CardValueClient client, int status, List<NewMessage> newMs);

	void clientgetdinggou(CardValueClient client, int status);

	void clientChoujiang(CardValueClient client, int status, List<Choujiang> list);

	void clientQiandao(CardValueClient client, int status, List<Qiandao> list);

	/**
	 * clientNewLogin and clientNewLogin1 share one signature, so an implementation can tell them
	 * apart only by which method is invoked.
	 */
	void clientNewLogin(CardValueClient client, int code, List<NewUser> user);

	void clientNewLogin1(CardValueClient client, int code, List<NewUser> user);

	void clientnewcardfriend(CardValueClient client, int code, List<NewCardFriend> list);
	
	void clientnewcheap(CardValueClient client, int code, List<Newstore> list);
	
	void clientnewcheapkayou(CardValueClient client, int code, List<Newstore> list);
}
