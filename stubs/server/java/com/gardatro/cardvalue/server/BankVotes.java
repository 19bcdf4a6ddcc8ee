package com.gardatro.cardvalue.server;

import java.util.HashMap;
import java.util.Map;

/** Stand-in server (not part of the app): the bank votes of op 21 (TopOps), card id -> votes, one map per list. */
public final class BankVotes {
	public final Map<Integer, Integer> good = new HashMap<>();
	public final Map<Integer, Integer> bad = new HashMap<>();
}
