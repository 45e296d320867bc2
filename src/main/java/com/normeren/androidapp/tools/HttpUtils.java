/*
 * Builds one shared Apache HttpClient and turns its responses into objects with Gson.
 * getHttpClient creates a single DefaultHttpClient on first use. It runs over a thread-safe pooled
 * connection manager with http on port 80 and https on port 443, and setupHttpParams configures
 * it. Both getters are synchronized on the class, so concurrent first calls still create only one
 * client. setHeaders sets the auth, agent and form content-type headers on a request. fromResponse
 * checks the status code, unwraps a gzip body and parses the JSON into the requested type.
 */
package com.normeren.androidapp.tools;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.normeren.androidapp.exception.ResultExcetion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpUtils {
	//默认连接主机最大连接的套接字数量
	private static final int DEFAULT_HOST_CONNECTIONS = 10;
	//默认Http连接池最大连接数量
	private static final int DEFAULT_MAX_CONNECTIONS = 30;
	//默认Socket的超时时间
	public static final int DEFAULT_SOCKET_TIMEOUT = 20000;
	//默认的套接字缓存的大小
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	
	private static DefaultHttpClient httpClient;
	   
	/**
	 * Uses the 20000 ms default timeout.
	 */
	public synchronized static HttpClient getHttpClient() {
		return getHttpClient(DEFAULT_SOCKET_TIMEOUT);
	}
	
	/**
     * 获取系统的httpClient客户端
     * 
     * @return
     */
    public synchronized static HttpClient getHttpClient(int timeOut) {
        // The client is built only once, so the timeout passed on the first call is the one it
        // keeps. Later calls with another timeout get the same client unchanged.
        if (httpClient == null) {
            final HttpParams httpParams = new BasicHttpParams();
            setupHttpParams(timeOut, httpParams);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(cm, httpParams);
        }
        return httpClient;
    }
    
    /**
     * 设置Http参数
     * @param timeOut
     * @param httpParams
     */
    public static void setupHttpParams(int timeOut, HttpParams httpParams) {
        // 10000 ms is how long a request waits for a free pooled connection. The connect and read
        // timeouts below use timeOut instead.
        ConnManagerParams.setTimeout(httpParams, 10000);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
        HttpConnectionParams.setSoTimeout(httpParams, timeOut);
        // Pool limits: 10 connections per route and 30 in total.
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(
        		DEFAULT_HOST_CONNECTIONS));
        ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        // Redirects are not followed. A 3xx response therefore reaches fromResponse as it is and
        // is thrown there as a non-200 code.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpProtocolParams.setUserAgent(httpParams, "gameshow-app/android");
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);
    }
    
    /**
     * 设置Http的头信息
     * @param method
     * @param Authorization
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static void setHeaders(HttpRequestBase method, String Authorization) throws JsonSyntaxException, JsonIOException {
    	method.setHeader("Authorization", Authorization);
    	method.setHeader("User-Agent", "gameshow-app/android");
    	method.setHeader("Content-Type", "application/x-www-form-urlencoded");
    }
    
    @SuppressWarnings("unchecked")
	public static <T> T fromResponse(HttpResponse response, Class<T> type) throws ResultExcetion {
    	// A null response is thrown as code -1. Any status other than 200 is thrown with that
    	// status, e.g. 404 becomes ResultExcetion(404).
    	if (response == null)
			throw new ResultExcetion(-1);
		final HttpEntity mEntity = response == null ? null : response.getEntity();
		final int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			throw new ResultExcetion(code);
		}
		
		InputStream is = null;
        if (mEntity != null) {
            try {
                is = mEntity.getContent();
                // The match is case-insensitive, so a header value of "GZIP" is unwrapped as well.
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null) {
                    String acceptEncoding = contentEncoding.getValue();
                    if (acceptEncoding.toLowerCase().equals("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                }
                
                Gson gson = new Gson();
                // The reader uses the platform default charset. Malformed JSON throws
                // JsonSyntaxException, which is not caught here. IllegalStateException and
                // IOException are swallowed, and the method then falls through to return null.
                return gson.fromJson(new InputStreamReader(is), type);
            } catch (IllegalStateException e) {
                
            } catch (IOException e) {
                
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // nothing
                    }
                }
                try {
                    // Consuming the entity finishes reading the body, so its connection can go
                    // back to the pool for reuse.
                    mEntity.consumeContent();
                } catch (IOException e) {
                    // nothing
                }
                if (is != null && is instanceof GZIPInputStream) {
                    try {
                        ((GZIPInputStream)is).close();
                    } catch (IOException e) {
                        // nothing
                    }
                    is = null;
                }
            }
        }
        
        // Reached when there is no entity or when reading failed.
        return null;
    }
    
    /**
     * Parses an already-read body. A null string gives null, and malformed JSON throws
     * JsonSyntaxException to the caller.
     */
    public static <T> T fromResponse(String response, Class<T> type) throws JsonSyntaxException {
    	Gson gson = new Gson();
        return gson.fromJson(response, type);
    }
}
