/*
 * Stand-in for tigase jaxmpp's EventBus (jaxmpp is not served): handlers registered by event class,
 * called in turn on the thread that fires the event (Smack's stanza thread for what the server
 * sends). Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventBus {

	private static final Logger log = Logger.getLogger(EventBus.class.getName());

	private final Map<Class<?>, List<Object>> handlers = new ConcurrentHashMap<Class<?>, List<Object>>();

	public <H> void addHandler(Class<? extends Event<H>> type, H handler) {
		List<Object> list = handlers.get(type);
		if (list == null) {
			list = new CopyOnWriteArrayList<Object>();
			handlers.put(type, list);
		}
		list.add(handler);
	}

	@SuppressWarnings("unchecked")
	public <H> void fire(Event<H> event) {
		List<Object> list = handlers.get(event.getClass());
		if (list == null) {
			return;
		}
		for (Object handler : list) {
			try {
				event.dispatch((H) handler);
			} catch (Exception e) {
				log.log(Level.WARNING, "Handler of " + event.getClass().getSimpleName() + " failed", e);
			}
		}
	}
}
