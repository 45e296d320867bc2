/*
 * Stand-in for tigase jaxmpp's Event (jaxmpp is not served): one event, handed to each handler
 * registered for its class. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.eventbus;

public abstract class Event<H> {

	protected abstract void dispatch(H handler) throws Exception;
}
