/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    /** Text drawn with an outline in the comment's shadow colour; the value is the outline width. */
    int DANMAKU_STYLE_STROKEN = 2;
}
