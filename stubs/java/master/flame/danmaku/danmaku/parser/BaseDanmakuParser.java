/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

/** Turns comment data into comments. */
public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    /** The comments, as DanmakuSurfaceView.prepare takes them. */
    public Danmakus getDanmakus() {
        // This parses again on every call, whereas the library parses once and keeps the first
        // result.
        return parse();
    }

    protected abstract Danmakus parse();
}
