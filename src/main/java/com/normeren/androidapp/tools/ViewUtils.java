package com.normeren.androidapp.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class ViewUtils {

    /**
     * Gives the view a background that shows the pressed drawable while pressed, the focused one
     * while focused, else the normal one; a null drawable leaves its state out.
     */
    public static void setPressedBg(View view, Drawable normal, Drawable focused, Drawable pressed) {
        StateListDrawable background = new StateListDrawable();
        // The first matching state wins, so pressed goes in before focused, and the empty set,
        // which matches anything, goes last.
        if (pressed != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (focused != null) {
            background.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        if (normal != null) {
            background.addState(new int[]{}, normal);
        }
        // With all three null, the view gets a background that draws nothing.
        view.setBackgroundDrawable(background);
    }
}
