/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

/** Reads comment data from a stream. */
public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
