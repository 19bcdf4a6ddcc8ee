package com.gardatro.cardvalue.server;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in server (not part of the app): its state. The fixed data comes from cardvalue-data.xml on the
 * class path (stubs/server/data); what users do while the server runs is kept here in memory only.
 * CardValueServer runs every handler while holding this object's lock, so handlers need no locking.
 */
public final class Store {
	/** Host put in front of every logo path in the data (the app's setting points it at this server). */
	public final String images;

	// from the data file, in file order
	public final List<City> cities = new ArrayList<>();
	public final List<Card> cards = new ArrayList<>();
	public final List<Shop> shops = new ArrayList<>();
	public final List<Bank> banks = new ArrayList<>();
	public final List<News> news = new ArrayList<>();
	public final Map<String, String> texts = new HashMap<>();

	// kept while the server runs (the data file's users first); lists are in insertion order
	public final List<User> users = new ArrayList<>();
	public final List<Footprint> footprints = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Favourite> favourites = new ArrayList<>();
	/** store id -> number of recommendations (op 30). */
	public final Map<Integer, Integer> recommends = new HashMap<>();

	/** Shops and banks by id: one namespace, as the app sends either kind's id to the same ops. */
	private final Map<Integer, Place> places = new LinkedHashMap<>();
	private final Map<Class<?>, Object> areas = new HashMap<>();

	public static class City {
		public int id;
		public String name;
		public double lat, lng;
		public final List<District> districts = new ArrayList<>();
	}

	public static class District {
		public int id;
		public String name;
	}

	/** A card-issuing bank (op 11); its id is the app's Card.id. */
	public static class Card {
		public int id;
		public String name, logo;
	}

	/** What shops and banks/ATMs share. */
	public static class Place {
		public int id, city, integral;
		public String name, addr, phone, logo, bus, info;
		public double lat, lng;
	}

	public static class Shop extends Place {
		public int district, category;
		public final List<Offer> offers = new ArrayList<>();
	}

	/** A bank-card offer of a shop. */
	public static class Offer {
		public int card;
		public String discount, other, end;
	}

	/** A bank branch or an ATM. */
	public static class Bank extends Place {
		public String type; // BANK or ATM
	}

	public static class News {
		public int id;
		public String title, image;
		public final List<String> lines = new ArrayList<>();
	}

	public static class User {
		public int id, integral, asset, friendnum;
		public String username, password, nickname, email, sex;
		/** Last known position; NaN when none is known. */
		public double lat = Double.NaN, lng = Double.NaN;
	}

	public static class Footprint {
		public int userId, storeId;
		public double lat, lng;
		public long time;
	}

	public static class Comment {
		public int storeId, userId, rating;
		public String nickname, content;
		public long time;
	}

	public static class Favourite {
		public int userId, storeId;
	}

	private Store(String images) {
		this.images = images;
	}

