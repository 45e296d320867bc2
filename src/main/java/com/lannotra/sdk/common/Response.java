package com.lannotra.sdk.common;

/**
 * The outcome of an asynchronous call: its data on success, its reason on failure.
 */
public interface Response<S, F> {

	/**
	 * S is the type of the success data, F the type of the failure reason.
	 */
	void onSuccess(S data);

	void onFailure(F data);
}
