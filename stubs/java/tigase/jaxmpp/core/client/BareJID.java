/*
 * Stand-in for tigase jaxmpp's BareJID (jaxmpp is not served): an address without resource,
 * localpart@domain or a bare domain. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client;

public class BareJID {

	private final String localpart;
	private final String domain;

	private BareJID(String localpart, String domain) {
		this.localpart = localpart;
		this.domain = domain;
	}

	public static BareJID bareJIDInstance(String localpart, String domain) {
		return new BareJID(localpart, domain);
	}

	/** Reads "localpart@domain", "domain" or either with a "/resource", which is dropped. */
	public static BareJID bareJIDInstance(String jid) {
		int slash = jid.indexOf('/');
		String bare = slash < 0 ? jid : jid.substring(0, slash);
		int at = bare.indexOf('@');
		return at < 0 ? new BareJID(null, bare) : new BareJID(bare.substring(0, at), bare.substring(at + 1));
	}

	public String getLocalpart() {
		return localpart;
	}

	public String getDomain() {
		return domain;
	}

	@Override
	public String toString() {
		return localpart == null ? domain : localpart + "@" + domain;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BareJID && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
