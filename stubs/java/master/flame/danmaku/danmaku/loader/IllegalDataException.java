/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.loader;

/** Comment data that cannot be read. */
public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
