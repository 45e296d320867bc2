/*
 * Wraps a Volley string request whose form body is either the caller's parameters turned into
 * strings or, for URLs carrying the ysx_api_version=2.0 query, one AES-encrypted JSON field built
 * from device and channel fields plus those parameters. Cookies from Set-Cookie response headers
 * go into one store shared by every instance and return as a Cookie header on later requests. In
 * encrypted mode the "result" field of a 200 reply is decrypted before the text reaches the
 * listener, which also receives errors. The retry policy allows one retry, and Volley's
 * DefaultRetryPolicy gives it 20000 + 20000 × 1.0 = 40000 ms.
 */
package com.normeren.androidapp.http;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.normeren.androidapp.http.rs.Result;
import com.ZaldaTo.common.AES;
import com.normeren.androidapp.tools.ArrayUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class GameShowRequest<T, V extends Result<T>> extends com.android.volley.Request<String> {

    private static final String SET_COOKIE = "Set-Cookie";
    private static final String COOKIE = "Cookie";
    /**
     * Static, so every request reads and writes one store; the first instance built with a
     * non-null context creates it.
     */
    private static PreferencesCookieStore cookieStore;
    public static final String AES_KEY = "REPLACE_WITH_KEY";
    private Map<String, String> mRequestBody;

    /**
     * Set only in the encrypted branch of the constructor; parseNetworkResponse decrypts replies
     * only when it is true.
     */
    private boolean isEncrypted = false;
    private Context mContext;

    private Response.Listener<String> mListener;

    public GameShowRequest(Context context, int method, String url, Map<String, ?> params, ResponseListener<T, V> listener) {
        // The listener goes to super as the error listener and is also kept as the success
        // listener, so one object gets both outcomes.
        super(method, url, listener);
        mContext = context;
        mListener = listener;

        // The match is on the literal text, so the version must be the first query parameter for
        // this branch to run.
        if (url.contains("?ysx_api_version=2.0")) {
            Map<String, Object> body = new HashMap<>();
            body.put("ysx_ua", AndroidUtils.getPhoneInfo());
            body.put("ysx_os", "1");
            body.put("ysx_appid", "YOUR_YSX_APP_ID");
            body.put("ysx_appkey", "YOUR_YSX_APP_KEY");

            body.put("channel_key", GPreferencesUtils.getString(context, "channelKey"));
            body.put("channel_id", GPreferencesUtils.getString(context, "channelId"));
            body.put("ysx_version", AndroidUtils.getAppVersionName(mContext));
            body.put("ysx_version_code",
                    String.valueOf(AndroidUtils.getAppVersionCode(mContext)));
            body.put("umeng_channel_key", AnalyticsConfig.getChannel(mContext));

            // Caller entries are put after the fixed fields, so a caller key such as ysx_os
            // replaces the default value.
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .create();

            String json = gson.toJson(body);
            String encryted = AES.encrypt(AES_KEY, json);

            // The server gets one form field, encrypt, holding the cipher text of the whole JSON
            // map.
            mRequestBody = new HashMap<>();
            mRequestBody.put("encrypt", encryted);

            isEncrypted = true;
        } else {
            mRequestBody = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null" rather than dropping
                    // the key.
                    mRequestBody.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        // 20s超时， 一次重连
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));

        if (cookieStore == null && mContext != null) {
            cookieStore = new PreferencesCookieStore(mContext);
        }
    }

    public GameShowRequest(Context context, String url, Map<String, ?> params, ResponseListener<T, V> listenerr) {
        this(context, Method.POST, url, params, listenerr);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Matching by lowercase prefix catches the header name in any letter case.
        for (String key : response.headers.keySet()) {
            if (key.toLowerCase().startsWith(SET_COOKIE.toLowerCase())) {
                String header = response.headers.get(key);
                if (cookieStore != null) {
                    cookieStore.addCookie(getUrl(), header);
                }
            }
        }

        Response<String> result ;
        try {
            String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // A non-200 status or an empty body passes through as it is, and so does the raw body
            // when the JSON has no result text.
            if (isEncrypted && response.statusCode == 200 && !TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                SimpleResult simpleResult = gson.fromJson(str, SimpleResult.class);
                if (!TextUtils.isEmpty(simpleResult.getResult())) {
                    str = AES.decrypt(AES_KEY, simpleResult.getResult());
                }
            }
            String realJson = str;
            result = Response.success(realJson, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers;
        if (cookieStore != null) {
            Date date = new Date();
            // Cookies are cleared as of the current time before the list is read.
            cookieStore.clearExpired(date);
            List<Cookie> cookies = cookieStore.getCookies();
            // When cookies remain, the map holds only the Cookie header built for this URL;
            // headers from super are not merged in.
            if (ArrayUtils.isEmpty(cookies) == false) {
                headers = new HashMap<>();
                String cookie = cookieStore.getCookie(getUrl(), cookies);
                headers.put(COOKIE, cookie);
            } else {
                headers = super.getHeaders();
            }
        } else {
            headers = super.getHeaders();
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley's getBody form-encodes this map, so an encrypted request sends just
        // encrypt=<cipher text>.
        return mRequestBody;
    }

    /**
     * Gson fills result by field name from the JSON of an encrypted reply.
     */
    private class SimpleResult {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
