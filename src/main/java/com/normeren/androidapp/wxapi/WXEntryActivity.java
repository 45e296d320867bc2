/*
 * Empty subclass of the Umeng WeChat callback activity; all behavior is inherited.
 */
package com.normeren.androidapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
