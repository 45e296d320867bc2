/*
 * Stand-in for tigase jaxmpp's XMLException (jaxmpp is not served): thrown by the element
 * accessors, as the app's callers expect. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xml;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public class XMLException extends JaxmppException {

	public XMLException(String message) {
		super(message);
	}
}
