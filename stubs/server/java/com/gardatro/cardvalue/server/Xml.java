package com.gardatro.cardvalue.server;

/**
 * Stand-in server (not part of the app): writes a reply document, a root holding empty elements with
 * attributes (or, for op 8, elements holding text). The declaration is the very first bytes, as the
 * app's pull parsers require.
 */
public final class Xml {
	private final String root;
	private final String drop;
	private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

	private Xml(String root, String drop) {
		this.root = root;
		this.drop = drop;
		out.append('<').append(root).append('>');
	}

	/** A document whose values are XML-escaped (for the parsers that read it as it is). */
	public static Xml doc(String root) {
		return new Xml(root, null);
	}

	/**
	 * A document whose values lose the characters in drop instead of being escaped: the "result" parsers
	 * delete every '&' and '#' before parsing, and op 36 turns every '&' into "&amp;", so no entity survives.
	 */
	public static Xml bare(String root, String drop) {
		return new Xml(root, drop);
	}

	/** Adds {@code <name k1="v1" k2="v2" .../>}; attrs are name, value pairs. */
	public Xml el(String name, Object... attrs) {
		out.append('<').append(name);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			out.append(' ').append(attrs[i]).append("=\"").append(value(attrs[i + 1])).append('"');
		}
		out.append("/>");
		return this;
	}

	/** Adds {@code <name>text</name>}. */
	public Xml text(String name, String text) {
		out.append('<').append(name).append('>').append(value(text)).append("</").append(name).append('>');
		return this;
	}

	private String value(Object o) {
		String v = o == null ? "" : o.toString();
		if (drop == null) {
			return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
		StringBuilder b = new StringBuilder();
		for (char c : v.toCharArray()) {
			if (drop.indexOf(c) < 0) {
				b.append(c);
			}
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return out + "</" + root + ">";
	}
}
