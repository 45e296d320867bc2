/*
 * Plain PtrFrameLayout subclass with the three standard view constructors, so the library layout
 * can be built in code or inflated from XML with no added behaviour.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshableBaseViewForLayout extends PtrFrameLayout {

    public RefreshableBaseViewForLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefreshableBaseViewForLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableBaseViewForLayout(Context context) {
        super(context);
    }
}
