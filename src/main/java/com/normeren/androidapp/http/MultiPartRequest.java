/*
 * Extends GameShowRequest with a map of files to upload; MultiPartStack checks that map and, when
 * it holds entries, sends the form fields and files together as a multipart body.
 */
package com.normeren.androidapp.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.normeren.androidapp.http.rs.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultiPartRequest<T, V extends Result<T>> extends
        GameShowRequest<T, V> {

    private Map<String, File> mMultiFiles;

    public MultiPartRequest(Context activity, int method, String url,
                            Map<String, String> params, ResponseListener<T, V> listener) {
        super(activity, method, url, params, listener);
    }

    public MultiPartRequest(Context activity, String url,
                            Map<String, String> params, ResponseListener<T, V> listenerr) {
        this(activity, Method.POST, url, params, listenerr);
    }

    /**
     * Null or nonexistent files are ignored; the map is made on first use, and a repeated key
     * replaces the earlier file.
     */
    public void addFile(String key, File value) {
        if (value != null && value.exists()) {
            if (mMultiFiles == null)
                mMultiFiles = new HashMap<String, File>();
            mMultiFiles.put(key, value);
        }
    }

    /**
     * Replaces any files added so far with the given map itself.
     */
    public void addFiles(Map<String, File> files) {
        mMultiFiles = files;
    }

    public Map<String, File> getFiles() {
        return mMultiFiles;
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public String getBodyContentType() {
        if (mMultiFiles == null || mMultiFiles.isEmpty())
            return super.getBodyContentType();
        // With files present it returns null, so MultiPartStack adds no Content-Type header and
        // the multipart entity supplies its own.
        return null;
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

}
