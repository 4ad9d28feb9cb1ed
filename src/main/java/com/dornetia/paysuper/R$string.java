package com.dornetia.paysuper;

/**
 * String ids use type byte 0x0b; each must match a string resource entry.
 */
public final class R$string {
    public static final int cancel                              = 0x7f0b0005;
    public static final int confirm_title                       = 0x7f0b0007;
    public static final int content_description_icon            = 0x7f0b000b;
    public static final int ensure                              = 0x7f0b000f;
    public static final int processing                          = 0x7f0b0022;

    /**
     * Listed out of entry order; 0x2b sits between install_alipay (0x2a) and processing (0x2c).
     */
    public static final int redpay_android_alipay_install_msp				= 0x7f0b002b;
    public static final int redpay_android_alipay_cancel					= 0x7f0b0023;
    public static final int redpay_android_alipay_cancel_install_alipay		= 0x7f0b0024;
    public static final int redpay_android_alipay_cancel_install_msp		= 0x7f0b0025;
    public static final int redpay_android_alipay_download					= 0x7f0b0027;
    public static final int redpay_android_alipay_download_fail				= 0x7f0b0028;
    public static final int redpay_android_alipay_ensure					= 0x7f0b0029;
    public static final int redpay_android_alipay_install_alipay			= 0x7f0b002a;
    public static final int redpay_android_alipay_processing				= 0x7f0b002c;
    public static final int redpay_android_alipay_redo						= 0x7f0b002d;
    public static final int redpay_android_alipay_refresh									= 0x7f0b002e;
    
    public static final int redpay_android_alipay_confirm_title		= 0x7f0b0026;
}
