/*
 * Stand-in for tigase jaxmpp's Occupant (jaxmpp is not served): one user in a room, as its last
 * presence from the room tells. Part of the jaxmpp stand-in over Smack 4.4 (MucModule reads the
 * presence with Smack's MUCUser).
 */
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import org.jivesoftware.smackx.muc.MUCRole;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Occupant {

	private final String nickname;
	private volatile Affiliation affiliation = Affiliation.none;
	private volatile MUCRole role;
	private volatile BareJID jid;

	Occupant(String nickname) {
		this.nickname = nickname;
	}

	void update(Affiliation affiliation, MUCRole role, BareJID jid) {
		this.affiliation = affiliation;
		this.role = role;
		if (jid != null) {
			this.jid = jid;
		}
	}

	public String getNickname() throws XMLException {
		return nickname;
	}

	public Affiliation getAffiliation() {
		return affiliation;
	}

	MUCRole getRole() {
		return role;
	}

	/** The user's own address, when the room shows it; null otherwise. */
	BareJID getJid() {
		return jid;
	}
}
