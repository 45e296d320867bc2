/*
 * Typed server reply whose payload is a list of RootTool items.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.RootTool;

import java.util.ArrayList;

public class RootToolsResult extends Result<ArrayList<RootTool>> {
	
}
