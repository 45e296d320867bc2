/*
 * Stand-in for tigase jaxmpp's JaxmppCore (jaxmpp is not served): one client with its session,
 * events and modules (auth and service discovery are there from the start). Part of the jaxmpp
 * stand-in over Smack 4.4: j2se.Jaxmpp makes the Smack connection.
 */
package tigase.jaxmpp.core.client;

import org.jivesoftware.smack.AbstractXMPPConnection;

import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;

public abstract class JaxmppCore {

	protected final SessionObject sessionObject = new SessionObject();
	protected final EventBus eventBus = new EventBus();
	protected final Context context = new Context(this);
	protected final XmppModulesManager modulesManager = new XmppModulesManager(context);
	protected volatile AbstractXMPPConnection connection;

	public JaxmppCore() {
		modulesManager.register(new AuthModule());
		modulesManager.register(new DiscoveryModule());
	}

	public UserProperties getProperties() {
		return sessionObject;
	}

	public SessionObject getSessionObject() {
		return sessionObject;
	}

	public XmppModulesManager getModulesManager() {
		return modulesManager;
	}

	public <T> T getModule(Class<T> type) {
		return modulesManager.getModule(type);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/** Connected and logged in. */
	public boolean isConnected() {
		AbstractXMPPConnection current = connection;
		return current != null && current.isConnected() && current.isAuthenticated();
	}

	public interface DisconnectedHandler {

		void onDisconnected(SessionObject sessionObject);

		class DisconnectedEvent extends Event<DisconnectedHandler> {

			private final SessionObject sessionObject;

			public DisconnectedEvent(SessionObject sessionObject) {
				this.sessionObject = sessionObject;
			}

			@Override
			protected void dispatch(DisconnectedHandler handler) {
				handler.onDisconnected(sessionObject);
			}
		}
	}
}
