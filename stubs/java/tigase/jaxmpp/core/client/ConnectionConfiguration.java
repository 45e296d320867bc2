/*
 * Stand-in for tigase jaxmpp's core ConnectionConfiguration (jaxmpp is not served): the account the
 * client logs in with; a JID without localpart logs in anonymously. Part of the jaxmpp stand-in
 * over Smack 4.4.
 */
package tigase.jaxmpp.core.client;

public class ConnectionConfiguration {

	private BareJID userJID;
	private String userPassword;

	public void setUserJID(BareJID userJID) {
		this.userJID = userJID;
	}

	public BareJID getUserJID() {
		return userJID;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserPassword() {
		return userPassword;
	}
}
