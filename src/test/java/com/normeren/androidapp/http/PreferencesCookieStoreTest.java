/*
 * Tests that PreferencesCookieStore persists cookies and matches them to URLs. Every store is
 * built fresh on the same context, so a cookie added through one instance must be seen by a later
 * one. getCookie returns only the cookies whose host and path fit the requested URL.
 */
package com.normeren.androidapp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesCookieStoreTest {

    private static final String LOGIN = "http://127.0.0.1:8090/v2_user/login?ysx_api_version=2.0";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cookiesOutliveTheStoreAndGoOnlyWhereTheyMatch() {
        new PreferencesCookieStore(context).addCookie(LOGIN, "sid=abc; Path=/");
        // Each cookie is added through its own throwaway instance, so the store below can see them
        // only through saved preferences.
        new PreferencesCookieStore(context).addCookie("http://127.0.0.1:8090/v2_anchor/entry", "area=7; Path=/v2_anchor");

        PreferencesCookieStore store = new PreferencesCookieStore(context);

        // sid has Path=/ and matches this path. area is limited to /v2_anchor, so it is left out.
        // A different host gets an empty string.
        assertEquals("sid=abc", store.getCookie("http://127.0.0.1:8090/v2_video/list", store.getCookies()));
        assertEquals("", store.getCookie("http://example.com/v2_video/list", store.getCookies()));
    }

    @Test
    public void expiredCookiesAreDropped() {
        PreferencesCookieStore store = new PreferencesCookieStore(context);
        store.addCookie(LOGIN, "sid=abc; Path=/; Max-Age=60");

        // The cookie lives 60 s; checking 120 s ahead makes it expired, and clearExpired returns
        // true.
        assertTrue(store.clearExpired(new Date(System.currentTimeMillis() + 120 * 1000)));
        assertTrue(store.getCookies().isEmpty());
        // A new instance also finds no cookies, so the removal was saved as well.
        assertTrue(new PreferencesCookieStore(context).getCookies().isEmpty());
    }
}
