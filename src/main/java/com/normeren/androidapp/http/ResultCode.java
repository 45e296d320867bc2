/*
 * Shared result codes, plus a lookup that turns a code into a message from a string resource.
 */
package com.normeren.androidapp.http;

import android.content.Context;
import android.content.res.Resources;

public class ResultCode {
	/**
	 * 常见请求返回的错误code
	 */

	/** 请求成功 */
	public static final int SUCCESS = 1;

	/** 未知错误 */
	public static final int UNKNOWN = 99999;

	/** 序列化json解析错误 */
	public static final int JSON_EXCEPTION = 9999;

	/**
	 * 获取错误信息
	 */
	public static String getMsg(Context context, int code) {

		String msg = "unknown error";
		try {

			// Code 9999 looks up the resource code_9999; if it is missing, getIdentifier returns
			// 0, getString throws NotFoundException, and "unknown error" is kept.
			msg = String.format(context.getResources().getString(context.getResources().getIdentifier("code_" + code, "string", context.getPackageName())));

		} catch (Resources.NotFoundException ex) {

		}

		return msg;
	}
}
