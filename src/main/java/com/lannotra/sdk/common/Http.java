/*
 * Runs HTTP GET requests on a three-thread pool and hands each outcome to a Response callback on
 * the main thread of the given Context. A get call sorts and encodes the parameters into a query
 * string, optionally signed with an MD5 "sign" value. It then calls request, which opens a
 * proxy-free HttpURLConnection, returns the UTF-8 body for status 200 or 201, and otherwise throws
 * an HttpApiException tagged with a reason. IO failures are classified by processCommonIOException
 * using the current connectivity, and every opened connection is disconnected in a finally block.
 */
package com.lannotra.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Http {
    private enum Method {
        GET
    }
    /**
     * Used as both connect and read timeout, in milliseconds, so each phase may take up to 30
     * seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Shared by all requests of this instance; with three threads busy, further requests queue
     * until one is free.
     */
    private final Executor mThreadPool;

    private Context mContext;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker finished the
     * request.
     */
    private final Handler mHandler;
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * ctx must not be null, since its main looper is read here; it is also kept for connectivity
     * checks when an IO failure occurs.
     */
    public Http(Context ctx) {
        // 线程池
        mThreadPool = Executors.newFixedThreadPool(3);

        this.mContext = ctx;
        this.mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Returns at once; the request runs on the pool, and exactly one of responseSuccess or
     * responseFailure is posted for each HttpApiException-or-success outcome.
     */
    public void get(final String url, final Map<String, String> params,
                    final Response<String, HttpApiException> response) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    responseSuccess(response, request(joinParams(url, toParamString(params)), Method.GET, null));
                } catch (HttpApiException e) {
                    responseFailure(response, e);
                }
            }
        });
    }

    private String joinParams(String apiCall, String query) {
        return !TextUtils.isEmpty(query) ? apiCall + "?" + query : apiCall;
    }

    /**
     * 键值对组装成queryString
     */
    private String toParamString(Map<String, String> params) {
        String queryString = "";
        if (params == null || params.size() == 0) {
            return queryString;
        }

        String[] keys = new String[params.size()];
        params.keySet().toArray(keys);
        // Sorting makes the order stable, which the signed overload relies on for a repeatable
        // digest; e.g. {b:"x y", a:"1"} gives "a=1&b=x%20y". Keys themselves are not encoded.
        Arrays.sort(keys);
        for (String key : keys) {
            /**VALUE字符转义*/
            queryString += "&" + key + "=" + Uri.encode(params.get(key));
        }
        // At least one key was added, so the string is non-empty and always starts with the extra
        // "&".
        return queryString.substring(1);/**去掉多余的&*/
    }
    /**
     * 在queryString后追加sign签名
     */
    private String toParamString(Map<String, String> params, String appKey) {
        String queryString = toParamString(params);
        if (!TextUtils.isEmpty(queryString)) {
            queryString += "&sign=" + md5(queryString + "&appkey=" + appKey);
        }
        return queryString;
    }
    private String md5(String content) {
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            /**生成MD5的摘要*/

            md5Digest.update(content.getBytes());

            byte[] digestArray = md5Digest.digest();

            StringBuilder digestBuilder = new StringBuilder();
            for (byte digest : digestArray) {
                // Masking turns the signed byte into 0 to 255; values below 16 get a leading zero
                // so each byte gives two hex digits, e.g. 0x0a becomes "0a", for a 32-character
                // lowercase result.
                int uByte = digest & 0xff;
                if (uByte < 16)
                    digestBuilder.append("0");     /**不足则补零*/
                digestBuilder.append(Integer.toHexString(uByte));
            }
            return digestBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            /**Android支持MD5,不要紧*/
            throw new IllegalStateException("Android SHOULD support md5.");
        }
    }
    /**
     * Posting instead of calling directly moves onSuccess onto the main thread, after the worker
     * has already released the connection.
     */
    private void responseSuccess(final Response<String, HttpApiException> response, final String responseData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSuccess(responseData);
            }
        });
    }

    private void responseFailure(final Response<String, HttpApiException> response, final HttpApiException exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onFailure(exception);
            }
        });
    }

    /**
     * Same flow as the unsigned get, but the query gets a sign parameter computed with appKey.
     */
    public void get(final String url, final Map<String, String> params, final String appKey,
                    final Response<String, HttpApiException> response) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    responseSuccess(response, request(joinParams(url, toParamString(params, appKey)), Method.GET, null));
                } catch (HttpApiException e) {
                    responseFailure(response, e);
                }
            }
        });
    }
    /**
     * HttpApiExceptions thrown inside the inner try are not IOExceptions, so they pass through
     * unchanged, while IO failures from reading either stream are reclassified below.
     */
    private String request(String url, Method method, Map<String, String> requestHeaders) throws HttpApiException {
        HttpURLConnection connection = null;
        try {
            // Stays -1 when the failure comes before a status was read, so the message passed on
            // reads "Status code: -1"; processCommonIOException uses it only when no network is
            // connected.
            int responseCode = -1;
            try {
                connection = newHttpURLConnection(url, method.toString().toUpperCase(), requestHeaders);
                responseCode = getStatusCode(connection);
                if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_CREATED == responseCode) {
                    return getString(connection.getInputStream());
                } else if (HttpURLConnection.HTTP_UNAUTHORIZED == responseCode) {
                    throw new HttpApiException("Unauthorized.").
                            setReason(HttpApiException.REASON_UNAUTHORIZED);
                } else {
                    InputStream errorStream = connection.getErrorStream();
                    throw new HttpApiException("Status code: " + responseCode + " Error: " + (errorStream != null ? getString(errorStream) : "")).
                            setReason(HttpApiException.REASON_SERVER_ERROR);
                }
            } catch (IOException e) {
                throw processCommonIOException(e, "Status code: " + responseCode);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    private HttpURLConnection newHttpURLConnection(String url, String method,
                                                   Map<String, String> requestHeaders) throws HttpApiException {
        try {
            // NO_PROXY makes the connection bypass any system proxy settings.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);


            connection.setRequestMethod(method);
            connection.setConnectTimeout(this.timeout);/**网路超时*/
            connection.setReadTimeout(this.timeout);/**流超时*/
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            return connection;
        } catch (MalformedURLException e) {
            throw new HttpApiException("Illegal url: url" + e).
                    setReason(HttpApiException.REASON_ILLEGAL_URL);
        } catch (ProtocolException e) {
            // Method holds only GET, which setRequestMethod accepts, so this branch is not reached
            // with the current enum.
            throw new IllegalStateException();
        } catch (IOException e) {
            throw processCommonIOException(e, null);
        }
    }
    private int getStatusCode(HttpURLConnection connection) throws HttpApiException {
        int statusCode;
        try {
            statusCode = connection.getResponseCode();
        }  catch (IOException e) {
            /**认证质询缺失的异常视为401*/
            if ("Received authentication challenge is null".equals(e.getMessage())
                    || "No authentication challenges found".equals(e.getMessage())) {
                statusCode = 401;
            } else {
                // Any other failure to read the status is classified by network state, the same
                // way as failures elsewhere.
                throw processCommonIOException(e, null);
            }
        }
        return statusCode;
    }
    private String getString(InputStream is) throws HttpApiException {
        StringBuilder responseBuilder = new StringBuilder();
        try {
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");

            // Reads up to 64K characters per pass until end of stream; the whole body is held in
            // memory as one string.
            char[] buffer = new char[64 * 1024];
            int readCount = -1;
            while ((readCount = reader.read(buffer)) != -1) {
                responseBuilder.append(buffer, 0, readCount);
            }
        } catch (UnsupportedEncodingException e) {
            throw new HttpApiException("Unsupported encoding.", e).
                    setReason(HttpApiException.REASON_SERVER_ERROR);
        } catch (IOException e) {
            throw processCommonIOException(e, null);
        }
        return responseBuilder.toString();
    }
    /**
     * The reason comes from connectivity at failure time, not from the exception type: with no
     * connected network it is REASON_NETWORK_DISCONNECTED and the message is msgForServerError
     * when non-empty, else REASON_SERVER_ERROR with "Server error.". Reading the active network
     * needs the network-state permission.
     */
    private HttpApiException processCommonIOException(IOException e, String msgForServerError) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new HttpApiException(!TextUtils.isEmpty(msgForServerError) ? msgForServerError : "Network disconnected.", e).
                    setReason(HttpApiException.REASON_NETWORK_DISCONNECTED);
        } else {
            return new HttpApiException("Server error.", e).setReason(HttpApiException.REASON_SERVER_ERROR);
        }
    }

    /**
     * Inner, not static, so instances are created through an Http instance; the reason is kept
     * apart from the message, and setReason returns the same exception so it can be built and
     * thrown in one expression.
     */
    public class HttpApiException extends Exception {
        private String mReason;

        public HttpApiException() {
        }

        public HttpApiException(String detailMessage) {
            super(detailMessage);
        }

        public HttpApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public HttpApiException(Throwable throwable) {
            super(throwable);
        }

        public static final String REASON_UNAUTHORIZED = "Unauthorized.";
        public static final String REASON_SERVER_ERROR = "Server error.";
        public static final String REASON_ILLEGAL_URL = "Illegal url";
        public static final String REASON_NETWORK_DISCONNECTED = "Network disconnected.";
        public static final String REASON_REQUEST_TIMEOUT = "Request timeout.";


        public HttpApiException setReason(String reason) {
            this.mReason = reason;
            return this;
        }

        public String getReason() {
            return mReason;
        }
    }


    private static final int STATUS_OK = 200;
    private static final int STATUS_CREATED = 201;
    private static final int STATUS_UNAUTHORIZED = 401;
}
