/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

/** How the comments are drawn; the public fields are what DanmakuSurfaceView reads. */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /** Width of the text outline; 0 draws none. */
    public float strokeWidth;
    /** Whether a comment whose text is already on screen is left out. */
    public boolean duplicateMergingEnabled;
    /** The most comments on screen at once; 0 or less sets no limit. */
    public int maximumVisibleSize;
    /** A comment takes this many times the base duration to cross the screen. */
    public float scrollSpeedFactor = 1f;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** With DANMAKU_STYLE_STROKEN, values[0] is the outline width. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        // Other styles only clear the outline here. DanmakuFlameMaster also draws its shadow and
        // projection styles.
        strokeWidth = style == IDisplayer.DANMAKU_STYLE_STROKEN && values.length > 0 ? values[0] : 0;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSize = maxSize;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }
}
