/*
 * Stand-in for tigase jaxmpp's SessionObject (jaxmpp is not served): the client's session, with
 * the address the server bound it to. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionObject implements UserProperties {

	private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
	private volatile BareJID userBareJid;

	@Override
	public void setUserProperty(String key, Object value) {
		properties.put(key, value);
	}

	public BareJID getUserBareJid() {
		return userBareJid;
	}

	public void setUserBareJid(BareJID userBareJid) {
		this.userBareJid = userBareJid;
	}
}
