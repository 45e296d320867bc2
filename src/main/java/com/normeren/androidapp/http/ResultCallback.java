/*
 * Single-method callback through which a request's result, parsed or error, is delivered.
 */
package com.normeren.androidapp.http;

public interface ResultCallback<T> {

	public void onCallback(T result);
}
