/*
 * Adapts Volley string responses and errors into typed Result objects for a ResultCallback. A
 * readable body is parsed into the given Result class. An empty body, a parse exception or a
 * network error becomes a fresh instance of that class carrying an error code. The callback runs
 * once per Volley event, and its argument may be null, for example when the class cannot be
 * instantiated.
 */
package com.normeren.androidapp.http;

import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.normeren.androidapp.http.rs.Result;
import com.normeren.androidapp.tools.HttpUtils;

class ResponseListener<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {

	private static final String TAG = ResponseListener.class.getSimpleName();

	private Class<V> clazz;
	private ResultCallback<V> callback;

	public ResponseListener(Class<V> clazz, ResultCallback<V> callback) {
		this.clazz = clazz;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {

		V result = null;

		try {
			
			// An empty or null body is turned into an exception so that it gets the same
			// JSON_EXCEPTION result as malformed JSON.
			if(TextUtils.isEmpty(response)) throw new Exception(clazz.getName() + ": response is null");
			
			result = HttpUtils.fromResponse(response, clazz);
			
		} catch (Exception ex) {
			LogUtils.e(TAG, clazz.getName() + "\r\n" +LogUtils.getStackTraceString(ex));

			try {
				result = clazz.newInstance();
				result.setResult_code(ResultCode.JSON_EXCEPTION);
			} catch (InstantiationException iex) {
				LogUtils.w(TAG, clazz.getName() + "\r\n" +LogUtils.getStackTraceString(iex));
			} catch (IllegalAccessException iex) {
				LogUtils.w(TAG, clazz.getName() + "\r\n" +LogUtils.getStackTraceString(iex));
			}
		}

		if (callback != null)
			callback.onCallback(result);

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		V result = null;

		try {
			result = clazz.newInstance();

			// An HTTP status such as 404 goes straight into the result code, so server statuses
			// and ResultCode values share one field; with no response, UNKNOWN (99999) is used.
			if (error.networkResponse != null)
				result.setResult_code(error.networkResponse.statusCode);
			else
				result.setResult_code(ResultCode.UNKNOWN);

		} catch (InstantiationException iex) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(iex));
		} catch (IllegalAccessException iex) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(iex));
		}

		if (callback != null)
			callback.onCallback(result);
	}

}
