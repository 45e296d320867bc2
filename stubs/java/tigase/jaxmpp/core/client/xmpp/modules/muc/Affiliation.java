/*
 * Stand-in for tigase jaxmpp's Affiliation (jaxmpp is not served): a user's standing in a room.
 * Part of the jaxmpp stand-in over Smack 4.4. sa and temp belong to the product's own jaxmpp
 * variant and its server; on a standard MUC service (XEP-0045, Prosody) MucModule maps them:
 * temp (muted) is an occupant whose voice is revoked (role visitor), and sa (the site's super
 * admin) is granted as owner, the highest standard affiliation. A standard member counts as none.
 */
package tigase.jaxmpp.core.client.xmpp.modules.muc;

public enum Affiliation {
	admin, none, outcast, owner, sa, temp
}
