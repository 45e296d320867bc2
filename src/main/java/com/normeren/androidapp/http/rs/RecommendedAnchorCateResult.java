/*
 * Typed server reply whose payload is a list of RecommendedAnchorCate items.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.RecommendedAnchorCate;

import java.util.ArrayList;

public class RecommendedAnchorCateResult extends Result<ArrayList<RecommendedAnchorCate>> {	
	
}
