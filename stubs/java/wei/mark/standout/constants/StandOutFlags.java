/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout), which no registry
 * serves. Written from the app's callers (com.dordero.core.ToolbarLive); only the flags it uses.
 */
package wei.mark.standout.constants;

/**
 * Window behaviour flags returned by {@code StandOutWindow.getFlags(int)}.
 */
public class StandOutFlags {
    /** Dragging the window's body (where no child takes the touch) moves the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    /** No focus highlight; this stand-in never draws one, so the flag changes nothing. */
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 1;
    /** A touch on the window raises it above the other floating windows. */
    public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH = 1 << 2;
    /** Moving and resizing keep the window inside the screen. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 3;
}
