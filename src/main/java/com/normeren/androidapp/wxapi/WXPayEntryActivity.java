package com.normeren.androidapp.wxapi;

import com.normeren.androidapp.ui.RechargeActivity;

/**
 * Empty subclass; WeChat Pay returns to this name, and the recharge screen with its
 * active(Activity, int) comes from the inherited RechargeActivity.
 */
public class WXPayEntryActivity extends RechargeActivity {
}
