package com.gardatro.cardvalue.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (not part of the app): the lottery entries of ops 31 and 16, kept while the server runs
 * ({@code store.area(Lottery.class, Lottery::new)}).
 */
public final class Lottery {
	/** Newest first. */
	public final List<Entry> entries = new ArrayList<>();

	/** One entry; userId is "" for the legacy form's entries (op 16 sends no user). */
	public static class Entry {
		public String userId, merchantNo, serialNumber, money, bankId;
		public long time;
	}
}
