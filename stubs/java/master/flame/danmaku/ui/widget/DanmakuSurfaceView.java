/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. Written from
 * its caller (ui.LiveVideoActivity) with only the members it uses; a plain stand-in for the
 * renderer: DanmakuSurfaceView keeps the comments added and draws their text over the video.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A plain view (drawn in the window, so above a video surface) that keeps the comments added and,
 * once started and while shown, scrolls each one from the right edge to the left from its time
 * on the view's clock, one line per comment that would overlap.
 */
public class DanmakuSurfaceView extends View {
    /** Milliseconds a comment takes to cross the screen, times the scroll speed factor. */
    private static final long BASE_DURATION = 3800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final List<Item> mItems = new ArrayList<Item>();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mShowFps;
    private long mClockBase;
    private long mPausedAt;
    private long mLastFrame;
    private Item[] mLines = new Item[0];

    private static class Item {
        final BaseDanmaku danmaku;
        float width;
        int line = -1;

        Item(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    /** Nothing to order: this plain view is drawn in the window, above the video's surface. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the parser's comments and the drawing settings, then calls the callback's prepared(). */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context;
        synchronized (mItems) {
            for (BaseDanmaku danmaku : parser.getDanmakus()) {
                mItems.add(new Item(danmaku));
            }
        }
        mPrepared = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null && mPrepared) {
                    mCallback.prepared();
                }
            }
        });
    }

    /** Draws the frame rate in a corner when true. */
    public void showFPS(boolean show) {
        mShowFps = show;
    }

    /** Nothing to cache: the text is drawn directly. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Stops drawing; the clock runs on, so the comments are where they should be when shown again. */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** Starts the clock at 0 and the drawing. */
    public void start() {
        mStarted = true;
        mPaused = false;
        mClockBase = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (mPaused) {
            mClockBase += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            postInvalidate();
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Drops every comment and stops. */
    public void release() {
        synchronized (mItems) {
            mItems.clear();
        }
        mPrepared = false;
        mStarted = false;
        mPaused = false;
    }

    /** Milliseconds on the view's clock: 0 until started, standing still while paused. */
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mClockBase;
    }

    /** Keeps the comment until it has crossed the screen; a duplicate is left out when merging is on. */
    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (mItems) {
            if (mContext != null && mContext.duplicateMergingEnabled) {
                for (Item item : mItems) {
                    if (item.danmaku.text != null && item.danmaku.text.equals(danmaku.text)) {
                        return;
                    }
                }
            }
            mItems.add(new Item(danmaku));
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mStarted || mContext == null) {
            return;
        }
        long now = getCurrentTime();
        float duration = BASE_DURATION * mContext.scrollSpeedFactor;
        int width = getWidth();
        boolean hadItems;
        synchronized (mItems) {
            hadItems = !mItems.isEmpty();
            int visible = 0;
            for (Item item : mItems) {
                if (item.line >= 0) {
                    visible++;
                }
            }
            for (Iterator<Item> it = mItems.iterator(); it.hasNext();) {
                Item item = it.next();
                BaseDanmaku danmaku = item.danmaku;
                if (now < danmaku.time) {
                    continue;
                }
                if (now > danmaku.time + duration) {
                    it.remove();
                    continue;
                }
                mPaint.setTextSize(danmaku.textSize);
                if (item.line < 0) {
                    if (mContext.maximumVisibleSize > 0 && visible >= mContext.maximumVisibleSize && danmaku.priority <= 0) {
                        it.remove();
                        continue;
                    }
                    item.width = mPaint.measureText(danmaku.text) + 2 * danmaku.padding;
                    item.line = freeLine(now, duration, width, danmaku);
                    mLines[item.line] = item;
                    visible++;
                    if (mCallback != null) {
                        mCallback.danmakuShown(danmaku);
                    }
                }
                float x = width - (now - danmaku.time) / duration * (width + item.width) + danmaku.padding;
                float y = (item.line + 1) * lineHeight(danmaku) - danmaku.padding - mPaint.descent();
                if (mContext.strokeWidth > 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(mContext.strokeWidth);
                    mPaint.setColor(danmaku.textShadowColor);
                    canvas.drawText(danmaku.text, x, y, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(danmaku.textColor);
                mPaint.setAlpha(255);
                canvas.drawText(danmaku.text, x, y, mPaint);
            }
            if (hadItems && mItems.isEmpty() && mCallback != null) {
                mCallback.drawingFinished();
            }
        }
        if (mShowFps) {
            long frame = SystemClock.uptimeMillis();
            mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.RED);
            canvas.drawText("fps " + (frame > mLastFrame ? 1000 / (frame - mLastFrame) : 0), 8, getHeight() - 8, mPaint);
            mLastFrame = frame;
        }
        if (mCallback != null) {
            // mTimer is never advanced here. The library's draw handler passes its running timer
            // instead.
            mCallback.updateTimer(mTimer);
        }
        if (hadItems && !mPaused) {
            postInvalidateOnAnimation();
        }
    }

    private float lineHeight(BaseDanmaku danmaku) {
        mPaint.setTextSize(danmaku.textSize);
        return Math.max(1, Math.max(mPaint.getFontSpacing(), danmaku.textSize)) + 2 * danmaku.padding;
    }

    /**
     * The first line whose last comment has wholly entered the screen, else the line whose last
     * comment has gone furthest.
     */
    private int freeLine(long now, float duration, int width, BaseDanmaku danmaku) {
        int lines = Math.max(1, (int) (getHeight() / lineHeight(danmaku)));
        if (mLines.length != lines) {
            Item[] resized = new Item[lines];
            System.arraycopy(mLines, 0, resized, 0, Math.min(lines, mLines.length));
            mLines = resized;
        }
        int best = 0;
        float bestTravel = -1;
        for (int i = 0; i < lines; i++) {
            Item last = mLines[i];
            if (last == null || !mItems.contains(last)) {
                return i;
            }
            float travel = (now - last.danmaku.time) / duration * (width + last.width);
            if (travel > last.width) {
                return i;
            }
            if (travel > bestTravel) {
                bestTravel = travel;
                best = i;
            }
        }
        return best;
    }
}
