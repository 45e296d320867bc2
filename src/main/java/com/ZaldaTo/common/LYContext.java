package com.ZaldaTo.common;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a host program hands to this SDK when it runs it as a plug-in: it wraps the host's
 * (container's) context, which toasts and preferences then use.
 */
public class LYContext extends ContextWrapper {

    public LYContext(Context containerContext) {
        super(containerContext);
    }

    /**
     * This is the context given to the constructor, which ContextWrapper keeps as its base.
     */
    public Context getContainerContext() {
        return getBaseContext();
    }
}
