/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout), which no registry
 * serves. Written from the app's callers (com.dordero.core.ToolbarLive, its senders in
 * GameShowService / YRecorderService and the hide calls in RecActivity / SettingActivity), with
 * only the members they call or override. A Service that shows, hides, moves, resizes and closes
 * floating windows through the WindowManager and hands sendData on to the window's service.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * A Service holding floating windows, each known by an id. Windows are shown, hidden and closed
 * through Intents sent to the service (see {@link #getShowIntent}, {@link #getHideIntent},
 * {@link #hide}, {@link #distory}); {@link #sendData} hands a Bundle to
 * {@link #onReceiveData}. While a window shows, a notification made by
 * {@link #getPersistentNotification} is posted; while it is hidden, the hidden one is.
 */
public abstract class StandOutWindow extends Service {
    private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private static final String ACTION_HIDE = "wei.mark.standout.HIDE";
    private static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    private static final String ACTION_SEND_DATA = "wei.mark.standout.SEND_DATA";
    private static final String CHANNEL_ID = "standout";

    private WindowManager mWindowManager;
    private NotificationManager mNotificationManager;
    private final SparseArray<Window> mWindows = new SparseArray<Window>();
    private final List<Integer> mNotified = new ArrayList<Integer>();
    private int mFrontId;
    private float mTouchX, mTouchY;
    private int mStartX, mStartY, mStartWidth, mStartHeight;

    /** Sends data to the window {@code toId} of the service {@code toCls}, starting it if needed. */
    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
            Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        Intent intent = new Intent(context, toCls).setAction(ACTION_SEND_DATA);
        intent.putExtra("id", toId);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("data", data);
        intent.putExtra("fromCls", fromCls == null ? null : fromCls.getName());
        intent.putExtra("fromId", fromId);
        context.startService(intent);
    }

    public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getHideIntent(context, cls, id));
    }

    /** Closes every window of the service and stops it. */
    public static void distory(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id);
    }

    public static Intent getHideIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_HIDE).putExtra("id", id);
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    /** Inflates the window's content into {@code frame}. */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    /** {@link StandOutFlags} of the window. */
    public abstract int getFlags(int id);

    public abstract String getPersistentNotificationMessage(int id);

    public abstract Intent getPersistentNotificationIntent(int id);

    public abstract int getHiddenIcon();

    public abstract String getHiddenNotificationTitle(int id);

    public abstract String getHiddenNotificationMessage(int id);

    public abstract Intent getHiddenNotificationIntent(int id);

    /** Animation played on the window's content before it is removed by a hide; may be null. */
    public abstract Animation getHideAnimation(int id);

    /** Called before the window hides; returning true keeps it shown. */
    public boolean onHide(int id, Window window) {
        return false;
    }

    /** Called for every touch event of a move started by {@link #onTouchHandleMove}. */
    public void onMove(int id, Window window, View view, MotionEvent event) {
    }

    /** Receives what {@link #sendData} sent; {@code fromCls} is null when the sender gave none. */
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls,
            int fromId) {
    }

    /** The notification for the window while shown, or while hidden when {@code isHidden}. */
    public Notification getPersistentNotification(int id, boolean isHidden) {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getAppName(),
                    NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        Intent intent;
        if (isHidden) {
            builder.setSmallIcon(getHiddenIcon()).setContentTitle(getHiddenNotificationTitle(id))
                    .setContentText(getHiddenNotificationMessage(id));
            intent = getHiddenNotificationIntent(id);
        } else {
            builder.setSmallIcon(getAppIcon()).setContentTitle(getAppName())
                    .setContentText(getPersistentNotificationMessage(id));
            intent = getPersistentNotificationIntent(id);
        }
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getService(this, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.setOngoing(true).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            int id = intent.getIntExtra("id", 0);
            String action = intent.getAction();
            if (ACTION_SHOW.equals(action)) {
                show(id);
            } else if (ACTION_HIDE.equals(action)) {
                hideWindow(id);
            } else if (ACTION_CLOSE_ALL.equals(action)) {
                closeAll();
            } else if (ACTION_SEND_DATA.equals(action)) {
                onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
                        senderClass(intent.getStringExtra("fromCls")), intent.getIntExtra("fromId", 0));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        removeAll();
        super.onDestroy();
    }

    /** The shown window with this id, or null. */
    public final Window getWindow(int id) {
        return mWindows.get(id);
    }

    /** Closes every window and stops the service. */
    public void closeAll() {
        removeAll();
        stopSelf();
    }

    /** Applies the window's size limits (and the screen's, with the edge flag) and relays it out. */
    public void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = getWindow(id);
        if (window == null) {
            return;
        }
        if (params.width >= 0) {
            // Width gets only a minimum here; StandOut's params also carry a maxWidth that caps
            // it.
            params.width = Math.max(params.width, params.minWidth);
        }
        if (params.height >= 0) {
            params.height = Math.min(Math.max(params.height, params.minHeight), params.maxHeight);
        }
        if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = params.width >= 0 ? params.width : window.getWidth();
            int height = params.height >= 0 ? params.height : window.getHeight();
            params.x = Math.max(0, Math.min(params.x, metrics.widthPixels - width));
            params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - height));
        }
        mWindowManager.updateViewLayout(window, params);
    }

    /** Moves the window with the finger; every event is also passed to {@link #onMove}. */
    public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
        if (window == null) {
            return false;
        }
        StandOutLayoutParams params = (StandOutLayoutParams) window.getLayoutParams();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startTouch(id, window, event);
            mStartX = params.x;
            mStartY = params.y;
            break;
        case MotionEvent.ACTION_MOVE:
            params.x = mStartX + (int) (event.getRawX() - mTouchX);
            params.y = mStartY + (int) (event.getRawY() - mTouchY);
            updateViewLayout(id, params);
            break;
        }
        onMove(id, window, view, event);
        return true;
    }

    /** Resizes the window from its bottom right corner with the finger. */
    public boolean onTouchHandleResize(int id, Window window, View view, MotionEvent event) {
        if (window == null) {
            return false;
        }
        StandOutLayoutParams params = (StandOutLayoutParams) window.getLayoutParams();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startTouch(id, window, event);
            mStartWidth = window.getWidth();
            mStartHeight = window.getHeight();
            break;
        case MotionEvent.ACTION_MOVE:
            params.width = mStartWidth + (int) (event.getRawX() - mTouchX);
            params.height = mStartHeight + (int) (event.getRawY() - mTouchY);
            updateViewLayout(id, params);
            break;
        }
        // No onResize callback is made here, unlike StandOut, which hands each resize event to
        // onResize.
        return true;
    }

    private void startTouch(int id, Window window, MotionEvent event) {
        mTouchX = event.getRawX();
        mTouchY = event.getRawY();
        // Re-adding the view raises it; done only when another window is in front.
        if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH) != 0 && mWindows.size() > 1
                && mFrontId != id) {
            mWindowManager.removeView(window);
            mWindowManager.addView(window, window.getLayoutParams());
        }
        mFrontId = id;
    }

    private void show(int id) {
        if (getWindow(id) != null) {
            return;
        }
        Window window = new Window(this, id);
        createAndAttachView(id, window);
        StandOutLayoutParams params = getParams(id, window);
        mWindowManager.addView(window, params);
        mWindows.put(id, window);
        mFrontId = id;
        notify(id, getPersistentNotification(id, false));
    }

    private void hideWindow(int id) {
        final Window window = getWindow(id);
        if (window == null || onHide(id, window)) {
            return;
        }
        mWindows.remove(id);
        Animation animation = getHideAnimation(id);
        View content = window.getChildAt(0);
        if (animation == null || content == null) {
            mWindowManager.removeView(window);
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    window.post(new Runnable() {
                        @Override
                        public void run() {
                            mWindowManager.removeView(window);
                        }
                    });
                }
            });
            content.startAnimation(animation);
        }
        notify(id, getPersistentNotification(id, true));
    }

    private void removeAll() {
        for (int i = 0; i < mWindows.size(); i++) {
            mWindowManager.removeView(mWindows.valueAt(i));
        }
        mWindows.clear();
        for (Integer id : mNotified) {
            mNotificationManager.cancel(getClass().getName(), id);
        }
        mNotified.clear();
    }

    private void notify(int id, Notification notification) {
        mNotificationManager.notify(getClass().getName(), id, notification);
        if (!mNotified.contains(id)) {
            mNotified.add(id);
        }
    }

    private static Class<? extends StandOutWindow> senderClass(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name).asSubclass(StandOutWindow.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Window parameters with the size limits the window keeps while moved or resized. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public int minWidth;
        public int minHeight;
        public int maxHeight = Integer.MAX_VALUE;

        /** Params of window {@code id}: size {@code w} x {@code h} at ({@code xpos}, {@code ypos}). */
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }

    /** One entry of a window's drop-down menu. */
    public static class DropDownListItem {
        public int icon;
        public String description;
        public Runnable action;

        public DropDownListItem(int icon, String description, Runnable action) {
            this.icon = icon;
            this.description = description;
            this.action = action;
        }
    }
}
