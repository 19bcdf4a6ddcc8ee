package com.gardatro.cardvalue.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (not part of the app): the card-friend area's state, kept through
 * {@code store.area(Friends.class, Friends::new)}: who follows whom (op 32) and the letters (op 34).
 */
public final class Friends {
	/** sender follows receiver. */
	public static class Follow {
		public final int sender, receiver;

		public Follow(int sender, int receiver) {
			this.sender = sender;
			this.receiver = receiver;
		}
	}

	public static class Letter {
		public int id, senderId, receiverId;
		public String content;
		public boolean read;
		/** The sender's copy, in his sent box; otherwise the receiver's, in his inbox. */
		public boolean sent;
		public long time;
	}

	/** In the order they were made. */
	public final List<Follow> follows = new ArrayList<>();
	/** In the order they were sent. */
	public final List<Letter> letters = new ArrayList<>();
	private int lastLetterId;

	public boolean follows(int sender, int receiver) {
		for (Follow f : follows) {
			if (f.sender == sender && f.receiver == receiver) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores a new unread letter in each one's box, each copy with the next id: the sender's copy, then the
	 * receiver's, which it returns.
	 */
	public Letter send(int senderId, int receiverId, String content) {
		Letter l = null;
		long time = Store.now();
		for (boolean sent : new boolean[] { true, false }) {
			l = new Letter();
			l.id = ++lastLetterId;
			l.senderId = senderId;
			l.receiverId = receiverId;
			l.content = content;
			l.sent = sent;
			l.time = time;
			letters.add(l);
		}
		return l;
	}

	public Letter letter(int id) {
		for (Letter l : letters) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}
}
