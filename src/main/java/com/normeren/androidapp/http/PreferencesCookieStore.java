/*
 * Holds HTTP cookies in memory and mirrors them into a private shared-preferences file, so the
 * constructor reloads what earlier runs saved. Each cookie sits under the key name|domain|path,
 * stored as the Java-serialized cookie in Base64. addCookie parses one Set-Cookie value for a URL,
 * getCookie builds a request's Cookie header from a given list such as getCookies, and
 * clearExpired prunes the map and the file together.
 */
package com.normeren.androidapp.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ZaldaTo.common.utils.LogUtils;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API's cookies, kept in shared preferences so that they outlive the process. Set-Cookie
 * headers are read, and cookies matched to a URL, by browser rules.
 */
public class PreferencesCookieStore {

    private static final String COOKIE_PREFS = "gameshow_cookies";

    private final SharedPreferences mPrefs;
    /**
     * A concurrent map, so getCookies and getCookie can read while the synchronized writers change
     * it; keys match those in the preferences file.
     */
    private final Map<String, Cookie> mCookies = new ConcurrentHashMap<>();
    private final CookieSpec mSpec = new BrowserCompatSpec();

    public PreferencesCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // An entry that fails to decode is left in the file but not loaded into memory.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                mCookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * Stores the cookies of one Set-Cookie header value of a reply from url; an expired one
     * removes the stored cookie of that name, domain and path.
     */
    public synchronized void addCookie(String url, String setCookie) {
        try {
            CookieOrigin origin = origin(url);
            Date now = new Date();
            for (Cookie cookie : mSpec.parse(new BasicHeader("Set-Cookie", setCookie), origin)) {
                // validate throws for a cookie whose domain or path does not fit the origin; the
                // catch then ends the loop, so later cookies of the same header are not stored.
                mSpec.validate(cookie, origin);
                // Example: cookie sid for example.com with path / gets key sid|example.com|/, so a
                // later Set-Cookie with the same three parts replaces it.
                String key = cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
                if (cookie.isExpired(now)) {
                    mCookies.remove(key);
                    mPrefs.edit().remove(key).commit();
                } else {
                    mCookies.put(key, cookie);
                    mPrefs.edit().putString(key, encode(cookie)).commit();
                }
            }
        } catch (Exception e) {
            LogUtils.w(e);
        }
    }

    public List<Cookie> getCookies() {
        return new ArrayList<>(mCookies.values());
    }

    /**
     * The Cookie header value ("a=1; b=2") of those of the cookies that a request to url carries;
     * "" when none does.
     */
    public String getCookie(String url, List<Cookie> cookies) {
        try {
            CookieOrigin origin = origin(url);
            List<Cookie> matching = new ArrayList<>();
            for (Cookie cookie : cookies) {
                if (mSpec.match(cookie, origin)) {
                    matching.add(cookie);
                }
            }
            // The browser-compatible spec puts all matching cookies into one header, so the first
            // header's value is the whole result.
            return matching.isEmpty() ? "" : mSpec.formatCookies(matching).get(0).getValue();
        } catch (Exception e) {
            LogUtils.w(e);
            return "";
        }
    }

    /**
     * Drops the cookies expired at the date; true when there were any.
     */
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        // One editor gathers all removals and is committed only if something expired, so nothing
        // is written otherwise.
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = mCookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().isExpired(date)) {
                it.remove();
                editor.remove(entry.getKey());
                removed = true;
            }
        }
        if (removed) {
            editor.commit();
        }
        return removed;
    }

    private static CookieOrigin origin(String url) throws Exception {
        URL u = new URL(url);
        int port = u.getPort() < 0 ? u.getDefaultPort() : u.getPort();
        String path = u.getPath().length() == 0 ? "/" : u.getPath();
        return new CookieOrigin(u.getHost(), port, path, "https".equals(u.getProtocol()));
    }

    private static String encode(Cookie cookie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(cookie);
        out.close();
        // NO_WRAP keeps the text on one line; decode reads it back with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Cookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // Bad Base64, a stream error or a non-Cookie object all end in the catch and give
                // null, which the constructor skips.
                return (Cookie) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.w(e);
            return null;
        }
    }
}
