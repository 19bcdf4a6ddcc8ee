package com.gardatro.cardvalue.server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server (not part of the app): one request as the app sends it. The app builds its bodies by
 * string concatenation without escaping, so fields are pulled out leniently, never with an XML parser.
 */
public final class Request {
	public final String method;
	public final String path;
	public final String body;

	public Request(String method, String path, String body) {
		this.method = method;
		this.path = path;
		this.body = body;
	}

	/** The text of the first {@code <tag>...</tag>}, as sent (not unescaped), or null when absent. */
	public String field(String tag) {
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL)
				.matcher(body);
		return m.find() ? m.group(1) : null;
	}

	/** The trimmed field, or "" when absent. */
	public String text(String tag) {
		String v = field(tag);
		return v == null ? "" : v.trim();
	}

	/** The field as an int, or dflt when absent or not a number ("01" reads as 1). */
	public int number(String tag, int dflt) {
		return Store.toInt(text(tag), dflt);
	}
}
