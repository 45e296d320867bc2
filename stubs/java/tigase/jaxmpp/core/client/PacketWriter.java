/*
 * Stand-in for tigase jaxmpp's PacketWriter (jaxmpp is not served): sends a stanza to the server.
 * Part of the jaxmpp stand-in over Smack 4.4 (Context's writer hands it to Smack).
 */
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;

public interface PacketWriter {

	void write(Element stanza) throws JaxmppException;
}
