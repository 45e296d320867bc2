/*
 * Typed server reply whose payload is a single ReprintDetail object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.ReprintDetail;

public class ReprintResult extends Result<ReprintDetail> {
	
}
