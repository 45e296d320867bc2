/*
 * Stand-in for tigase jaxmpp's Presence (jaxmpp is not served): a presence stanza, handed to the
 * room event handlers. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.Element;

public class Presence extends Stanza {

	protected Presence(Element element) {
		super(element);
	}
}
