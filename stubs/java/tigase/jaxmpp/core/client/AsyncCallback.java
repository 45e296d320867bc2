/*
 * Stand-in for tigase jaxmpp's AsyncCallback (jaxmpp is not served): the answer to a request sent
 * to the server. Part of the jaxmpp stand-in over Smack 4.4: called from Smack's async IQ result.
 */
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public interface AsyncCallback {

	void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

	void onSuccess(Stanza responseStanza) throws JaxmppException;

	void onTimeout() throws JaxmppException;
}
