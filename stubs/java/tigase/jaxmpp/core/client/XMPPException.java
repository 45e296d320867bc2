/*
 * Stand-in for tigase jaxmpp's XMPPException (jaxmpp is not served): the stanza error conditions
 * of RFC 6120 that a failed request reports, with their old numeric codes (XEP-0086). Part of the
 * jaxmpp stand-in over Smack 4.4: the condition comes from Smack's StanzaError.
 */
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public class XMPPException extends JaxmppException {

	public XMPPException(String message) {
		super(message);
	}

	public enum ErrorCondition {
		bad_request(400), conflict(409), feature_not_implemented(501), forbidden(403), gone(302),
		internal_server_error(500), item_not_found(404), jid_malformed(400), not_acceptable(406),
		not_allowed(405), not_authorized(401), policy_violation(405), recipient_unavailable(404),
		redirect(302), registration_required(407), remote_server_not_found(404),
		remote_server_timeout(504), resource_constraint(500), service_unavailable(503),
		subscription_required(407), undefined_condition(500), unexpected_request(400);

		private final int errorCode;

		ErrorCondition(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}

		/** Smack names the conditions as this enum does. */
		public static ErrorCondition of(org.jivesoftware.smack.packet.StanzaError error) {
			try {
				return valueOf(error.getCondition().name());
			} catch (RuntimeException e) {
				return undefined_condition;
			}
		}
	}
}
