/*
 * Stand-in for the mozillaonline download provider library (com.mozillaonline.providers), which
 * no registry serves. Not named by the app's code: it is where the stand-in DownloadManager,
 * which only has a ContentResolver, reaches a Context to hand each download to the platform's
 * android.app.DownloadManager. Declared in the manifest with the authority
 * "<package>.downloads".
 */
package com.mozillaonline.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class DownloadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private android.app.DownloadManager manager() {
        return (android.app.DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** "enqueue": starts the download the extras describe; the result holds its id as "id". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"enqueue".equals(method)) {
            return null;
        }
        Uri uri = Uri.parse(extras.getString("uri"));
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
        if (extras.containsKey("title")) {
            request.setTitle(extras.getCharSequence("title"));
        }
        if (extras.containsKey("mimeType")) {
            request.setMimeType(extras.getString("mimeType"));
        }
        String dirType = extras.getString("dirType");
        if (dirType != null) {
            String subPath = extras.getString("subPath");
            if (subPath == null || subPath.endsWith("/")) {
                subPath = (subPath == null || "/".equals(subPath) ? "" : subPath) + uri.getLastPathSegment();
            }
            request.setDestinationInExternalPublicDir(dirType, subPath);
        }
        Bundle result = new Bundle();
        result.putLong("id", manager().enqueue(request));
        return result;
    }

    /** The downloads whose ids are the selection arguments (all of the app's when there are none). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, projection, selection and sort order are ignored here, unlike in the real
        // provider.
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        if (selectionArgs != null) {
            long[] ids = new long[selectionArgs.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Long.parseLong(selectionArgs[i]);
            }
            query.setFilterById(ids);
        }
        return manager().query(query);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("downloads start with DownloadManager.enqueue");
    }

    /**
     * The real provider deletes and updates download rows; in this stub both throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
