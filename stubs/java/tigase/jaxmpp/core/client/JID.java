/*
 * Stand-in for tigase jaxmpp's JID (jaxmpp is not served): a bare address with an optional
 * resource (a room occupant's nickname, or a client's session). Part of the jaxmpp stand-in over
 * Smack 4.4.
 */
package tigase.jaxmpp.core.client;

/**
 * JIDs compare by identity here, unlike jaxmpp's JID, which compares by address.
 */
public class JID {

	private final BareJID bareJid;
	private final String resource;

	private JID(BareJID bareJid, String resource) {
		this.bareJid = bareJid;
		this.resource = resource;
	}

	public static JID jidInstance(BareJID bareJid) {
		return new JID(bareJid, null);
	}

	public static JID jidInstance(String localpart, String domain) {
		return new JID(BareJID.bareJIDInstance(localpart, domain), null);
	}

	public static JID jidInstance(String jid) {
		int slash = jid.indexOf('/');
		return new JID(BareJID.bareJIDInstance(jid), slash < 0 ? null : jid.substring(slash + 1));
	}

	public BareJID getBareJid() {
		return bareJid;
	}

	public String getResource() {
		return resource;
	}

	@Override
	public String toString() {
		return resource == null ? bareJid.toString() : bareJid + "/" + resource;
	}
}
