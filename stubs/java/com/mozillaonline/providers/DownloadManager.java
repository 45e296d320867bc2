/*
 * Stand-in for the mozillaonline download provider library (com.mozillaonline.providers), which
 * no registry serves. Written from the app's callers (tools.DownloadUtils, ForumActivity,
 * GameHeaderView) with only the members they call. The downloads themselves are handed on to
 * the platform's android.app.DownloadManager through this package's DownloadProvider, so ids,
 * status values, the cursor's "status" / "local_uri" columns and the
 * android.intent.action.DOWNLOAD_COMPLETE broadcast are the platform's.
 */
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class DownloadManager {
    public static final int STATUS_PENDING = android.app.DownloadManager.STATUS_PENDING;
    public static final int STATUS_RUNNING = android.app.DownloadManager.STATUS_RUNNING;

    private final ContentResolver mResolver;
    private final Uri mUri;

    /** The downloads of the app {@code packageName}, reached through its DownloadProvider. */
    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mUri = Uri.parse("content://" + packageName + ".downloads");
    }

    /** Starts the download and returns its id. */
    public long enqueue(Request request) {
        return mResolver.call(mUri, "enqueue", null, request.mExtras).getLong("id");
    }

    /** The downloads the query selects, with the platform download manager's columns. */
    public Cursor query(Query query) {
        return mResolver.query(mUri, null, null, query.mIds, null);
    }

    public static class Request {
        final Bundle mExtras = new Bundle();

        public Request(Uri uri) {
            mExtras.putString("uri", uri.toString());
        }

        public Request setTitle(CharSequence title) {
            mExtras.putCharSequence("title", title);
            return this;
        }

        /** Saves into the public directory {@code dirType}; a sub path ending in "/" takes the url's file name. */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            mExtras.putString("dirType", dirType);
            mExtras.putString("subPath", subPath);
            return this;
        }

        public Request setMimeType(String mimeType) {
            mExtras.putString("mimeType", mimeType);
            return this;
        }
    }

    public static class Query {
        String[] mIds;

        public Query setFilterById(long... ids) {
            mIds = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                mIds[i] = String.valueOf(ids[i]);
            }
            return this;
        }
    }
}
