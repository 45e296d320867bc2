/*
 * Stand-in for tigase jaxmpp's DefaultRoomsManager (jaxmpp is not served): the rooms a client is
 * in, by address, and how a room object is made. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;

public class DefaultRoomsManager {

	protected long chatIds = 1;
	protected Context context;
	private final Map<BareJID, Room> rooms = new ConcurrentHashMap<BareJID, Room>();

	void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The product's own jaxmpp variant adds ysxBody, the text a user shows when joining; a standard
	 * MUC presence carries it as its status (see MucModule).
	 */
	public Room createRoomInstance(BareJID roomJid, String nickname, String ysxBody, String password) {
		Room room = new Room(chatIds++, context, roomJid, nickname);
		room.setPassword(password);
		return room;
	}

	public boolean contains(BareJID roomJid) {
		return rooms.containsKey(roomJid);
	}

	public Room get(BareJID roomJid) {
		return rooms.get(roomJid);
	}

	public void remove(Room room) {
		rooms.remove(room.getRoomJid());
	}

	void register(Room room) {
		rooms.put(room.getRoomJid(), room);
	}
}
