/*
 * Stand-in for tigase jaxmpp's SaslModule (jaxmpp is not served): the SASL failure conditions of
 * RFC 6120 that a failed login reports. Part of the jaxmpp stand-in over Smack 4.4 (the condition
 * comes from Smack's SASLError).
 */
package tigase.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {

	public enum SaslError {
		aborted, account_disabled, credentials_expired, encryption_required, incorrect_encoding,
		invalid_authzid, invalid_mechanism, malformed_request, mechanism_too_weak, not_authorized,
		temporary_auth_failure;

		/** Smack names the conditions as this enum does. */
		public static SaslError of(org.jivesoftware.smack.sasl.SASLError error) {
			try {
				return valueOf(error.name());
			} catch (RuntimeException e) {
				return not_authorized;
			}
		}
	}
}
