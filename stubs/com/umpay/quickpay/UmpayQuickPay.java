/*
 * Stand-in for the UMPay quick-pay SDK (a billing service): it takes no payment and hands the
 * activity an unpaid result at once (umpResultCode "1001", not "0000").
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class UmpayQuickPay {
    static final int RESULT_CODE = 88888;

    public static void requestPayWithBind(final Activity activity, String tradeNo, String cardType,
            String bankName, String userId, UmpPayInfoBean bindInfo, final int requestCode) {
        final Intent data = new Intent();
        data.putExtra("umpResultCode", "1001");
        data.putExtra("umpResultMessage", "支付未完成");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, RESULT_CODE, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
