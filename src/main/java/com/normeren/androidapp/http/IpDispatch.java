/*
 * Makes a blocking POST with an empty body to the given URL and returns the reply body as UTF-8
 * text. Any non-200 status, timeout or exception gives null, so callers must check for null and
 * must not run it on the main thread.
 */
package com.normeren.androidapp.http;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the CDN's dispatch service which node to use.
 */
public class IpDispatch {

    /**
     * Posts an empty body to the url (blocking) and returns the reply as UTF-8 text, or null.
     */
    public static String post(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Opening and closing the output stream sends the empty body before the status is
            // read.
            connection.getOutputStream().close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.w(e);
            return null;
        } finally {
            // Runs on every path, including the early null return and the exception, so the
            // connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
