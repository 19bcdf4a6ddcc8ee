package com.gardatro.cardvalue.server;

/** Stand-in server (not part of the app): answers one path. */
@FunctionalInterface
public interface Handler {
	Reply handle(Request r);
}
