// Stand-in for Alipay's PayTask: answers "6001" (not paid) unless a test sets another result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static String lastOrderInfo;
    private static Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    // for tests only
    public static void setResultForTest(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        // A fixed answer here, whereas Alipay's PayTask reports what the user actually did.
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
