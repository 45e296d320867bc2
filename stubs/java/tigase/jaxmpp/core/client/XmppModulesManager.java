/*
 * Stand-in for tigase jaxmpp's XmppModulesManager (jaxmpp is not served): the modules of one
 * client, found by class. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppModulesManager {

	private final Context context;
	private final List<Object> modules = new CopyOnWriteArrayList<Object>();

	XmppModulesManager(Context context) {
		this.context = context;
	}

	public <T> T register(T module) {
		if (module instanceof XmppModule) {
			((XmppModule) module).setContext(context);
		}
		modules.add(module);
		return module;
	}

	public <T> T getModule(Class<T> type) {
		for (Object module : modules) {
			if (type.isInstance(module)) {
				return type.cast(module);
			}
		}
		return null;
	}
}
