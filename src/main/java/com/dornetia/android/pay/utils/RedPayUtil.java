package com.dornetia.android.pay.utils;

import com.alipay.sdk.pay.PayUtil;

/** RedPay's parameter and network checks: the same rules as PayUtil. */
public class RedPayUtil extends PayUtil {
}
