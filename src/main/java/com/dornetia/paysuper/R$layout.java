package com.dornetia.paysuper;

/**
 * Layout ids use type byte 0x08 and are passed to setContentView or an inflater.
 */
public final class R$layout {
    public static final int redpay_android_alipay_main            = 0x7f08000b;
    public static final int redpay_android_alipay_dialog_alert    = 0x7f08000a;
    public static final int alipay_h5_main                        = 0x7f080000;
    public static final int redpay_android_alipay_title           = 0x7f08000c;
    public static final int redpay_android_pay_select             = 0x7f08000d;
    public static final int redpay_android_pay_select_adapter             = 0x7f08000e;
}
