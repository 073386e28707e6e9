/*
 * Billing stand-in for the Alipay payment SDK's PayTask. No payment service is reached: every order
 * is answered as not paid ("6001", cancelled by the user). Only a test's own call to
 * setResultStatusForTest can make it answer another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private static final String UNPAID = "6001";
    private static volatile String sTestResultStatus = null;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status the next orders are answered with; null goes back to unpaid.
     */
    public static void setResultStatusForTest(String resultStatus) {
        sTestResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i(TAG, "payV2 " + orderInfo);
        String status = sTestResultStatus != null ? sTestResultStatus : UNPAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "用户取消" : "");
        return result;
    }
}
