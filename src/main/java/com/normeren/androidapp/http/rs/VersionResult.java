/*
 * Typed server reply whose payload is a single VersionInfo object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.VersionInfo;

public class VersionResult extends Result<VersionInfo> {

}
