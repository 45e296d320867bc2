/*
 * Typed server reply whose payload is a single XMPPConfigureInfo object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.XMPPConfigureInfo;

public class XmppConfigResult extends Result<XMPPConfigureInfo> {

}
