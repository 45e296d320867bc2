/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), which no registry serves. Written
 * from the app's callers (tools.ShareUtils, ui.LoginActivity, ui.VideoInforActivity,
 * ui.PlayerInfoActivity, http.Request, wxapi.WXEntryActivity) with only the members they use. A
 * plain stand-in for the share and sign-in service: it reports the platform's answer through the
 * app's listeners, and that answer comes from a setting (see UMSocialService).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Share and sign-in. A platform's app counts as installed when the Java system property
 * "umeng.socialize.&lt;PLATFORM&gt;" (e.g. "umeng.socialize.QQ") is set; its value is the
 * platform's answer as "key=value&amp;key=value" (URL-encoded values), e.g.
 * "openid=...&amp;access_token=...&amp;screen_name=...&amp;profile_image_url=...&amp;gender=...".
 * Unset, the app is absent (the default). Listeners hear onStart at once and the answer posted
 * to the main looper: a share completes with 200 on an installed platform and 404 otherwise;
 * sign-in completes with the answer's values on an installed platform and errs otherwise.
 */
public class UMSocialService {
    private static final int STATUS_OK = 200;
    private static final int STATUS_APP_ABSENT = 404;

    private final SocializeConfig mConfig = new SocializeConfig();
    private final Map<Class<?>, BaseShareContent> mShareMedia = new HashMap<Class<?>, BaseShareContent>();
    private final List<SocializeListeners.SnsPostListener> mListeners = new ArrayList<SocializeListeners.SnsPostListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    /** The content to post to the content's platform; replaces the earlier one of that kind. */
    public void setShareMedia(BaseShareContent media) {
        mShareMedia.put(media.getClass(), media);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The share panel: the user picks the first platform offered (Sina, the platforms whose
     * handler was added, less those removed) whose app is installed, else the first offered.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        // No panel appears and forceLogin has no effect here, unlike the real SDK, which shows the
        // panel on the activity.
        SHARE_MEDIA picked = null;
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            boolean offered = !mConfig.mRemoved.contains(platform)
                    && (platform == SHARE_MEDIA.SINA || UMSsoHandler.isAdded(platform));
            if (offered && (picked == null || answer(platform) != null)) {
                picked = platform;
                if (answer(platform) != null) {
                    break;
                }
            }
        }
        if (picked != null) {
            share(picked, new ArrayList<SocializeListeners.SnsPostListener>(mListeners));
        }
    }

    /** Posts to one platform with no panel. */
    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
        listeners.add(listener);
        share(platform, listeners);
    }

    /**
     * This stub never calls onCancel; the real SDK does when the user cancels sign-in.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> answer = answer(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    listener.onError(new SocializeException(platform + " app is not installed"), platform);
                } else {
                    Bundle value = new Bundle();
                    for (Map.Entry<String, String> entry : answer.entrySet()) {
                        value.putString(entry.getKey(), entry.getValue());
                    }
                    listener.onComplete(value, platform);
                }
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, String> answer = answer(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    listener.onComplete(STATUS_APP_ABSENT, null);
                } else {
                    listener.onComplete(STATUS_OK, new HashMap<String, Object>(answer));
                }
            }
        });
    }

    private void share(final SHARE_MEDIA platform, final List<SocializeListeners.SnsPostListener> listeners) {
        for (SocializeListeners.SnsPostListener listener : listeners) {
            listener.onStart();
        }
        // Nothing is posted: the content from setShareMedia is not read, and the status depends
        // only on the setting.
        final int status = answer(platform) != null ? STATUS_OK : STATUS_APP_ABSENT;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener listener : listeners) {
                    listener.onComplete(platform, status, new SocializeEntity());
                }
            }
        });
    }

    /** The platform's answer from the setting, or null when its app is absent. */
    private static Map<String, String> answer(SHARE_MEDIA platform) {
        String setting = System.getProperty("umeng.socialize." + platform.name());
        if (setting == null) {
            return null;
        }
        Map<String, String> answer = new LinkedHashMap<String, String>();
        for (String pair : setting.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    answer.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return answer;
    }
}
