/*
 * Supplies room objects for the MUC module as XRoom instances, which can send group-chat messages
 * carrying extra named child elements, and XMessage, which writes and reads those elements.
 * createRoomInstance gives each room the next id from chatIds plus the shared context. XRoom's
 * extra send overloads build the stanza themselves and write it straight to the context's writer.
 * Readers such as the presence handler use XMessage.getExtend to get a child's unescaped value by
 * name.
 */
package com.normeren.androidapp.xmpp;

import com.ZaldaTo.common.utils.LogUtils;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.DefaultRoomsManager;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class RoomsManager extends DefaultRoomsManager {
	
	@Override
	public XRoom createRoomInstance(BareJID room, String mucNickname, String ysxBody, String password){
		// chatIds is post-incremented, so each new room gets a distinct id.
		final XRoom result = new XRoom(chatIds++, context, room, mucNickname);
		result.setPassword(password);
		return result;
	}
	
	public static class XRoom extends Room {
		/**
		 * Plain counter with no bounds; reInit sets it back to 0.
		 */
		private int count;
		private Context context;
		private BareJID roomJid;

		public XRoom(long id, Context context, BareJID roomJid, String nickname) {
			super(id, context, roomJid, nickname);	
			this.context = context;
			this.roomJid = roomJid;
			count = 0;
		}
		
		public void increase() {
			++count;
			LogUtils.i("XMPP", "[XRoom] increase = " +count);
		}
		
		public void decrease() {
			--count;
			LogUtils.i("XMPP", "[XRoom] decrease = " +count);
		}
		
		public int get() {
			return count;
		}
		
		public void reInit() {
			count = 0;
		}
		
		@Override
		public void sendMessage(final String body) throws XMLException, JaxmppException {
			super.sendMessage(body);
		}
		
		/**
		 * Builds a groupchat message to the room's bare JID, adds one child element named key
		 * holding value, such as key "gift", and writes it directly.
		 */
		public void sendMessage(final String body, String key, String value) throws XMLException, JaxmppException {
			Message msg = new XMessage(ElementFactory.create("message"));
			msg.setTo(JID.jidInstance(roomJid));
			msg.setType(StanzaType.groupchat);
			msg.setBody(body);
			((XMessage) msg).setExtend(key, value);
			context.getWriter().write(msg);
		}
		
		public void sendMessage(final String body, String key, String value, boolean sendToAll) throws XMLException, JaxmppException {
			Message msg = new XMessage(ElementFactory.create("message"));
			msg.setTo(JID.jidInstance(roomJid));
			msg.setType(StanzaType.groupchat);
			msg.setBody(body);
			((XMessage) msg).setExtend(key, value);
			// Adds a child element named notify with fixed text.
			if (sendToAll) {
				((XMessage) msg).setExtend("notify", "notify to all chats.");
			}
			context.getWriter().write(msg);
		}
	}
	
	public static class XMessage extends Message {

		protected XMessage(Element message) throws XMLException {
			super(message);
		}
		
		@Override
		public String getBody() throws XMLException {
			return super.getBody();
		}
		
		public void setExtend(String key, String value) throws XMLException {
			this.setChildElementValue(key, value);
		}
		
		/**
		 * Reads the first child with this name and unescapes its text; the presence handler uses
		 * it to pull the gift value from received messages.
		 */
		public static String getExtend(Message msg, String key) throws XMLException {
			Element child = msg.getFirstChild(key);
			return EscapeUtils.unescape(child == null ? null : child.getValue());
		}
	}
}
