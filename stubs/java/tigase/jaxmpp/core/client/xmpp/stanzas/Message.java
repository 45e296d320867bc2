/*
 * Stand-in for tigase jaxmpp's Message (jaxmpp is not served): a message stanza and its body. Part
 * of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {

	protected Message(Element element) throws XMLException {
		super(element);
	}

	public String getBody() throws XMLException {
		return getChildElementValue("body");
	}

	public void setBody(String body) throws XMLException {
		setChildElementValue("body", body);
	}

	/**
	 * Member of the product's own jaxmpp variant. Its server fanned a message carrying a
	 * &lt;notify&gt; child (the room's anchor and gift inside) out to every room; a standard MUC
	 * room (Prosody) passes the child on to its own occupants only, and this returns that child,
	 * null when the message has none.
	 */
	public Element getNotify() throws XMLException {
		return getFirstChild("notify");
	}
}