	/** Reads the data file from the class path. */
	public static Store load() {
		try (InputStream in = Store.class.getResourceAsStream("/cardvalue-data.xml")) {
			if (in == null) {
				throw new IllegalStateException("cardvalue-data.xml is not on the class path (stubs/server/data)");
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			Store s = new Store(root.getAttribute("images"));
			for (Element e : children(root, "city")) {
				City c = new City();
				c.id = toInt(e.getAttribute("id"), 0);
				c.name = e.getAttribute("name");
				c.lat = toDouble(e.getAttribute("lat"), 0);
				c.lng = toDouble(e.getAttribute("lng"), 0);
				for (Element d : children(e, "district")) {
					District dd = new District();
					dd.id = toInt(d.getAttribute("id"), 0);
					dd.name = d.getAttribute("name");
					c.districts.add(dd);
				}
				s.cities.add(c);
			}
			for (Element e : children(root, "card")) {
				Card c = new Card();
				c.id = toInt(e.getAttribute("id"), 0);
				c.name = e.getAttribute("name");
				c.logo = e.getAttribute("logo");
				s.cards.add(c);
			}
			for (Element e : children(root, "shop")) {
				Shop p = place(new Shop(), e);
				p.district = toInt(e.getAttribute("district"), 0);
				p.category = toInt(e.getAttribute("category"), 0);
				for (Element o : children(e, "offer")) {
					Offer f = new Offer();
					f.card = toInt(o.getAttribute("card"), 0);
					f.discount = o.getAttribute("discount");
					f.other = o.getAttribute("other");
					f.end = o.getAttribute("end");
					p.offers.add(f);
				}
				s.shops.add(p);
				s.places.put(p.id, p);
			}
			for (Element e : children(root, "bank")) {
				Bank b = place(new Bank(), e);
				b.type = e.getAttribute("type");
				s.banks.add(b);
				s.places.put(b.id, b);
			}
			for (Element e : children(root, "news")) {
				News n = new News();
				n.id = toInt(e.getAttribute("id"), 0);
				n.title = e.getAttribute("title");
				n.image = e.getAttribute("image");
				for (Element l : children(e, "line")) {
					n.lines.add(l.getTextContent().trim());
				}
				s.news.add(n);
			}
			for (Element e : children(root, "text")) {
				s.texts.put(e.getAttribute("key"), e.getTextContent().trim());
			}
			for (Element e : children(root, "user")) {
				User u = new User();
				u.id = toInt(e.getAttribute("id"), 0);
				u.username = e.getAttribute("username");
				u.password = e.getAttribute("password");
				u.nickname = e.getAttribute("nickname");
				u.email = e.getAttribute("email");
				u.sex = e.getAttribute("sex");
				u.integral = toInt(e.getAttribute("integral"), 0);
				u.asset = toInt(e.getAttribute("asset"), 0);
				u.friendnum = toInt(e.getAttribute("friendnum"), 0);
				u.lat = toDouble(e.getAttribute("lat"), Double.NaN);
				u.lng = toDouble(e.getAttribute("lng"), Double.NaN);
				s.users.add(u);
			}
			return s;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read cardvalue-data.xml", e);
		}
	}

	private static <P extends Place> P place(P p, Element e) {
		p.id = toInt(e.getAttribute("id"), 0);
		p.city = toInt(e.getAttribute("city"), 0);
		p.integral = toInt(e.getAttribute("integral"), 0);
		p.name = e.getAttribute("name");
		p.addr = e.getAttribute("addr");
		p.phone = e.getAttribute("phone");
		p.logo = e.getAttribute("logo");
		p.bus = e.getAttribute("bus");
		p.lat = toDouble(e.getAttribute("lat"), 0);
		p.lng = toDouble(e.getAttribute("lng"), 0);
		List<Element> info = children(e, "info");
		p.info = info.isEmpty() ? "" : info.get(0).getTextContent().trim();
		return p;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && n.getNodeName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	// ---- lookups (ids arrive as the app's strings)

	public City city(String id) {
		int n = toInt(id, -1);
		for (City c : cities) {
			if (c.id == n) {
				return c;
			}
		}
		return null;
	}

	/** A shop or a bank/ATM, or null. */
	public Place place(String id) {
		return place(toInt(id, -1));
	}

	public Place place(int id) {
		return places.get(id);
	}

	public Card card(int id) {
		for (Card c : cards) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public User user(String id) {
		return user(toInt(id, -1));
	}

	public User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public User userByName(String username) {
		for (User u : users) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	/** Adds a user with the next id. */
	public User addUser(String username, String password) {
		User u = new User();
		u.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
		u.username = username;
		u.password = password;
		users.add(u);
		return u;
	}

	// ---- counts of a store (op 27 and the detail screens)

	public int favour(int storeId) {
		return (int) favourites.stream().filter(f -> f.storeId == storeId).count();
	}

	public int foot(int storeId) {
		return (int) footprints.stream().filter(f -> f.storeId == storeId).count();
	}

	public int comm(int storeId) {
		return (int) comments.stream().filter(c -> c.storeId == storeId).count();
	}

	public int recomm(int storeId) {
		return recommends.getOrDefault(storeId, 0);
	}

	/**
	 * State of an area added later, kept in its own class in its own file, made on first use, e.g.
	 * {@code store.area(Friends.class, Friends::new).follows}.
	 */
	public <T> T area(Class<T> type, Supplier<T> make) {
		return type.cast(areas.computeIfAbsent(type, k -> make.get()));
	}

	// ---- helpers

	/** A full image URL for a data path such as /logo/shop101.png. */
	public String url(String path) {
		return images + path;
	}

	/** The app pads card ids ("01"); leading zeros read as a decimal int. */
	public static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	public static double toDouble(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/**
	 * The time stamps of stored rows. java.time, not System.currentTimeMillis, which Robolectric rewrites to
	 * its own clock in the classes it loads, while the month filter of op 22 reads the real clock.
	 */
	public static long now() {
		return Instant.now().toEpochMilli();
	}

	/** The time format the app shows (comments, letters, lottery entries). */
	public static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** The items of all that keep accepts, the last added first. */
	public static <T> List<T> newest(List<T> all, Predicate<T> keep) {
		List<T> list = new ArrayList<>();
		for (T t : all) {
			if (keep.test(t)) {
				list.add(0, t);
			}
		}
		return list;
	}

	/** Page pNo (from 1) of size items; an empty list past the end. */
	public static <T> List<T> page(List<T> all, int pNo, int size) {
		int from = Math.max(0, (pNo - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
