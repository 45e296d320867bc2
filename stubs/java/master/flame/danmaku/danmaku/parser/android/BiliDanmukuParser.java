/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads Bili comment XML: each comment is {@code <d p="seconds,type,size,colour,...">text</d>};
 * the scrolling ones (type 1) are kept.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {
    private static final Pattern COMMENT = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (data == null) {
            return danmakus;
        }
        Matcher matcher = COMMENT.matcher(data.toString());
        while (matcher.find()) {
            String[] p = matcher.group(1).split(",");
            if (p.length < 4 || Integer.parseInt(p[1]) != BaseDanmaku.TYPE_SCROLL_RL) {
                continue;
            }
            BaseDanmaku danmaku = new BaseDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            danmaku.time = (long) (Float.parseFloat(p[0]) * 1000);
            danmaku.textSize = Float.parseFloat(p[2]);
            // The alpha byte stays as the data gives it, and onDraw then forces full alpha. The
            // library's parser makes the colour opaque here.
            danmaku.textColor = (int) Long.parseLong(p[3]);
            danmaku.text = Html.fromHtml(matcher.group(2)).toString();
            danmakus.add(danmaku);
        }
        return danmakus;
    }
}
