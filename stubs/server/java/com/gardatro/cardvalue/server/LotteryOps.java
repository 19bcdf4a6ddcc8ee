package com.gardatro.cardvalue.server;

import java.util.ArrayList;
import java.util.List;

import com.gardatro.cardvalue.server.Lottery.Entry;
import com.gardatro.cardvalue.server.Store.User;

/**
 * Stand-in server (not part of the app): the lottery entries, op 31 (entries of a user) and op 16 (the
 * legacy form, which sends no user: its entries belong to the user id "", the one the entry list sends when
 * logged out). Failures answer 411, as in UserOps.
 */
final class LotteryOps {
	private static final int PAGE = 30;
	private final Store store;

	LotteryOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/quickstart/user/lottery", this::lottery);
		server.route("/kadouMobile/choujiang", this::legacy);
	}

	private List<Entry> entries() {
		return store.area(Lottery.class, Lottery::new).entries;
	}

	private void add(String userId, String merchantNo, String serialNumber, String money, String bankId) {
		Entry e = new Entry();
		e.userId = userId;
		e.merchantNo = merchantNo;
		e.serialNumber = serialNumber;
		e.money = money;
		e.bankId = bankId;
		e.time = Store.now();
		entries().add(0, e);
	}

	/** The rows the app's parseChoujiang reads, of the entries of userId, newest first. */
	private Xml rows(String userId, int pNo, int size) {
		List<Entry> mine = new ArrayList<>();
		for (Entry e : entries()) {
			if (e.userId.equals(userId)) {
				mine.add(e);
			}
		}
		Xml doc = Xml.doc("lotteries");
		for (Entry e : Store.page(mine, pNo, size)) {
			doc.el("lottery", "userId", e.userId, "serialNumber", e.serialNumber, "merchantNo", e.merchantNo,
					"money", e.money, "lotteryTime", Store.time(e.time));
		}
		return doc;
	}

	/**
	 * Op 31, by <type>. insert (root user): stores an entry of <userId>; 200, or 411 for an unknown user.
	 * get (root lottery): page <pNo> (30 a page) of <userId>'s entries, newest first.
	 */
	private Reply lottery(Request r) {
		if (r.text("type").equals("insert")) {
			User u = store.user(r.text("userId"));
			if (u == null) {
				return Reply.status(Reply.FAIL);
			}
			add(String.valueOf(u.id), r.text("merchantNo"), r.text("serialNumber"), r.text("money"), r.text("bankId"));
			return Reply.status(200);
		}
		return Reply.ok(rows(r.text("userId"), r.number("pNo", 1), PAGE));
	}

	/** Op 16, by <zhuangtai>. add: stores an entry with no user; 200. look: all entries with no user. */
	private Reply legacy(Request r) {
		if (r.text("zhuangtai").equals("add")) {
			add("", r.text("bno"), r.text("sno"), r.text("Price"), r.text("bankId"));
			return Reply.status(200);
		}
		return Reply.ok(rows("", 1, Integer.MAX_VALUE));
	}
}
