/*
 * Stand-in for tigase jaxmpp's Stanza (jaxmpp is not served): a message, presence or iq element
 * with its addresses and type. Part of the jaxmpp stand-in over Smack 4.4: wrap() reads a stanza
 * that Smack received.
 */
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.ElementWrapper;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Stanza extends ElementWrapper {

	protected Stanza(Element element) {
		super(element);
	}

	public static Stanza wrap(org.jivesoftware.smack.packet.Stanza stanza) throws XMLException {
		Element element = ElementFactory.parse(stanza.toXML());
		if ("message".equals(element.getName())) {
			return new Message(element);
		}
		if ("presence".equals(element.getName())) {
			return new Presence(element);
		}
		return new Stanza(element);
	}

	public JID getFrom() throws XMLException {
		String from = getAttribute("from");
		return from == null ? null : JID.jidInstance(from);
	}

	public void setTo(JID to) throws XMLException {
		setAttribute("to", to == null ? null : to.toString());
	}

	public void setType(StanzaType type) throws XMLException {
		setAttribute("type", type == null ? null : type.name());
	}
}
