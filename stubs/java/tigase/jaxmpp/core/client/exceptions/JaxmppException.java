/*
 * Stand-in for tigase jaxmpp's JaxmppException (jaxmpp is not served): the base of the client's
 * checked exceptions, written from the app's callers. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.exceptions;

public class JaxmppException extends Exception {

	public JaxmppException(String message) {
		super(message);
	}

	public JaxmppException(Throwable cause) {
		super(cause);
	}
}
