/*
 * Stand-in for tigase jaxmpp's DiscoveryModule (jaxmpp is not served): service discovery items
 * (XEP-0030), used by the app for a room's occupant list. Part of the jaxmpp stand-in over Smack
 * 4.4: the query is Smack's DiscoverItems request.
 */
package tigase.jaxmpp.core.client.xmpp.modules.disco;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;

public class DiscoveryModule implements XmppModule {

	private Context context;

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Asks jid for its items. A MucOccupantsItemsAsyncCallback gets the occupants of that room with
	 * their affiliations: the product's server listed them in the answer; a standard MUC service
	 * (Prosody) may list none, so the occupants this client knows from the room's presences are
	 * added to what it lists.
	 */
	public void getItems(final JID jid, final AsyncCallback callback) throws XMLException, JaxmppException {
		DiscoverItems query = new DiscoverItems();
		try {
			query.setTo(JidCreate.from(jid.toString()));
		} catch (Exception e) {
			throw new JaxmppException(e);
		}
		context.sendIq(query, callback, callback instanceof MucModule.MucOccupantsItemsAsyncCallback ? result -> {
			MucModule muc = context.getModulesManager().getModule(MucModule.class);
			Room room = muc == null ? null : muc.getRoomsManager().get(jid.getBareJid());
			ArrayList<String> names = new ArrayList<String>();
			for (DiscoverItems.Item item : ((DiscoverItems) result).getItems()) {
				String name = item.getName();
				if (name == null && item.getEntityID().getResourceOrNull() != null) {
					name = item.getEntityID().getResourceOrNull().toString();
				}
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
			if (room != null) {
				for (String nickname : room.getOccupants().keySet()) {
					if (!names.contains(nickname)) {
						names.add(nickname);
					}
				}
			}
			ArrayList<Item> items = new ArrayList<Item>();
			for (String name : names) {
				Occupant occupant = room == null ? null : room.getOccupants().get(name);
				items.add(new Item(name, occupant == null ? Affiliation.none : occupant.getAffiliation()));
			}
			((MucModule.MucOccupantsItemsAsyncCallback) callback).occupantsListReceived(items);
		} : null);
	}

	public static class Item {

		private final String name;
		private final Affiliation affiliation;

		public Item(String name, Affiliation affiliation) {
			this.name = name;
			this.affiliation = affiliation;
		}

		public String getName() {
			return name;
		}

		/** Member of the product's own jaxmpp variant: the affiliation of the listed user. */
		public Affiliation getAffiliation() {
			return affiliation;
		}
	}
}
