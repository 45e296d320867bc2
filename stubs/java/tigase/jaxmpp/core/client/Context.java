/*
 * Stand-in for tigase jaxmpp's Context (jaxmpp is not served): what a module or room reaches of its
 * client. Part of the jaxmpp stand-in over Smack 4.4: the writer and sendIq hand stanzas to the
 * client's Smack connection, and Smack's answers come back to the caller's AsyncCallback.
 */
package tigase.jaxmpp.core.client;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.PacketParserUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class Context {

	private static final Logger log = Logger.getLogger(Context.class.getName());

	private final JaxmppCore jaxmpp;

	private final PacketWriter writer = new PacketWriter() {
		@Override
		public void write(Element stanza) throws JaxmppException {
			String xml = stanza.getAsString();
			if (stanza.getAttribute("xmlns") == null) {
				// A stanza's children without their own namespace are in the client namespace.
				xml = "<" + stanza.getName() + " xmlns=\"jabber:client\"" + xml.substring(stanza.getName().length() + 1);
			}
			try {
				getConnection().sendStanza(PacketParserUtils.parseStanza(xml));
			} catch (JaxmppException e) {
				throw e;
			} catch (Exception e) {
				throw new JaxmppException(e);
			}
		}
	};

	Context(JaxmppCore jaxmpp) {
		this.jaxmpp = jaxmpp;
	}

	public PacketWriter getWriter() {
		return writer;
	}

	public EventBus getEventBus() {
		return jaxmpp.getEventBus();
	}

	public SessionObject getSessionObject() {
		return jaxmpp.getSessionObject();
	}

	public XmppModulesManager getModulesManager() {
		return jaxmpp.getModulesManager();
	}

	public XMPPConnection getConnection() throws JaxmppException {
		XMPPConnection connection = jaxmpp.connection;
		if (connection == null || !connection.isConnected()) {
			throw new JaxmppException("Not connected");
		}
		return connection;
	}

	/** What to do with the result of a request; without one, the callback's onSuccess gets it. */
	public interface ResultHandler {
		void onResult(IQ result) throws JaxmppException;
	}

	/**
	 * Sends the request and returns at once; the answer goes to onResult (or callback.onSuccess),
	 * an error answer to callback.onError, and no answer (or a lost connection) to
	 * callback.onTimeout.
	 */
	public void sendIq(IQ iq, final AsyncCallback callback, final ResultHandler onResult) throws JaxmppException {
		getConnection().sendIqRequestAsync(iq).onSuccess(result -> {
			try {
				if (onResult != null) {
					onResult.onResult(result);
				} else if (callback != null) {
					callback.onSuccess(Stanza.wrap(result));
				}
			} catch (Exception e) {
				log.log(Level.WARNING, "Result handler failed", e);
			}
		}).onError(exception -> {
			try {
				if (callback == null) {
					return;
				}
				if (exception instanceof org.jivesoftware.smack.XMPPException.XMPPErrorException) {
					org.jivesoftware.smack.XMPPException.XMPPErrorException error = (org.jivesoftware.smack.XMPPException.XMPPErrorException) exception;
					callback.onError(Stanza.wrap(error.getStanza()), XMPPException.ErrorCondition.of(error.getStanzaError()));
				} else {
					if (!(exception instanceof SmackException.NoResponseException)) {
						log.log(Level.WARNING, "Request failed", exception);
					}
					callback.onTimeout();
				}
			} catch (Exception e) {
				log.log(Level.WARNING, "Error handler failed", e);
			}
		});
	}
}
