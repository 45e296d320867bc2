/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.model;

/** One comment. */
public class BaseDanmaku {
    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public String text;
    /** Pixels around the text. */
    public int padding;
    /** Above 0, the comment shows even when the screen holds the most comments allowed. */
    public int priority;
    /** Milliseconds on the view's clock at which the comment enters. */
    public long time;
    /** Text size in pixels. */
    public float textSize;
    /** Drawn opaque. */
    public int textColor;
    /** Colour of the outline. */
    public int textShadowColor;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
