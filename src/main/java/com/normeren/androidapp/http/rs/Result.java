/*
 * Generic wrapper for a server reply, holding an integer code, a payload of type T and a message
 * string, with helpers that interpret them. isSuccess treats code 1 as success. isEmpty inspects
 * the payload. getMsg turns the code into a localized string resource, and returns null when no
 * Context is given.
 */
package com.normeren.androidapp.http.rs;

import android.content.Context;

import com.normeren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class Result<T> {
	private int result_code;
	private T result_data;
	private String result_mag;

	/**
	 * A null payload is empty. A List, or a ResultList whose inner list is null or has no items,
	 * is empty when it holds nothing. Any other non-null payload counts as not empty.
	 */
	public final boolean isEmpty() {
		boolean isEmpty = true;
		T data = getResult_data();
		if (data != null) {
			if (data instanceof List) {
				@SuppressWarnings("rawtypes")
				List list = (List) data;
				isEmpty = list.size() == 0;
			} else if (data instanceof ResultList) {
				ResultList<?> resutList = (ResultList<?>) data;
				ArrayList<?> list2 = resutList.getResult();
				isEmpty = (list2 == null || list2.size() == 0);
			} else {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	public boolean isSuccess() {
		return result_code == 1;
	}
	
	public boolean isNetworkErr() {
		return result_code == 99999;
	}
	
	public String getMsg(Context context){
		String msg;
		if(context==null){
			msg=null;
		}else{
			// Looks up a string resource named "code_" plus the code, so code 404 gives
			// "code_404". getIdentifier returns 0 when no such resource exists, and then the
			// code_500 string is used instead.
			int resId=context.getResources().getIdentifier("code_"+result_code, "string", context.getPackageName());
			if(resId>0){
				msg=String.format(context.getResources().getString(resId));
			}else{
				msg=context.getString(R.string.code_500);
			}
		}
		
		return msg;
	}
	
	public int getResult_code() {
		return result_code;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public T getResult_data() {
		return result_data;
	}

	public void setResult_data(T result_data) {
		this.result_data = result_data;
	}

	public String getResult_mag() {
		return result_mag;
	}

	public void setResult_mag(String result_mag) {
		this.result_mag = result_mag;
	}

	@Override
	public String toString() {
		return "Result [result_code=" + result_code + ", result_data="
				+ result_data + ", result_mag=" + result_mag + "]";
	}

}
