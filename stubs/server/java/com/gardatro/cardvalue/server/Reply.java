package com.gardatro.cardvalue.server;

import java.nio.charset.StandardCharsets;

/** Stand-in server (not part of the app): a status code and a body. */
public final class Reply {
	/** The status of every failure: the client's unused FAIL code (never 401). */
	public static final int FAIL = 411;

	public final int status;
	public final byte[] body;
	public final String type;

	private Reply(int status, byte[] body, String type) {
		this.status = status;
		this.body = body;
		this.type = type;
	}

	/** An XML document with the given status (the app decodes every body as UTF-8). */
	public static Reply xml(int status, Object doc) {
		return new Reply(status, doc.toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
	}

	/** An XML document with status 200. */
	public static Reply ok(Object doc) {
		return xml(200, doc);
	}

	/** A status with an empty body (for the ops whose reply body the app ignores). */
	public static Reply status(int status) {
		return new Reply(status, new byte[0], "text/plain");
	}

	public static Reply png(byte[] png) {
		return new Reply(200, png, "image/png");
	}
}
