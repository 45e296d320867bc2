/*
 * Part of the stand-in for tigase jaxmpp (jaxmpp is not served): how a module registered on the
 * client gets the client's context, and through it the Smack connection.
 */
package tigase.jaxmpp.core.client;

public interface XmppModule {

	void setContext(Context context);
}
