/*
 * Stand-in for tigase jaxmpp's StanzaType (jaxmpp is not served): the type attribute of a stanza;
 * the app sends group chat messages only. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xmpp.stanzas;

public enum StanzaType {
	/**
	 * jaxmpp's StanzaType also has chat, error, set and others.
	 */
	groupchat
}
