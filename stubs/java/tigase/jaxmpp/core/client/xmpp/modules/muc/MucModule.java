/*
 * Stand-in for tigase jaxmpp's MucModule (jaxmpp is not served): group chat rooms (XEP-0045), with
 * the room events, moderation and the product's affiliation lists. Part of the jaxmpp stand-in over
 * Smack 4.4: j2se.Jaxmpp hands every presence and message from Smack to process(), and requests go
 * out as Smack's MUCAdmin queries.
 *
 * The product's own jaxmpp variant and its server had members that standard MUC (Prosody) does not
 * have; they map onto standard MUC here:
 * - Affiliation temp (muted) is a revoked voice: granting temp sets the occupant's role to visitor,
 *   granting none to a visitor gives the voice back, and an occupant with role visitor reads temp.
 * - Affiliation sa (the site's super admin) is granted as owner.
 * - grant(room, nickname or JID, ...) sends the role or affiliation change for that occupant; an
 *   affiliation is set on the user's own address, which the room shows (public JIDs), or, for a
 *   user no longer in the room, nickname@(this client's domain).
 * - getAffiliation(room, temp, ...) answered with the room's muted, banned and admin users; here
 *   these are three standard lists (role visitor, affiliation outcast, affiliation admin), asked in
 *   turn and handed over together to MucAffiliationItemsAsyncCallback.affiliationListReceived.
 * - onOccupantComes has the ysxBody the user shows on joining: the status text of its presence.
 * - onYouJoined has the client's own affiliation from its first presence in the room.
 */
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class MucModule implements XmppModule {

	private static final Logger log = Logger.getLogger(MucModule.class.getName());

	private final DefaultRoomsManager roomsManager;
	private Context context;

	public MucModule(DefaultRoomsManager roomsManager) {
		this.roomsManager = roomsManager;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
		roomsManager.setContext(context);
	}

	public DefaultRoomsManager getRoomsManager() {
		return roomsManager;
	}

	/** Sends the join presence and returns the room at once; YouJoined follows from the room. */
	public Room join(String roomName, String mucServer, String nickname) throws JaxmppException {
		BareJID roomJid = BareJID.bareJIDInstance(roomName, mucServer);
		Room room = roomsManager.get(roomJid);
		if (room == null) {
			room = roomsManager.createRoomInstance(roomJid, nickname, null, null);
			roomsManager.register(room);
		}
		Element presence = ElementFactory.create("presence");
		presence.setAttribute("to", roomJid + "/" + room.getNickname());
		Element x = ElementFactory.create("x");
		x.setAttribute("xmlns", "http://jabber.org/protocol/muc");
		if (room.getPassword() != null) {
			Element password = ElementFactory.create("password");
			password.setValue(room.getPassword());
			x.addChild(password);
		}
		presence.addChild(x);
		context.getWriter().write(presence);
		return room;
	}

	public void leave(Room room) throws JaxmppException {
		Element presence = ElementFactory.create("presence");
		presence.setAttribute("to", room.getRoomJid() + "/" + room.getNickname());
		presence.setAttribute("type", "unavailable");
		roomsManager.remove(room);
		context.getWriter().write(presence);
	}

	public void grant(Room room, String nickname, Affiliation affiliation, String reason, AsyncCallback callback) {
		Occupant occupant = room.getOccupants().get(nickname);
		BareJID jid = occupant == null ? null : occupant.getJid();
		if (jid == null) {
			jid = BareJID.bareJIDInstance(nickname, context.getSessionObject().getUserBareJid().getDomain());
		}
		grant(room, nickname, occupant, jid, affiliation, reason, callback);
	}

	public void grant(Room room, JID jid, Affiliation affiliation, String reason, AsyncCallback callback) {
		for (Occupant occupant : room.getOccupants().values()) {
			if (jid.getBareJid().equals(occupant.getJid())) {
				grant(room, occupantNickname(occupant), occupant, jid.getBareJid(), affiliation, reason, callback);
				return;
			}
		}
		grant(room, jid.getBareJid().getLocalpart(), null, jid.getBareJid(), affiliation, reason, callback);
	}

	private void grant(Room room, String nickname, Occupant occupant, BareJID jid, Affiliation affiliation,
			String reason, AsyncCallback callback) {
		try {
			MUCItem item;
			if (affiliation == Affiliation.temp) {
				item = new MUCItem(MUCRole.visitor, Resourcepart.from(nickname), reason);
			} else if (affiliation == Affiliation.none && occupant != null && occupant.getRole() == MUCRole.visitor) {
				item = new MUCItem(MUCRole.participant, Resourcepart.from(nickname), reason);
			} else {
				item = new MUCItem(toMucAffiliation(affiliation), JidCreate.from(jid.toString()), reason);
			}
			sendAdmin(room.getRoomJid(), IQ.Type.set, item, callback, null);
		} catch (Exception e) {
			log.log(Level.WARNING, "grant " + affiliation + " to " + nickname + " failed", e);
		}
	}

	/**
	 * Member of the product's own jaxmpp variant, see the top of this file: the temp filter asks
	 * for the muted, banned and admin lists; another filter for that affiliation's list.
	 */
	public void getAffiliation(JID roomJid, Affiliation filter, AsyncCallback callback) throws JaxmppException {
		List<MUCItem> queries = filter == Affiliation.temp ? Arrays.asList(new MUCItem(MUCRole.visitor),
				new MUCItem(MUCAffiliation.outcast), new MUCItem(MUCAffiliation.admin))
				: Arrays.asList(new MUCItem(toMucAffiliation(filter)));
		queryLists(roomJid.getBareJid(), queries, 0, new ArrayList<DiscoveryModule.Item>(), callback);
	}

	private void queryLists(final BareJID roomJid, final List<MUCItem> queries, final int index,
			final ArrayList<DiscoveryModule.Item> items, final AsyncCallback callback) throws JaxmppException {
		sendAdmin(roomJid, IQ.Type.get, queries.get(index), callback, result -> {
			for (MUCItem item : ((MUCAdmin) result).getItems()) {
				String name = item.getNick() != null ? item.getNick().toString()
						: item.getJid() == null ? null : BareJID.bareJIDInstance(item.getJid().toString()).getLocalpart();
				items.add(new DiscoveryModule.Item(name, toAffiliation(item.getAffiliation(), item.getRole())));
			}
			if (index + 1 < queries.size()) {
				queryLists(roomJid, queries, index + 1, items, callback);
			} else if (callback instanceof MucAffiliationItemsAsyncCallback) {
				((MucAffiliationItemsAsyncCallback) callback).affiliationListReceived(items);
			} else if (callback != null) {
				callback.onSuccess(Stanza.wrap(result));
			}
		});
	}

	private void sendAdmin(BareJID roomJid, IQ.Type type, MUCItem item, AsyncCallback callback,
			Context.ResultHandler onResult) throws JaxmppException {
		MUCAdmin iq = new MUCAdmin();
		try {
			iq.setTo(JidCreate.from(roomJid.toString()));
		} catch (Exception e) {
			throw new JaxmppException(e);
		}
		iq.setType(type);
		iq.addItem(item);
		context.sendIq(iq, callback, onResult);
	}

	static Affiliation toAffiliation(MUCAffiliation affiliation, MUCRole role) {
		if (affiliation == MUCAffiliation.owner) {
			return Affiliation.owner;
		} else if (affiliation == MUCAffiliation.admin) {
			return Affiliation.admin;
		} else if (affiliation == MUCAffiliation.outcast) {
			return Affiliation.outcast;
		}
		return role == MUCRole.visitor ? Affiliation.temp : Affiliation.none;
	}

	private static MUCAffiliation toMucAffiliation(Affiliation affiliation) {
		switch (affiliation) {
		case owner:
		case sa:
			return MUCAffiliation.owner;
		case admin:
			return MUCAffiliation.admin;
		case outcast:
			return MUCAffiliation.outcast;
		default:
			return MUCAffiliation.none;
		}
	}

	private static String occupantNickname(Occupant occupant) {
		try {
			return occupant.getNickname();
		} catch (Exception e) {
			return null;
		}
	}

	/** Called by j2se.Jaxmpp for every presence and message Smack receives. */
	public void process(org.jivesoftware.smack.packet.Stanza stanza) throws JaxmppException {
		Jid from = stanza.getFrom();
		Room room = from == null ? null : roomsManager.get(BareJID.bareJIDInstance(from.asBareJid().toString()));
		if (room == null) {
			return;
		}
		String nickname = from.getResourceOrNull() == null ? null : from.getResourceOrNull().toString();
		SessionObject session = context.getSessionObject();
		if (stanza instanceof org.jivesoftware.smack.packet.Presence) {
			processPresence(session, room, nickname, (org.jivesoftware.smack.packet.Presence) stanza);
		} else if (stanza instanceof org.jivesoftware.smack.packet.Message) {
			org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) stanza;
			Message wrapped = (Message) Stanza.wrap(message);
			if (message.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
				context.getEventBus().fire(new MessageErrorHandler.MessageErrorEvent(session, wrapped, room, nickname, new Date()));
			} else if (message.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat) {
				DelayInformation delay = DelayInformation.from(message);
				Date timestamp = delay == null ? new Date() : delay.getStamp();
				context.getEventBus().fire(new MucMessageReceivedHandler.MucMessageReceivedEvent(session, wrapped, room, nickname, timestamp));
			}
		}
	}

	private void processPresence(SessionObject session, Room room, String nickname,
			org.jivesoftware.smack.packet.Presence presence) throws JaxmppException {
		Presence wrapped = (Presence) Stanza.wrap(presence);
		if (presence.getType() == org.jivesoftware.smack.packet.Presence.Type.error) {
			String error = presence.getError() == null ? null : presence.getError().getCondition().toString();
			context.getEventBus().fire(new PresenceErrorHandler.PresenceErrorEvent(session, room, wrapped, error));
			return;
		}
		if (nickname == null) {
			return;
		}
		MUCUser user = MUCUser.from(presence);
		MUCItem item = user == null ? null : user.getItem();
		boolean self = nickname.equals(room.getNickname())
				|| (user != null && user.getStatus().contains(MUCUser.Status.PRESENCE_TO_SELF_110));
		if (presence.getType() == org.jivesoftware.smack.packet.Presence.Type.unavailable) {
			Occupant occupant = room.getOccupants().remove(nickname);
			if (self) {
				room.joined = false;
			} else if (occupant != null) {
				context.getEventBus().fire(new OccupantLeavedHandler.OccupantLeavedEvent(session, room, occupant));
			}
			return;
		}
		Occupant occupant = room.getOccupants().get(nickname);
		boolean comes = occupant == null;
		if (comes) {
			occupant = new Occupant(nickname);
		}
		occupant.update(item == null ? Affiliation.none : toAffiliation(item.getAffiliation(), item.getRole()),
				item == null ? null : item.getRole(),
				item == null || item.getJid() == null ? null : BareJID.bareJIDInstance(item.getJid().toString()));
		room.getOccupants().put(nickname, occupant);
		if (self && !room.joined) {
			room.joined = true;
			context.getEventBus().fire(new YouJoinedHandler.YouJoinedEvent(session, room, nickname, occupant.getAffiliation()));
		} else if (comes) {
			context.getEventBus().fire(new OccupantComesHandler.OccupantComesEvent(session, room, occupant, nickname, presence.getStatus()));
		} else {
			context.getEventBus().fire(new OccupantChangedPresenceHandler.OccupantChangedPresenceEvent(session, room, occupant, wrapped));
		}
	}

	/** Member of the product's own jaxmpp variant: the answer to getAffiliation. */
	public static abstract class MucAffiliationItemsAsyncCallback implements AsyncCallback {

		public abstract void affiliationListReceived(ArrayList<DiscoveryModule.Item> items);

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
		}
	}

	/** Member of the product's own jaxmpp variant: the answer to DiscoveryModule.getItems on a room. */
	public static abstract class MucOccupantsItemsAsyncCallback implements AsyncCallback {

		public abstract void occupantsListReceived(ArrayList<DiscoveryModule.Item> items);

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
		}
	}

	public interface PresenceErrorHandler {

		void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String error);

		class PresenceErrorEvent extends Event<PresenceErrorHandler> {

			private final SessionObject sessionObject;
			private final Room room;
			private final Presence presence;
			private final String error;

			PresenceErrorEvent(SessionObject sessionObject, Room room, Presence presence, String error) {
				this.sessionObject = sessionObject;
				this.room = room;
				this.presence = presence;
				this.error = error;
			}

			@Override
			protected void dispatch(PresenceErrorHandler handler) {
				handler.onPresenceError(sessionObject, room, presence, error);
			}
		}
	}

	public interface OccupantComesHandler {

		void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, String ysxBody);

		class OccupantComesEvent extends Event<OccupantComesHandler> {

			private final SessionObject sessionObject;
			private final Room room;
			private final Occupant occupant;
			private final String nickname;
			private final String ysxBody;

			OccupantComesEvent(SessionObject sessionObject, Room room, Occupant occupant, String nickname, String ysxBody) {
				this.sessionObject = sessionObject;
				this.room = room;
				this.occupant = occupant;
				this.nickname = nickname;
				this.ysxBody = ysxBody;
			}

			@Override
			protected void dispatch(OccupantComesHandler handler) {
				handler.onOccupantComes(sessionObject, room, occupant, nickname, ysxBody);
			}
		}
	}

	public interface OccupantChangedPresenceHandler {

		void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence);

		class OccupantChangedPresenceEvent extends Event<OccupantChangedPresenceHandler> {

			private final SessionObject sessionObject;
			private final Room room;
			private final Occupant occupant;
			private final Presence presence;

			OccupantChangedPresenceEvent(SessionObject sessionObject, Room room, Occupant occupant, Presence presence) {
				this.sessionObject = sessionObject;
				this.room = room;
				this.occupant = occupant;
				this.presence = presence;
			}

			@Override
			protected void dispatch(OccupantChangedPresenceHandler handler) {
				handler.onOccupantChangedPresence(sessionObject, room, occupant, presence);
			}
		}
	}

	public interface OccupantLeavedHandler {

		void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant);

		class OccupantLeavedEvent extends Event<OccupantLeavedHandler> {

			private final SessionObject sessionObject;
			private final Room room;
			private final Occupant occupant;

			OccupantLeavedEvent(SessionObject sessionObject, Room room, Occupant occupant) {
				this.sessionObject = sessionObject;
				this.room = room;
				this.occupant = occupant;
			}

			@Override
			protected void dispatch(OccupantLeavedHandler handler) {
				handler.onOccupantLeaved(sessionObject, room, occupant);
			}
		}
	}

	public interface YouJoinedHandler {

		void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation);

		class YouJoinedEvent extends Event<YouJoinedHandler> {

			private final SessionObject sessionObject;
			private final Room room;
			private final String nickname;
			private final Affiliation affiliation;

			YouJoinedEvent(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
				this.sessionObject = sessionObject;
				this.room = room;
				this.nickname = nickname;
				this.affiliation = affiliation;
			}

			@Override
			protected void dispatch(YouJoinedHandler handler) {
				handler.onYouJoined(sessionObject, room, nickname, affiliation);
			}
		}
	}

	public interface MucMessageReceivedHandler {

		void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

		class MucMessageReceivedEvent extends Event<MucMessageReceivedHandler> {

			private final SessionObject sessionObject;
			private final Message message;
			private final Room room;
			private final String nickname;
			private final Date timestamp;

			MucMessageReceivedEvent(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
				this.sessionObject = sessionObject;
				this.message = message;
				this.room = room;
				this.nickname = nickname;
				this.timestamp = timestamp;
			}

			@Override
			protected void dispatch(MucMessageReceivedHandler handler) {
				handler.onMucMessageReceived(sessionObject, message, room, nickname, timestamp);
			}
		}
	}

	public interface MessageErrorHandler {

		void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

		class MessageErrorEvent extends Event<MessageErrorHandler> {

			private final SessionObject sessionObject;
			private final Message message;
			private final Room room;
			private final String nickname;
			private final Date timestamp;

			MessageErrorEvent(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
				this.sessionObject = sessionObject;
				this.message = message;
				this.room = room;
				this.nickname = nickname;
				this.timestamp = timestamp;
			}

			@Override
			protected void dispatch(MessageErrorHandler handler) {
				handler.onMessageError(sessionObject, message, room, nickname, timestamp);
			}
		}
	}
}
