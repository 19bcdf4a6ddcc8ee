package com.gardatro.cardvalue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import com.gardatro.cardvalue.server.Store.Card;
import com.gardatro.cardvalue.server.Store.Shop;
import com.gardatro.cardvalue.server.Store.User;

/**
 * Stand-in server (not part of the app): the ranking screen's ops, ranked from the data and the state kept
 * while the server runs: shop rankings (38), user rankings (23), good/bad bank rankings and votes (21).
 */
final class TopOps {
	private static final int TOP = 20;
	/** Bank rows: the app draws a bar 20 px shorter for each rank, which stays positive for ten rows. */
	private static final int BANK_TOP = 10;
	private final Store store;

	TopOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/quickstart/store/top", this::shops);
		server.route("/quickstart/user/top", this::users);
		server.route("/quickstart/bank/top", this::banks);
	}

	/**
	 * Op 38: the shops of <cityId>, best first by <type>: 1 check-ins (op 22), 2 offers of the cards in
	 * <card> (all offers when it names none), 3 recommendations (op 30), 4 the data's score; ties by score.
	 * One page of 20 (the app asks page 1 only).
	 */
	private Reply shops(Request r) {
		int city = r.number("cityId", 2);
		Set<Integer> cards = ShopOps.cardIds(r.text("card"));
		ToIntFunction<Shop> key;
		switch (r.number("type", 1)) {
		case 2:
			key = s -> (int) s.offers.stream().filter(o -> cards.isEmpty() || cards.contains(o.card)).count();
			break;
		case 3:
			key = s -> store.recomm(s.id);
			break;
		case 4:
			key = s -> s.integral;
			break;
		default:
			key = s -> store.foot(s.id);
		}
		List<Shop> all = new ArrayList<>();
		for (Shop s : store.shops) {
			if (s.city == city) {
				all.add(s);
			}
		}
		all.sort(Comparator.comparingInt(key).thenComparingInt(s -> s.integral).reversed());
		Xml doc = Xml.doc("stores");
		for (Shop s : Store.page(all, 1, TOP)) {
			ShopOps.storeRow(doc, s, store);
		}
		return Reply.ok(doc);
	}

	/**
	 * Op 23: users, best first by <type>: 1 好卡友 friends, 2 财主 asset, 3 积分王 integral, 4 优惠达人
	 * check-ins (op 22); ties by integral, then id. The top 20.
	 */
	private Reply users(Request r) {
		ToIntFunction<User> key;
		switch (r.number("type", 1)) {
		case 2:
			key = u -> u.asset;
			break;
		case 3:
			key = u -> u.integral;
			break;
		case 4:
			key = u -> (int) store.footprints.stream().filter(f -> f.userId == u.id).count();
			break;
		default:
			key = u -> u.friendnum;
		}
		List<User> all = new ArrayList<>(store.users);
		all.sort(Comparator.comparingInt(key).thenComparingInt((User u) -> u.integral).reversed()
				.thenComparingInt(u -> u.id));
		Xml doc = Xml.doc("users");
		for (User u : Store.page(all, 1, TOP)) {
			UserOps.userRow(doc, u);
		}
		return Reply.ok(doc);
	}

	/**
	 * Op 21 on list <num> (1 good, 2 bad). get: 200 with the banks voted on that list, most votes first (ties in
	 * op 11's order), as user rows id/name/num; any <bankId> is ignored. insert: one vote for the card <bankId>,
	 * then 201 with the updated list; 411 for an unknown card.
	 */
	private Reply banks(Request r) {
		BankVotes votes = store.area(BankVotes.class, BankVotes::new);
		Map<Integer, Integer> list = r.number("num", 1) == 2 ? votes.bad : votes.good;
		int status = 200;
		if (r.text("type").equals("insert")) {
			Card c = store.card(r.number("bankId", -1));
			if (c == null) {
				return Reply.xml(Reply.FAIL, Xml.doc("banks"));
			}
			list.merge(c.id, 1, Integer::sum);
			status = 201;
		}
		List<Card> voted = new ArrayList<>();
		for (Card c : store.cards) {
			if (list.getOrDefault(c.id, 0) > 0) {
				voted.add(c);
			}
		}
		voted.sort(Comparator.comparingInt((Card c) -> list.get(c.id)).reversed());
		Xml doc = Xml.doc("banks");
		for (Card c : Store.page(voted, 1, BANK_TOP)) {
			doc.el("user", "id", c.id, "name", c.name, "num", list.get(c.id));
		}
		return Reply.xml(status, doc);
	}
}
