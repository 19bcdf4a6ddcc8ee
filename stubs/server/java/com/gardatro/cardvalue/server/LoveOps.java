package com.gardatro.cardvalue.server;

import com.gardatro.cardvalue.server.Store.Shop;

/**
 * Stand-in server (not part of the app): the local favourites' op 18 (LoveServlet). The app keeps the shop
 * ids itself (prefs love_choice/Mylove) and asks only for their names.
 */
final class LoveOps {
	private final Store store;

	LoveOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/kadouMobile/LoveServlet", this::loves);
	}

	/**
	 * Op 18: for <type> 1, a MyLove row (id, name) for each shop id in the comma list <LoveType>, in the
	 * list's order; unknown ids are left out. Any other type (which the app never reads): an empty list.
	 */
	private Reply loves(Request r) {
		Xml doc = Xml.doc("loves");
		if (r.text("type").equals("1")) {
			for (String id : r.text("LoveType").split(",")) {
				if (store.place(id) instanceof Shop s) {
					doc.el("MyLove", "id", s.id, "name", s.name);
				}
			}
		}
		return Reply.ok(doc);
	}
}
