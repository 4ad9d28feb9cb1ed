package com.dornetia.android.pay;

import com.alipay.sdk.pay.PayGoods;

/** A platform the pay gateway allows, as RedPay lists it. */
public class RedPayGoods extends PayGoods {
}
