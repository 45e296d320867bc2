/*
 * Stand-in for tigase jaxmpp's UserProperties (jaxmpp is not served): settings the app puts on the
 * client. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client;

public interface UserProperties {

	void setUserProperty(String key, Object value);
}
