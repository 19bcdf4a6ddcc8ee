package com.gardatro.cardvalue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.gardatro.cardvalue.server.Store.Card;
import com.gardatro.cardvalue.server.Store.City;
import com.gardatro.cardvalue.server.Store.News;
import com.gardatro.cardvalue.server.Store.Shop;

/**
 * Stand-in server (not part of the app): the home screen's and the offer screen's ops, read from the data:
 * cities (9), bank cards (11), texts and recommended shops (8), news (13), a city's offer shops (25),
 * recommended shops (26).
 */
final class HomeOps {
	private final Store store;

	HomeOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/kadouMobile/city", this::cities);
		server.route("/kadouMobile/bankcard", this::cards);
		server.route("/kadouMobile/about", this::about);
		server.route("/kadouMobile/zixun", this::news);
		server.route("/quickstart/store/topPre", this::offerShops);
		server.route("/quickstart/store/recommend/list", this::recommended);
	}

	/** Op 9, getcity and getALLLocation (same body): City rows with xy = "lat,lng", in data order. */
	private Reply cities(Request r) {
		Xml doc = Xml.doc("cities");
		for (City c : store.cities) {
			doc.el("City", "cityid", c.id, "cityidname", c.name, "xy", c.lat + "," + c.lng);
		}
		return Reply.ok(doc);
	}

	/** Op 11: every card-issuing bank (Card.id must be an int); <cityId> does not narrow it. */
	private Reply cards(Request r) {
		Xml doc = Xml.doc("cards");
		for (Card c : store.cards) {
			doc.el("Card", "id", c.id, "name", c.name);
		}
		return Reply.ok(doc);
	}

	/**
	 * Op 8: <date>tuijian is a "result" list of recommended shops; any other <date> (the app sends Rules) is
	 * that text as one <bank> element ("" for a text the data lacks).
	 */
	private Reply about(Request r) {
		String date = r.text("date");
		if (date.equals("tuijian")) {
			Xml doc = ShopOps.result();
			for (Shop s : recommendedShops()) {
				ShopOps.shopRow(doc, "Rmshangqu", "logopath", s, store);
			}
			return Reply.ok(doc);
		}
		return Reply.ok(Xml.doc("about").text("bank", store.texts.getOrDefault(date, "")));
	}

	/**
	 * Op 13. With <tuangouId>: that item alone, its lines joined by spaces (the app splits the content on
	 * spaces) and its image path relative to the app's fixed news-image base; 411 for an unknown id. Else the
	 * list of all items (zixun rows, newest id first).
	 */
	private Reply news(Request r) {
		if (r.field("tuangouId") != null) {
			int id = r.number("tuangouId", -1);
			for (News n : store.news) {
				if (n.id == id) {
					return Reply.ok(Xml.doc("news").el("zixun", "id", n.id, "title", n.title, "content",
							String.join(" ", n.lines), "image", n.image));
				}
			}
			return Reply.status(Reply.FAIL);
		}
		Xml doc = Xml.doc("news");
		List<News> all = new ArrayList<>(store.news);
		all.sort(Comparator.comparingInt((News n) -> n.id).reversed());
		for (News n : all) {
			doc.el("zixun", "id", n.id, "title", n.title);
		}
		return Reply.ok(doc);
	}

	/** Op 25: the shops of <cityId> that have bank-card offers, as <user> rows with a full imagePath URL. */
	private Reply offerShops(Request r) {
		int city = r.number("cityId", 2);
		Xml doc = Xml.doc("stores");
		for (Shop s : store.shops) {
			if (s.city == city && !s.offers.isEmpty()) {
				doc.el("user", "id", s.id, "name", s.name, "imagePath", store.url(s.logo), "addr", s.addr);
			}
		}
		return Reply.ok(doc);
	}

	/** Op 26 (constant body, no city): recommended shops as <store> rows. */
	private Reply recommended(Request r) {
		Xml doc = Xml.doc("stores");
		for (Shop s : recommendedShops()) {
			ShopOps.storeRow(doc, s, store);
		}
		return Reply.ok(doc);
	}

	/** The ten shops most recommended by users (op 30), ties by their data score. */
	private List<Shop> recommendedShops() {
		List<Shop> all = new ArrayList<>(store.shops);
		all.sort(Comparator.comparingInt((Shop s) -> store.recomm(s.id)).thenComparingInt(s -> s.integral).reversed());
		return all.subList(0, Math.min(10, all.size()));
	}
}
