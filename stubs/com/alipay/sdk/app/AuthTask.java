// Stand-in for Alipay's AuthTask: answers a successful sign-in.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public static String lastAuthInfo;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        lastAuthInfo = authInfo;
        Map<String, String> result = new HashMap<>();
        // Always 9000 here; Alipay's real answer depends on the user.
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=stub_auth_code&user_id=stub_user_id");
        result.put("memo", "");
        return result;
    }
}
