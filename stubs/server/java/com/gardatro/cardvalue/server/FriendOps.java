package com.gardatro.cardvalue.server;

import java.util.List;

import com.gardatro.cardvalue.server.Friends.Follow;
import com.gardatro.cardvalue.server.Friends.Letter;
import com.gardatro.cardvalue.server.Store.User;

/**
 * Stand-in server (not part of the app): card friends on the user store: follows and the friend lists
 * (32), a user's profile (33), letters (34). Their state is the {@link Friends} area. Failures answer 411.
 */
final class FriendOps {
	private static final int LETTER_PAGE = 10;
	private final Store store;

	FriendOps(Store store) {
		this.store = store;
	}

	void register(CardValueServer server) {
		server.route("/quickstart/friend/follow", this::follow);
		server.route("/quickstart/user/find", this::profile);
		server.route("/quickstart/friend/message", this::letters);
	}

	private Friends friends() {
		return store.area(Friends.class, Friends::new);
	}

	/**
	 * Op 32, by <type>. get: the users related to <uid> by <ty>: 0 friends (each follows the other), 1 fans
	 * (they follow uid), 2 followed (uid follows them), in the user store's order. insert: <sender> follows
	 * <receiver> (once; a follow back makes them friends, counted in both users' friendnum); 200, or 411 for
	 * an unknown user or a user following himself.
	 */
	private Reply follow(Request r) {
		Friends f = friends();
		if (!r.text("type").equals("get")) {
			User from = store.user(r.text("sender"));
			User to = store.user(r.text("receiver"));
			if (from == null || to == null || from == to) {
				return Reply.status(Reply.FAIL);
			}
			if (!f.follows(from.id, to.id)) {
				if (f.follows(to.id, from.id)) {
					from.friendnum++;
					to.friendnum++;
				}
				f.follows.add(new Follow(from.id, to.id));
			}
			return Reply.status(200);
		}
		int uid = r.number("uid", -1);
		int ty = r.number("ty", 0);
		Xml doc = Xml.doc("users");
		for (User u : store.users) {
			boolean fan = f.follows(u.id, uid);
			boolean followed = f.follows(uid, u.id);
			if (ty == 1 ? fan : ty == 2 ? followed : fan && followed) {
				UserOps.userRow(doc, u);
			}
		}
		return Reply.ok(doc);
	}

	/** Op 33: the user <uid>; 411 with no rows for an unknown id. */
	private Reply profile(Request r) {
		User u = store.user(r.text("uid"));
		Xml doc = Xml.doc("users");
		if (u == null) {
			return Reply.xml(Reply.FAIL, doc);
		}
		UserOps.userRow(doc, u);
		return Reply.ok(doc);
	}

	/**
	 * Op 34, by <type>. list: page <pNo> (10 a page), newest first, of <uid>'s letters by <pty>: 0 unread
	 * received, 1 read received, 2 sent; senderId and sender name the other party (the recipient of a sent
	 * letter). update: letter <msgId> is read. del: letter <msgId> is deleted from the one box that holds it
	 * (each side's box has a copy of its own). Otherwise (send): an unread letter <content> from <senderId> to
	 * <receiverId>. 200, or 411 for an unknown letter or user.
	 */
	private Reply letters(Request r) {
		Friends f = friends();
		String type = r.text("type");
		if (type.equals("list")) {
			int uid = r.number("uid", -1);
			int pty = r.number("pty", 0);
			List<Letter> box = Store.newest(f.letters,
					l -> pty == 2 ? l.sent && l.senderId == uid : !l.sent && l.receiverId == uid && l.read == (pty == 1));
			Xml doc = Xml.doc("messages");
			for (Letter l : Store.page(box, r.number("pNo", 1), LETTER_PAGE)) {
				User other = store.user(pty == 2 ? l.receiverId : l.senderId);
				doc.el("message", "id", l.id, "senderId", other.id, "sender", other.nickname, "content", l.content,
						"time", Store.time(l.time));
			}
			return Reply.ok(doc);
		}
		if (type.equals("update") || type.equals("del")) {
			Letter l = f.letter(r.number("msgId", -1));
			if (l == null) {
				return Reply.status(Reply.FAIL);
			}
			if (type.equals("update")) {
				l.read = true;
			} else {
				f.letters.remove(l);
			}
			return Reply.status(200);
		}
		User from = store.user(r.text("senderId"));
		User to = store.user(r.text("receiverId"));
		if (from == null || to == null) {
			return Reply.status(Reply.FAIL);
		}
		f.send(from.id, to.id, r.text("content"));
		return Reply.status(200);
	}
}
