/*
 * Static helpers that wrap Android services and APIs: unit conversion between dp and pixels,
 * device and app identity, network state, JSON detection, storage space, media duration and
 * thumbnails, the soft keyboard, the clipboard, APK install and list height. Each method works on
 * its own; they share no state. Lookups that can fail return a fallback (null, 0 or an empty
 * string) and log the error instead of throwing.
 */
package com.ZaldaTo.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Device, screen, network, media and keyboard helpers of the app and the SDK.
 */
public class AndroidUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is
        // 16.5, plus 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px with the same rounding: 48 px at density 3.0 is 16.0, plus 0.5
        // truncates to 16 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The device as the API's ysx_ua field names it: brand, model and Android version.
     */
    public static String getPhoneInfo() {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The id of this device; apps may no longer read the phone's IMEI, so this is the Android id.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty name, rather than null, when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.w(e);
            return null;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null both when the connectivity service is missing and when no network is active; every
        // caller below treats that as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Requires both a live connection and the Wi-Fi type, so any other connection type returns
        // false here and in isMobileNetwork.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when the text is a JSON object or array.
     */
    public static boolean isJson(String text) {
        // Tries an object first and falls back to an array; text that neither parser accepts, such
        // as a bare number, yields false.
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space of the external storage in MB.
     */
    public static float getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long product avoids int overflow before the float division: 1,000,000 free blocks of
        // 4096 bytes is 4,096,000,000 bytes, or 3906.25 MB.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024f * 1024f);
    }

    /**
     * Length of a video or audio file in milliseconds; 0 when it cannot be read.
     */
    public static long getMediaDurationTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file without a duration entry yields 0, the same as a read failure.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            LogUtils.w(e);
            return 0;
        } finally {
            try {
                // Released in finally so the native retriever is freed on success and on failure
                // alike.
                retriever.release();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public static long getMediaDuration(String path) {
        return getMediaDurationTime(path);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String secToString(float sec) {
        // Fractions are cut, not rounded: 3725.9 s becomes 3725, that is 1 h 2 min 5 s, formatted
        // "1:02:05", while 59.9 s gives "00:59".
        int total = (int) sec;
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int seconds = total % 60;
        // Locale.US keeps the digits ASCII whatever the device language.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Writes a frame of the video as a JPEG beside it (same name, ".jpg") and returns its path,
     * or null when no frame could be taken.
     */
    public static String createVideoThumbnail(String videoPath, boolean fullSize) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                fullSize ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.MICRO_KIND);
        if (bitmap == null) {
            return null;
        }
        int dot = videoPath.lastIndexOf('.');
        // The extension is cut only when the last dot comes after the last slash: "/x/clip.mp4"
        // gives "/x/clip.jpg", but "/a.b/clip" gives "/a.b/clip.jpg".
        String path = (dot > videoPath.lastIndexOf('/') ? videoPath.substring(0, dot) : videoPath) + ".jpg";
        FileOutputStream out = null;
        try {
            // An existing file at that path is overwritten.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (Exception e) {
            LogUtils.w(e);
            return null;
        } finally {
            // The bitmap is recycled in finally, so its memory is freed whether or not the write
            // succeeds.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    public static String getVideoThumbnail(String videoPath) {
        return createVideoThumbnail(videoPath, true);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view supplies the window token instead.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first so that the input method has a view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Opens the system installer on a downloaded APK.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Height of all the list's rows and dividers, each row measured at its wanted size.
     */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, and measure(0, 0) uses
            // UNSPECIFIED in both directions, so each row reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        // n rows have n-1 dividers: three rows of 40 px with 2 px dividers give 120 + 4 = 124.
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /**
     * Makes a list inside a scrolling parent as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list's current layout params are reused, with only the height replaced by the total.
        params.height = getTotalHeightofListView(listView);
        listView.setLayoutParams(params);
    }
}
