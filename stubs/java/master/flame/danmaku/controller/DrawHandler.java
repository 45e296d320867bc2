/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Holds the callback through which DanmakuSurfaceView reports its drawing. */
public class DrawHandler {

    public interface Callback {
        /** Once per drawn frame. */
        void updateTimer(DanmakuTimer timer);

        /** When the last comment on screen has gone. */
        void drawingFinished();

        /** When a comment first shows. */
        void danmakuShown(BaseDanmaku danmaku);

        /** When prepare has finished; drawing waits for start(). */
        void prepared();
    }
}
