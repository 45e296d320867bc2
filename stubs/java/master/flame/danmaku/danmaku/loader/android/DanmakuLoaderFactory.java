/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    /** Bili comment XML, read whole as text for BiliDanmukuParser. */
    public static final String TAG_BILI = "bili";

    /** A loader for the format, or null for a format this stand-in does not read. */
    public static ILoader create(String tag) {
        // Only bili gives a loader here. DanmakuFlameMaster also gives one for its acfun tag, and
        // null only for other tags.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private String mText;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n = stream.read(buffer); n > 0; n = stream.read(buffer)) {
                        bytes.write(buffer, 0, n);
                    }
                    mText = bytes.toString("UTF-8");
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<?> getDataSource() {
                return new IDataSource<String>() {
                    @Override
                    public String data() {
                        return mText;
                    }
                };
            }
        };
    }
}
