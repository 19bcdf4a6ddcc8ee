package com.gardatro.cardvalue.server;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.gardatro.cardvalue.server.Store.Card;
import com.gardatro.cardvalue.server.Store.City;
import com.gardatro.cardvalue.server.Store.Comment;
import com.gardatro.cardvalue.server.Store.District;
import com.gardatro.cardvalue.server.Store.Offer;
import com.gardatro.cardvalue.server.Store.Place;
import com.gardatro.cardvalue.server.Store.Shop;
import com.gardatro.cardvalue.server.Store.User;

/**
 * Stand-in server (not part of the app): shop and bank ops: hot districts (1), a shop by id (2), keyword
 * search (3), store search (36), bank/ATM detail (37), a store's counts (27), comments (28), recommend (30).
 */
final class ShopOps {
	private static final int COMMENT_PAGE = 20;
	private final Store store;

	ShopOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/kadouMobile/remengshuangqu", this::districts);
		server.route("/kadouMobile/shuanghuServlet", this::shopById);
		server.route("/kadouMobile/Chaxun", this::keywordSearch);
		server.route("/mobile2/store/search", this::storeSearch);
		server.route("/quickstart/store/atmOrBankDetail", this::bankDetail);
		server.route("/quickstart/store/detail", this::counts);
		server.route("/quickstart/user/comment", this::comments);
		server.route("/quickstart/store/recommend", this::recommend);
	}

	/** A "result" document: its parsers delete every '&' and '#' and take only a root named result. */
	static Xml result() {
		return Xml.bare("result", "&#<>\"");
	}

	/** One shop row of a "result" document (Rmshangqu/Paihang read logopath, chaxunlist imagepath). */
	static void shopRow(Xml doc, String element, String logoAttr, Place p, Store store) {
		doc.el(element, "id", p.id, "areaid", p instanceof Shop ? ((Shop) p).district : "", "name", p.name,
				"ADDR", p.addr, "X", p.lat, "Y", p.lng, "INFO", p.info, "contact", p.phone, logoAttr, store.url(p.logo),
				"integral", p.integral, "bus", p.bus);
	}

	/** One store row (ops 26, 36, 38). */
	static void storeRow(Xml doc, Place p, Store store) {
		doc.el("store", "id", p.id, "storeName", p.name, "storeLogo", store.url(p.logo), "storeAddr", p.addr,
				"storeContact", p.phone);
	}

	/** Op 1: the hot districts of the city in <date>, as Rmshangqu rows with areaid and name. */
	private Reply districts(Request r) {
		Xml doc = result();
		City c = store.city(r.text("date"));
		if (c != null) {
			for (District d : c.districts) {
				doc.el("Rmshangqu", "id", d.id, "areaid", d.id, "name", d.name);
			}
		}
		return Reply.ok(doc);
	}

	/**
	 * Op 2: the shop (or bank/ATM: one id namespace) whose id is in <price>, with the shop's offers as yinhang
	 * rows, which the app keeps only because exactly one shop row is sent. Unknown id: an empty result.
	 */
	private Reply shopById(Request r) {
		Xml doc = result();
		Place p = store.place(r.text("price"));
		if (p != null) {
			shopRow(doc, "Rmshangqu", "logopath", p, store);
			if (p instanceof Shop) {
				for (Offer o : ((Shop) p).offers) {
					Card c = store.card(o.card);
					doc.el("yinhang", "yinhangid", o.card, "yinhangname", c == null ? "" : c.name, "yinhanglogopath",
							c == null ? "" : store.url(c.logo), "zhekou", o.discount, "other", o.other, "endtime", o.end);
				}
			}
		}
		return Reply.ok(doc);
	}

	/** Op 3: shops of <cityid> (all cities for an unknown id) whose name, address or info holds <selectdate>. */
	private Reply keywordSearch(Request r) {
		String kw = r.text("selectdate");
		City c = store.city(r.text("cityid"));
		Xml doc = result();
		for (Shop s : store.shops) {
			if ((c == null || s.city == c.id) && matches(s, kw)) {
				shopRow(doc, "chaxunlist", "imagepath", s, store);
			}
		}
		return Reply.ok(doc);
	}

	/**
	 * Op 36: shops matching <keyword> ("0" = any), an offer of a card in <cards> ("X,0,0"; none = any), the
	 * district in <cityId> (the app sends the op 1 areaid there; "" = any) and category <typeId> ("" or 0 =
	 * any). 200 with the rows; none found is 411 with an empty list, so the app shows 没有相关信息. The app turns
	 * every '&' into "&amp;" before parsing, so values keep '&' and lose only what cannot be written raw.
	 */
	private Reply storeSearch(Request r) {
		String kw = r.text("keyword");
		Set<Integer> cards = cardIds(r.text("cards"));
		int district = r.number("cityId", 0);
		int type = r.number("typeId", 0);
		Xml doc = Xml.bare("stores", "<>\"");
		int found = 0;
		for (Shop s : store.shops) {
			if ((kw.equals("0") || matches(s, kw)) && (cards.isEmpty() || s.offers.stream().anyMatch(o -> cards.contains(o.card)))
					&& (district == 0 || s.district == district) && (type == 0 || s.category == type)) {
				storeRow(doc, s, store);
				found++;
			}
		}
		return Reply.xml(found > 0 ? 200 : Reply.FAIL, doc);
	}

	/** Op 37: the bank/ATM (or shop) <storeId> as one store row with its counts; unknown: an empty list. */
	private Reply bankDetail(Request r) {
		Xml doc = Xml.doc("stores");
		Place p = store.place(r.text("storeId"));
		if (p != null) {
			doc.el("store", "storeId", p.id, "favor", store.favour(p.id), "comm", store.comm(p.id), "foot",
					store.foot(p.id), "recomm", store.recomm(p.id), "storeName", p.name, "storeLogo", store.url(p.logo),
					"storeBus", p.bus, "storeAddr", p.addr, "storeLat", p.lat, "storeLng", p.lng, "storeContact", p.phone,
					"storeInfo", p.info, "storeIntegral", p.integral);
		}
		return Reply.ok(doc);
	}

	/** Op 27: exactly one store row with the counts of <storeId> (zeros for an unknown id). */
	private Reply counts(Request r) {
		int id = r.number("storeId", -1);
		return Reply.ok(Xml.doc("stores").el("store", "storeId", r.text("storeId"), "favor", store.favour(id), "foot",
				store.foot(id), "comm", store.comm(id), "recomm", store.recomm(id)));
	}

	/**
	 * Op 28, by <type>: get (page <pNo> of the store's comments, newest first), top3 (the three newest), insert
	 * (stores the comment and answers the refreshed first page; 411 with the list for an unknown store). The app
	 * reads the rows whatever the status.
	 */
	private Reply comments(Request r) {
		String type = r.text("type");
		int storeId = r.number("storeId", -1);
		int status = 200;
		if (type.equals("insert")) {
			if (store.place(r.text("storeId")) == null) {
				status = Reply.FAIL;
			} else {
				Comment c = new Comment();
				c.storeId = storeId;
				c.userId = r.number("userId", 0);
				c.nickname = r.text("nickname");
				User u = store.user(r.text("userId"));
				if (c.nickname.isEmpty() && u != null) {
					c.nickname = u.nickname;
				}
				c.content = r.text("content");
				c.rating = r.number("jifen", 0);
				c.time = Store.now();
				store.comments.add(c);
			}
		}
		List<Comment> all = Store.newest(store.comments, c -> c.storeId == storeId);
		List<Comment> rows = type.equals("top3") ? Store.page(all, 1, 3)
				: Store.page(all, type.equals("get") ? r.number("pNo", 1) : 1, COMMENT_PAGE);
		Xml doc = Xml.doc("comments");
		for (Comment c : rows) {
			doc.el("user", "userId", c.userId, "nickname", c.nickname, "content", c.content, "time", Store.time(c.time));
		}
		return Reply.xml(status, doc);
	}

	/** Op 30: one more recommendation of <storeId> (no user is sent); 200, or 411 for an unknown store. */
	private Reply recommend(Request r) {
		Place p = store.place(r.text("storeId"));
		if (p == null) {
			return Reply.status(Reply.FAIL);
		}
		store.recommends.merge(p.id, 1, Integer::sum);
		return Reply.status(200);
	}

	private static boolean matches(Shop s, String kw) {
		return s.name.contains(kw) || s.addr.contains(kw) || s.info.contains(kw);
	}

	/** The ids in a card string ("01,05,20," or "20,0,0"): empty and 0 entries dropped, "01" read as 1. */
	static Set<Integer> cardIds(String cardString) {
		Set<Integer> ids = new HashSet<>();
		for (String part : cardString.split(",")) {
			int id = Store.toInt(part, 0);
			if (id != 0) {
				ids.add(id);
			}
		}
		return ids;
	}
}
