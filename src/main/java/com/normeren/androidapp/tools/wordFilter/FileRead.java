/*
 * Fetches the sensitive-word list from the web host over HTTP on the calling thread and returns
 * its non-blank lines, trimmed. A non-200 status or any exception yields null, so callers can tell
 * a failed fetch from an empty list.
 */
package com.normeren.androidapp.tools.wordFilter;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileRead {

    /**
     * The sensitive-word list on the web host: UTF-8 text, one word a line.
     */
    private static final String WORDS_URL = Constants.WAP_HOST + "/sensitive_words.txt";

    /**
     * Downloads the sensitive words (blocking); null when the list cannot be had.
     */
    public static List<String> readNetworkFile() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(WORDS_URL).openConnection();
            // A stalled connect or read fails after 20 seconds instead of blocking the caller
            // indefinitely.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            List<String> words = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank and whitespace-only lines are dropped and kept lines are stored trimmed,
                // so "  foo " becomes "foo".
                if (line.trim().length() > 0) {
                    words.add(line.trim());
                }
            }
            reader.close();
            return words;
        } catch (Exception e) {
            LogUtils.w(e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
