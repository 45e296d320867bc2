/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Written
 * from the app's caller (ui.RechargeActivity) with only the members it calls. A billing
 * stand-in: it answers unpaid. Only a test's own call to setResultForTest may give another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Alipay's answer when the payment was not made (status 6001, cancelled). */
    private static final String UNPAID = "resultStatus={6001};memo={支付未完成};result={}";
    private static volatile String sTestResult;

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order; blocks, so it runs off the UI thread. Returns Alipay's answer
     * "resultStatus={..};memo={..};result={..}": unpaid unless a test set another.
     */
    public String pay(String orderInfo) {
        // orderInfo is ignored here; the real SDK pays the order through Alipay.
        String result = sTestResult;
        return result != null ? result : UNPAID;
    }

    /** For tests only: the answer pay gives from now on; null gives the unpaid one again. */
    public static void setResultForTest(String result) {
        sTestResult = result;
    }
}
