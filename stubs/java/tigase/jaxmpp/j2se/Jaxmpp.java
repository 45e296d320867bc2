/*
 * Stand-in for tigase jaxmpp's j2se Jaxmpp (jaxmpp is not served): the client over a TCP socket.
 * Part of the jaxmpp stand-in over Smack 4.4: login makes a Smack XMPPTCPConnection, logs in with
 * SASL (SASL ANONYMOUS when the user JID has no localpart), fires the auth events, and hands every
 * presence and message it receives to the MucModule.
 */
package tigase.jaxmpp.j2se;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.logging.Level;
import java.util.logging.Logger;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;

public class Jaxmpp extends JaxmppCore {

	private static final Logger log = Logger.getLogger(Jaxmpp.class.getName());

	private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();

	public ConnectionConfiguration getConnectionConfiguration() {
		return connectionConfiguration;
	}

	/** Logs in before it returns; the stand-in has no background login (sync false). */
	public void login(boolean sync) throws JaxmppException {
		ConnectionConfiguration configuration = connectionConfiguration;
		BareJID user = configuration.getUserJID();
		XMPPTCPConnection smack;
		try {
			XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(user.getDomain())
					.setHostAddressByNameOrIp(configuration.getServer())
					.setPort(configuration.getPort())
					.setSecurityMode(configuration.isDisableTLS() ? SecurityMode.disabled : SecurityMode.ifpossible);
			if (user.getLocalpart() == null) {
				builder.performSaslAnonymousAuthentication();
			} else {
				builder.setUsernameAndPassword(user.getLocalpart(), configuration.getUserPassword());
			}
			smack = new XMPPTCPConnection(builder.build());
		} catch (Exception e) {
			throw new JaxmppException(e);
		}
		// The app keeps no contact list (no roster module in jaxmpp terms).
		Roster.getInstanceFor(smack).setRosterLoadedAtLogin(false);
		smack.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosed() {
				eventBus.fire(new DisconnectedHandler.DisconnectedEvent(sessionObject));
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				try {
					onException(new JaxmppException(e));
				} catch (JaxmppException ignored) {
				}
				eventBus.fire(new DisconnectedHandler.DisconnectedEvent(sessionObject));
			}
		});
		smack.addSyncStanzaListener(stanza -> {
			MucModule muc = getModule(MucModule.class);
			if (muc != null) {
				try {
					muc.process(stanza);
				} catch (JaxmppException e) {
					log.log(Level.WARNING, "Cannot read " + stanza, e);
				}
			}
		}, new OrFilter(StanzaTypeFilter.PRESENCE, StanzaTypeFilter.MESSAGE));
		connection = smack;
		try {
			smack.connect();
			eventBus.fire(new AuthModule.AuthStartHandler.AuthStartEvent(sessionObject));
			smack.login();
		} catch (SASLErrorException e) {
			smack.disconnect();
			eventBus.fire(new AuthModule.AuthFailedHandler.AuthFailedEvent(sessionObject,
					SaslModule.SaslError.of(e.getSASLFailure().getSASLError())));
			return;
		} catch (Exception e) {
			smack.disconnect();
			throw new JaxmppException(e);
		}
		sessionObject.setUserBareJid(BareJID.bareJIDInstance(smack.getUser().asBareJid().toString()));
		eventBus.fire(new AuthModule.AuthSuccessHandler.AuthSuccessEvent(sessionObject));
	}

	public void disconnect() throws JaxmppException {
		if (connection != null) {
			connection.disconnect();
		}
	}

	/** Told of a connection that broke; subclasses add to it. */
	protected void onException(JaxmppException e) throws JaxmppException {
		log.log(Level.WARNING, "Connection error", e);
	}
}
