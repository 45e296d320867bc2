/*
 * Shows toasts on the main thread through one shared Toast that is created on first use and
 * afterwards only has its text replaced.
 */
package com.normeren.androidapp.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(final Context context, final String text, final int duration) {
        if (context != null) {

            // Posting to the main looper lets callers on any thread show a toast.
            Handler toastHandler = new Handler(Looper.getMainLooper());
            toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first call's context and duration stay with the shared toast; later
                    // calls change only the text.
                    if (toast == null) {
                        toast = Toast.makeText(context,
                                text, duration);

                    } else {
                        toast.setText(text);

                    }
                    toast.show();
                }
            });
        }

    }

    public static void showToast(Context context, int code, int duration) {
        if (context != null) {
            String text = "";
            // A missing resource id is logged and a fixed fallback message is shown instead of
            // throwing.
            try {
                text = context.getString(code);
            } catch (Exception e) {
                LogUtils.e("showToast code " + code + " not found");
                LogUtils.e(e.getMessage());
                text = "未知错误";
            }
            ToastUtil.showToast(context, text, duration);
        }
    }

    public static void noConnectToast(Context context) {
        ToastUtil.showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT
        );
    }
}
