/*
 * Stand-in for tigase jaxmpp's PingModule (jaxmpp is not served): XMPP ping (XEP-0199), answered by
 * the server for the client's own address. Part of the jaxmpp stand-in over Smack 4.4: the ping is
 * Smack's Ping request.
 */
package tigase.jaxmpp.core.client.xmpp.modules;

import org.jivesoftware.smackx.ping.packet.Ping;
import org.jxmpp.jid.impl.JidCreate;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class PingModule implements XmppModule {

	private Context context;

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void ping(JID jid, PingAsyncCallback callback) throws JaxmppException {
		try {
			Ping ping = new Ping(JidCreate.from(jid.toString()));
			callback.sent = System.currentTimeMillis();
			context.sendIq(ping, callback, null);
		} catch (JaxmppException e) {
			throw e;
		} catch (Exception e) {
			throw new JaxmppException(e);
		}
	}

	/** The answer to a ping, with the time it took. */
	public static abstract class PingAsyncCallback implements AsyncCallback {

		private volatile long sent;

		protected abstract void onPong(long time);

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
			onPong(System.currentTimeMillis() - sent);
		}
	}
}
