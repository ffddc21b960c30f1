// Stand-in for Alipay's pay task: billing can't be had here, so every payment answers unpaid
// (user cancelled) unless a test's own call sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_CANCELLED = "6001";

    /** The answer to every payment; only a test sets another (9000 is paid). */
    public static String resultStatus = STATUS_CANCELLED;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores showPayLoading and answers at once; real payV2 opens Alipay's payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.d("PayTask", "payV2:orderInfo=" + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        return result;
    }
}
