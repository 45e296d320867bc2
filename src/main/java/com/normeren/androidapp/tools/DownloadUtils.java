/*
 * Wraps a content-provider download manager for fetching APK files. startDownloadApk enqueues a
 * download and returns its id, the two query methods look that id up for status or local location,
 * and the receiver helpers listen for the completion broadcast. Each call builds its own manager
 * from the context's content resolver and package name, so no state is kept between calls. A
 * caller enqueues, registers a receiver, queries status and path when the broadcast arrives, then
 * unregisters.
 */
package com.normeren.androidapp.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.mozillaonline.providers.DownloadManager;
import com.normeren.androidapp.R;

/**
 * 下载工具类
 */
public class DownloadUtils {
    private static final String TAG = DownloadUtils.class.getSimpleName();

    public static long startDownloadApk(Context context, DownloadInfo downloadInfo) throws IllegalArgumentException {
        // A null downloadInfo fails here with a NullPointerException before any check.
        LogUtils.d(TAG, "---------downloadInfo : " + downloadInfo.toString());
        long result = -1;
        // An empty or null URL returns -1 with no toast and no request; otherwise the result is
        // the id returned by enqueue.
        if (TextUtils.isEmpty(downloadInfo.url)) {
            return result;
        }
        ToastUtil.showToast(context.getApplicationContext(), "开始下载", 1);

        DownloadManager downloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
        String downloadUrl = downloadInfo.url;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse
                (downloadUrl));

        // Only a null title falls back to the default string resource; an empty title is kept as
        // it is.
        String downLoadTitle = downloadInfo.title == null ? context.getString(R.string
                .download_default_title) : downloadInfo.title;
        request.setTitle(downLoadTitle);
        // Saves into the public downloads directory and marks the file as an Android package.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
        request.setMimeType("application/vnd.android.package-archive");
        result = downloadManager.enqueue(request);
        return result;
    }

    public static int queryDownloadStatus(Context context, long result) {
        // Stays 0 when no row matches the id or the query throws SQLiteException.
        int status = 0;
        DownloadManager downloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
        DownloadManager.Query query = null;
        Cursor c = null;
        try {
            query = new DownloadManager.Query();
            query.setFilterById(result);
            c = downloadManager.query(query);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                status = c.getInt(c.getColumnIndex("status"));
            }
        } catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        } finally {
            // The cursor is closed in finally so it is released both on success and after
            // SQLiteException.
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    public static String queryDownloadPath(Context context, long result) {
        // Null when no row matches or the query fails; otherwise the value of the local_uri column
        // of the first row.
        String uri = null;
        DownloadManager downloadManager = new DownloadManager(context.getContentResolver
                (), context.getPackageName());
        DownloadManager.Query query = null;
        Cursor c = null;
        try {
            query = new DownloadManager.Query();
            query.setFilterById(result);
            c = downloadManager.query(query);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                uri = c.getString(c.getColumnIndex("local_uri"));
            }
        } catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return uri;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // Each registration here has to be undone with unRegisterReceiver on the same context.
        context.registerReceiver
                (receiver,
                        new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
                );
    }

    /**
     * Input for startDownloadApk. The outer class reads the private fields directly, and content
     * is used only by toString.
     */
    public static class DownloadInfo {
        private String title;
        private String content;
        private String url;

        public DownloadInfo( String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        @Override
        public String toString() {
            return "DownloadInfo [title=" + title + ", content=" + content + ", url=" + url + "]";
        }

    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {

        context.unregisterReceiver(receiver);
    }

}
