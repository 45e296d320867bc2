/*
 * Stand-in for tigase jaxmpp's Room (jaxmpp is not served): a group chat room (XEP-0045) the
 * client is in, with its occupants. Part of the jaxmpp stand-in over Smack 4.4: messages go out
 * through the client's writer, presences come in through MucModule.
 */
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class Room {

	private final Context context;
	private final BareJID roomJid;
	private final String nickname;
	private String password;
	volatile boolean joined;
	private final Map<String, Occupant> occupants = new ConcurrentHashMap<String, Occupant>();

	/** The id numbers rooms for the rooms manager; the stand-in keeps none. */
	public Room(long id, Context context, BareJID roomJid, String nickname) {
		this.context = context;
		this.roomJid = roomJid;
		this.nickname = nickname;
	}

	public BareJID getRoomJid() {
		return roomJid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The occupants by nickname, this client included once it has joined. */
	public Map<String, Occupant> getOccupants() {
		return occupants;
	}

	public void sendMessage(String body) throws XMLException, JaxmppException {
		Element message = ElementFactory.create("message");
		message.setAttribute("to", roomJid.toString());
		message.setAttribute("type", "groupchat");
		Element bodyElement = ElementFactory.create("body");
		bodyElement.setValue(EscapeUtils.escape(body));
		message.addChild(bodyElement);
		context.getWriter().write(message);
	}
}
