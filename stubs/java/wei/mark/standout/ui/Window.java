/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout), which no registry
 * serves. Written from the app's callers (com.dordero.core.ToolbarLive): the frame of one floating
 * window, added to the WindowManager by StandOutWindow with its StandOutLayoutParams.
 */
package wei.mark.standout.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;

@SuppressLint("ViewConstructor")
public class Window extends FrameLayout {
    private final StandOutWindow mContext;
    private final int mId;

    public Window(StandOutWindow context, int id) {
        super(context);
        mContext = context;
        mId = id;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((mContext.getFlags(mId) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
            return mContext.onTouchHandleMove(mId, this, this, event);
        }
        return super.onTouchEvent(event);
    }
}
