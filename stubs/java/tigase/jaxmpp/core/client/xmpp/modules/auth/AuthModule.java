/*
 * Stand-in for tigase jaxmpp's AuthModule (jaxmpp is not served): the login events. Part of the
 * jaxmpp stand-in over Smack 4.4: j2se.Jaxmpp fires them around Smack's login.
 */
package tigase.jaxmpp.core.client.xmpp.modules.auth;

import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/**
 * This stub only adds handlers to the client's event bus and has no login method of its own,
 * unlike jaxmpp's AuthModule, which runs the login itself and fires these events.
 */
public class AuthModule implements XmppModule {

	private Context context;

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void addAuthStartHandler(AuthStartHandler handler) {
		context.getEventBus().addHandler(AuthStartHandler.AuthStartEvent.class, handler);
	}

	public void addAuthFailedHandler(AuthFailedHandler handler) {
		context.getEventBus().addHandler(AuthFailedHandler.AuthFailedEvent.class, handler);
	}

	public void addAuthSuccessHandler(AuthSuccessHandler handler) {
		context.getEventBus().addHandler(AuthSuccessHandler.AuthSuccessEvent.class, handler);
	}

	public interface AuthStartHandler {

		void onAuthStart(SessionObject sessionObject);

		class AuthStartEvent extends Event<AuthStartHandler> {

			private final SessionObject sessionObject;

			public AuthStartEvent(SessionObject sessionObject) {
				this.sessionObject = sessionObject;
			}

			@Override
			protected void dispatch(AuthStartHandler handler) {
				handler.onAuthStart(sessionObject);
			}
		}
	}

	public interface AuthFailedHandler {

		void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;

		class AuthFailedEvent extends Event<AuthFailedHandler> {

			private final SessionObject sessionObject;
			private final SaslModule.SaslError error;

			public AuthFailedEvent(SessionObject sessionObject, SaslModule.SaslError error) {
				this.sessionObject = sessionObject;
				this.error = error;
			}

			@Override
			protected void dispatch(AuthFailedHandler handler) throws JaxmppException {
				handler.onAuthFailed(sessionObject, error);
			}
		}
	}

	public interface AuthSuccessHandler {

		void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;

		class AuthSuccessEvent extends Event<AuthSuccessHandler> {

			private final SessionObject sessionObject;

			public AuthSuccessEvent(SessionObject sessionObject) {
				this.sessionObject = sessionObject;
			}

			@Override
			protected void dispatch(AuthSuccessHandler handler) throws JaxmppException {
				handler.onAuthSuccess(sessionObject);
			}
		}
	}
}
