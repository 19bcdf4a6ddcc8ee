package com.gardatro.cardvalue.server;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import com.gardatro.cardvalue.server.Store.Favourite;
import com.gardatro.cardvalue.server.Store.Footprint;
import com.gardatro.cardvalue.server.Store.Place;
import com.gardatro.cardvalue.server.Store.User;

/**
 * Stand-in server (not part of the app): the user store's ops: login (19), register (20), change password
 * (35), footprints (22), favourites (29). Failures answer 411 (the client's unused FAIL code), never 401.
 */
final class UserOps {
	private static final int FOOT_PAGE = 30;
	private static final int FAVOURITE_PAGE = 10;
	private final Store store;

	UserOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/quickstart/user/login", this::login);
		server.route("/quickstart/user/signon", this::signon);
		server.route("/quickstart/user/pass", this::password);
		server.route("/quickstart/user/foot", this::footprints);
		server.route("/quickstart/user/favorite", this::favourites);
	}

	/** The user row the app's parseNewUser reads (ops 19, 23, 32, 33). */
	static void userRow(Xml doc, User u) {
		doc.el("user", "id", u.id, "username", u.username, "nickname", u.nickname, "email", u.email, "sex", u.sex,
				"asset", u.asset, "integral", u.integral, "friendnum", u.friendnum, "photopath", "");
	}

	/**
	 * Op 19: 200 with the user for a registered <username> with that <password>, else 411 with no rows. A
	 * login moves the user to the sent lastLat/lastLng (kept as it was when those are not numbers).
	 */
	private Reply login(Request r) {
		User u = store.userByName(r.text("username"));
		if (u == null || !u.password.equals(r.text("password"))) {
			return Reply.xml(Reply.FAIL, Xml.doc("users"));
		}
		u.lat = Store.toDouble(r.text("lastLat"), u.lat);
		u.lng = Store.toDouble(r.text("lastLng"), u.lng);
		Xml doc = Xml.doc("users");
		userRow(doc, u);
		return Reply.ok(doc);
	}

	/** Op 20: stores a new user (position from lastLat/lastLng); 411 for an empty or taken user name. */
	private Reply signon(Request r) {
		String name = r.text("username");
		if (name.isEmpty() || store.userByName(name) != null) {
			return Reply.xml(Reply.FAIL, Xml.doc("users"));
		}
		User u = store.addUser(name, r.text("password"));
		u.nickname = r.text("nickname");
		u.email = r.text("email");
		u.sex = r.text("sex");
		u.lat = Store.toDouble(r.text("lastLat"), Double.NaN);
		u.lng = Store.toDouble(r.text("lastLng"), Double.NaN);
		return Reply.ok(Xml.doc("users"));
	}

	/** Op 35: 200 and the new password when <oldpass> matches, 201 when it does not, 411 for an unknown user. */
	private Reply password(Request r) {
		User u = store.user(r.text("uid"));
		if (u == null) {
			return Reply.status(Reply.FAIL);
		}
		if (!u.password.equals(r.text("oldpass"))) {
			return Reply.status(201);
		}
		u.password = r.text("newpass");
		return Reply.status(200);
	}

	/**
	 * Op 22, by <type>. insert: a check-in of <userId> at <storeId> at footLat/footLng (the store's own
	 * point when those are not numbers), which also becomes the user's position; 200, or 411 for an unknown
	 * user or store. get: page <pNo> (30 a page) of <uid>'s check-ins of the last <Time> months (1, 3, 6; any
	 * other value: all), newest first.
	 */
	private Reply footprints(Request r) {
		if (r.text("type").equals("insert")) {
			User u = store.user(r.text("userId"));
			Place p = store.place(r.text("storeId"));
			if (u == null || p == null) {
				return Reply.status(Reply.FAIL);
			}
			Footprint f = new Footprint();
			f.userId = u.id;
			f.storeId = p.id;
			f.lat = Store.toDouble(r.text("footLat"), Double.NaN);
			f.lng = Store.toDouble(r.text("footLng"), Double.NaN);
			if (Double.isNaN(f.lat) || Double.isNaN(f.lng)) {
				f.lat = p.lat;
				f.lng = p.lng;
			}
			f.time = Store.now();
			store.footprints.add(f);
			u.lat = f.lat;
			u.lng = f.lng;
			return Reply.status(200);
		}
		int uid = r.number("uid", -1);
		int months = r.number("Time", 0);
		long since = months > 0
				? LocalDateTime.now().minusMonths(months).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
				: Long.MIN_VALUE;
		List<Footprint> mine = Store.newest(store.footprints, f -> f.userId == uid && f.time >= since);
		Xml doc = Xml.doc("footprints");
		for (Footprint f : Store.page(mine, r.number("pNo", 1), FOOT_PAGE)) {
			Place p = store.place(f.storeId);
			doc.el("footprint", "storeId", p.id, "storeName", p.name, "logo", store.url(p.logo), "footLat", f.lat,
					"footLng", f.lng);
		}
		return Reply.ok(doc);
	}

	/**
	 * Op 29, by <type>. insert: <userId> keeps <storeId>; 200, 201 when it is already a favourite, 411 for an
	 * unknown user or store. get: page <pNo> (10 a page) of <userId>'s favourites, newest first.
	 */
	private Reply favourites(Request r) {
		int uid = r.number("userId", -1);
		if (r.text("type").equals("insert")) {
			User u = store.user(r.text("userId"));
			Place p = store.place(r.text("storeId"));
			if (u == null || p == null) {
				return Reply.status(Reply.FAIL);
			}
			for (Favourite f : store.favourites) {
				if (f.userId == u.id && f.storeId == p.id) {
					return Reply.status(201);
				}
			}
			Favourite f = new Favourite();
			f.userId = u.id;
			f.storeId = p.id;
			store.favourites.add(f);
			return Reply.status(200);
		}
		List<Favourite> mine = Store.newest(store.favourites, f -> f.userId == uid);
		Xml doc = Xml.doc("favorites");
		for (Favourite f : Store.page(mine, r.number("pNo", 1), FAVOURITE_PAGE)) {
			Place p = store.place(f.storeId);
			doc.el("favorite", "storeId", p.id, "storeName", p.name, "storeLogo", store.url(p.logo), "storeAddr", p.addr);
		}
		return Reply.ok(doc);
	}
}
