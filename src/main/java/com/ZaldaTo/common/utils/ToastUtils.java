/*
 * Shows toasts from any thread by posting the work to the main looper. All calls share one static
 * Toast: the first call creates it, and later calls only replace its text and show it again, so
 * messages do not stack. Because of that reuse, the context and duration of the first call stay in
 * effect for every later toast.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ZaldaTo.common.LYContext;

/**
 * Toast工具类
 */

public class ToastUtils
{


    /**
     * Created lazily on the main thread and never reset; it keeps the context passed to the first
     * makeText.
     */
    private static Toast toast;

    /**
     * 显示字符型的Toast
     *
     * @param context
     * @param msg
     * @param duration
     */
    public static void showToast(final Context context, final String msg, final int duration)
    {
        // A null context does nothing; no runnable is posted.
        if (context != null)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            // The runnable runs later on the main thread, so the toast appears asynchronously even
            // when called from the main thread.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (toast == null)
                    {
                        // For an LYContext, the toast is built with its container context rather
                        // than the LYContext itself.
                        Context cnt = context instanceof LYContext ?
                            ((LYContext) context).getContainerContext(): context;
                        toast = Toast.makeText(cnt, msg, duration);
                    } else
                    {
                        // On reuse the duration argument is ignored; only the text changes.
                        toast.setText(msg);
                    }
                    toast.show();
                }
            });
        }

    }

    /**
     * 显示res字符Toast
     *
     * @param context
     * @param id
     * @param duration
     */
    public static void showToast(final Context context, final int id, final int duration)
    {
        if (context != null)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LogUtils.e("showToast 1");
                    String msg = null;
                    try
                    {
                        // A missing resource id is logged, and msg stays null for the makeText or
                        // setText below.
                        msg = context.getResources().getString(id);
                    }catch (Resources.NotFoundException ex){
                        LogUtils.e(ex.getMessage());
                    }
                    if (toast == null)
                    {
                        Context cnt = context instanceof LYContext ?
                            ((LYContext) context).getContainerContext(): context;
                        toast = Toast.makeText(cnt, msg, duration);
                    } else
                    {
                        toast.setText(msg);
                    }
                    toast.show();
                }
            });
        }

    }

}
