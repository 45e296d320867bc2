/*
 * Keeps one shared OkHttp client for blocking requests and adds the device and app identification
 * fields that requests carry to a parameter map. It also unwraps responses whose "result" field is
 * encrypted. The identification values come from AndroidUtils and from PreferencesUtils entries
 * such as "appId" and "channelKey".
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.AES;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {

    private static final String RESULT_DATA = "result_data";
    private static final String RESULT = "result";
    private static final String RESULT_CODE = "result_code";
    public static final int DEFAULT_TIMEOUT = 60;

    // 重试次数
    private static final int RETRY_COUNT = 3;

    private static final int DEFAULT_HOST_CONNECTIONS = 10;
    private static final int DEFAULT_MAX_CONNECTIONS = 30;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
    private static final int DEFAULT_SOCKET_TIMEOUT = 120;

    /**
     * One client instance shared by all calls to execute, so they reuse its connection pool.
     */
    private static final OkHttpClient sOkHttpClient = new OkHttpClient();

    public static Response execute(Request req) throws IOException {
        // Synchronous: blocks the calling thread until the response arrives and throws IOException
        // on network failure.
        return sOkHttpClient.newCall(req).execute();
    }

    private static void addCommonParams(Context context, HashMap<String,String> params) {
        // A null map is ignored. Existing entries with the same keys are overwritten.
        if (params != null) {
            params.put("ysx_ua", AndroidUtils.getPhoneInfo());
            params.put("ysx_os", "1");
            params.put("udid", AndroidUtils.getAndroidId(context));
            params.put("app_id", PreferencesUtils.getString(context, "appId"));
            params.put("app_key", PreferencesUtils.getString(context, "appKey"));
            params.put("channel_id", PreferencesUtils.getString(context, "channelId"));
            params.put("channel_key", PreferencesUtils.getString(context, "channelKey"));
            params.put("ysx_version", "sdk_V1.0.21_1522");
        }
    }

    /**
     * Differs from addCommonParams: this sends the app id and key under "ysx_appid" and
     * "ysx_appkey" and adds no "udid".
     */
    public static void addParams(Context context, HashMap<String,String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("ysx_ua", AndroidUtils.getPhoneInfo());
        params.put("ysx_os", "1");
        params.put("ysx_appid", PreferencesUtils.getString(context, "appId"));
        params.put("ysx_appkey", PreferencesUtils.getString(context, "appKey"));
        params.put("channel_key", PreferencesUtils.getString(context, "channelKey"));
        params.put("channel_id", PreferencesUtils.getString(context, "channelId"));
        params.put("ysx_version", "sdk_V1.0.21_1522");
    }

    // 解密数据
    public static String DecString(String data) {
        // Null or empty input gives null. Otherwise the input is parsed as JSON and its "result"
        // string is decrypted. If "result" is empty, the input is returned unchanged, so
        // {"result":""} comes back as is. Input that is not JSON, or that has no "result" key,
        // makes getString throw JSONException, which is logged before the raw input is returned.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String decodeInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resultData = jsonObject.getString(RESULT);
            if (!TextUtils.isEmpty(resultData)) {
                decodeInfo = AES.decrypt("YOUR_AES_KEY", resultData);
            }
            return !TextUtils.isEmpty(resultData) ? decodeInfo : data;
        } catch (JSONException e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
        return data;
    }

}
