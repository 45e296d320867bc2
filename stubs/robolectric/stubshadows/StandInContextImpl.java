/*
 * Stand-in for Android's delivery of broadcasts to the receivers an app registers: on a device a
 * receiver registered through an Activity (or another wrapper of a ContextImpl) gets that outer
 * context in onReceive, where Robolectric 4.18.1 hands it the sender's ContextImpl. A Robolectric
 * shadow, registered for every run (the tests and the start command) in
 * src/test/resources/robolectric.properties. An activity has a ContextImpl of its own, whose outer
 * context it is, with the system property robolectric.createActivityContexts, which surefire sets
 * (pom.xml). Not part of the app.
 */
package stubshadows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A ContextImpl that registers a receiver as Android's does, for its outer context: Robolectric
 * is handed a forwarder that calls the receiver with that context, and unregistering the receiver
 * here ends this context's registrations of it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class StandInContextImpl extends ShadowContextImpl {
    @RealObject
    private Context real;
    private final List<Forwarder> forwarders = new ArrayList<>();

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(forOuterContext(receiver), filter);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return super.registerReceiver(forOuterContext(receiver), filter, flags);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler) {
        return super.registerReceiver(forOuterContext(receiver), filter, permission, scheduler);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler, int flags) {
        return super.registerReceiver(forOuterContext(receiver), filter, permission, scheduler, flags);
    }

    @Implementation
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        boolean found = false;
        for (Forwarder forwarder : new ArrayList<>(forwarders)) {
            if (forwarder.receiver == receiver) {
                forwarders.remove(forwarder);
                super.unregisterReceiver(forwarder);
                found = true;
            }
        }
        if (!found) {
            super.unregisterReceiver(receiver);
        }
    }

    /** The receiver itself when this context is its own outer context (or there is no receiver). */
    private BroadcastReceiver forOuterContext(BroadcastReceiver receiver) {
        Context outer = ReflectionHelpers.callInstanceMethod(real, "getOuterContext");
        if (receiver == null || outer == real) {
            return receiver;
        }
        Forwarder forwarder = new Forwarder(receiver, outer);
        forwarders.add(forwarder);
        return forwarder;
    }

    private static final class Forwarder extends BroadcastReceiver {
        final BroadcastReceiver receiver;
        private final Context outer;

        Forwarder(BroadcastReceiver receiver, Context outer) {
            this.receiver = receiver;
            this.outer = outer;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            receiver.setPendingResult(getPendingResult());
            receiver.onReceive(outer, intent);
        }
    }
}
