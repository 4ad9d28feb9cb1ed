/*
 * Stand-in for the Alipay SDK's PayTask (a billing service): it takes no payment and always
 * answers that the user cancelled (resultStatus 6001), so no purchase ever passes.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static final String CANCELLED = "6001";
    static final String MEMO = "用户取消";

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once with no screen; Alipay's PayTask shows one and blocks.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + CANCELLED + "};memo={" + MEMO + "};result={" + MEMO + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", MEMO);
        result.put("result", MEMO);
        return result;
    }
}
