package com.normeren.androidapp.tools;

import android.view.View;

/**
 * Values kept on views as keyed tags (the keys are resource ids).
 */
public class UiUtil {

    public static void setViewTagValue(View view, int key, Object value) {
        // key must be a resource id, as View.setTag(int, Object) requires.
        view.setTag(key, value);
    }

    public static Object getViewTagValue(View view, int key) {
        return view.getTag(key);
    }

    /**
     * The Integer tag under the key, or -1 when the view holds none.
     */
    public static int getViewTagIntegerValue(View view, int key) {
        Object value = view.getTag(key);
        // A stored -1 and a missing tag look the same, and a non-Integer tag also gives -1.
        return value instanceof Integer ? (Integer) value : -1;
    }
}
