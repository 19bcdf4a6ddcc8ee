package com.gardatro.cardvalue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.gardatro.cardvalue.server.Store.Place;
import com.gardatro.cardvalue.server.Store.User;

/**
 * Stand-in server (not part of the app): the map and nearby ops, all around the point the app sends as
 * <x> (latitude) / <y> (longitude) or currentLat / currentLng: shops (6), banks or ATMs (10), card friends
 * (24). Nearest first.
 */
final class NearbyOps {
	/** How far op 24 looks for users, in km (the app sends no distance there). */
	private static final double USERS_KM = 10;
	private static final int USER_PAGE = 10;
	private final Store store;

	NearbyOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/kadouMobile/ditu", this::shops);
		server.route("/kadouMobile/dituatmbank", this::banks);
		server.route("/quickstart/user/nearby", this::users);
	}

	/** Op 6: the shops of <cityid> within <juli> km of the point, as ditu rows (lowercase x = lat, y = lng). */
	private Reply shops(Request r) {
		int city = r.number("cityid", -1);
		return ditu(r, store.shops, s -> s.city == city, ShopOps.result());
	}

	/** Op 10: the banks (<date> BANK) or ATMs (ATM) within <juli> km of the point, as ditu rows. */
	private Reply banks(Request r) {
		String type = r.text("date");
		return ditu(r, store.banks, b -> b.type.equals(type), Xml.doc("banks"));
	}

	/** Ops 6 and 10: the places of all that keep accepts within <juli> km of the point, into doc as ditu rows. */
	private static <P extends Place> Reply ditu(Request r, List<P> all, Predicate<P> keep, Xml doc) {
		double lat = Store.toDouble(r.text("x"), Double.NaN), lng = Store.toDouble(r.text("y"), Double.NaN);
		List<P> found = new ArrayList<>();
		for (P p : all) {
			if (keep.test(p) && km(p.lat, p.lng, lat, lng) <= juli(r)) {
				found.add(p);
			}
		}
		for (Place p : nearest(found, lat, lng)) {
			doc.el("ditu", "id", p.id, "name", p.name, "x", p.lat, "y", p.lng);
		}
		return Reply.ok(doc);
	}

	/** Op 24: page <pageNo> (10 a page) of the users whose last position is within 10 km of the point. */
	private Reply users(Request r) {
		double lat = Store.toDouble(r.text("currentLat"), Double.NaN);
		double lng = Store.toDouble(r.text("currentLng"), Double.NaN);
		List<User> near = new ArrayList<>();
		for (User u : store.users) {
			if (km(u.lat, u.lng, lat, lng) <= USERS_KM) {
				near.add(u);
			}
		}
		near.sort(Comparator.comparingDouble(u -> km(u.lat, u.lng, lat, lng)));
		Xml doc = Xml.doc("users");
		for (User u : Store.page(near, r.number("pageNo", 1), USER_PAGE)) {
			doc.el("user", "id", u.id, "nickname", u.nickname, "lastLat", u.lat, "lastLng", u.lng);
		}
		return Reply.ok(doc);
	}

	/** <juli> in km (1, 2, 5 or 10 from the app). */
	private static double juli(Request r) {
		return Store.toDouble(r.text("juli"), 0);
	}

	private static <P extends Place> List<P> nearest(List<P> places, double lat, double lng) {
		places.sort(Comparator.comparingDouble(p -> km(p.lat, p.lng, lat, lng)));
		return places;
	}

	/** Great-circle distance in km; NaN (never within a distance) when a position is unknown. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(a));
	}
}
