/*
 * Stand-in for tigase jaxmpp's EscapeUtils (jaxmpp is not served): XML character escaping. An
 * Element keeps its text escaped, as it stands in the stanza; callers unescape it. Part of the
 * jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xmpp.utils;

public class EscapeUtils {

	public static String escape(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	public static String unescape(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
