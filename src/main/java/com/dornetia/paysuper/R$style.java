package com.dornetia.paysuper;

/**
 * Style ids use type byte 0x0c; each must match a style in the packaged resources.
 */
public final class R$style {
    public static final int AppBaseTheme         = 0x7f0c0002;
    public static final int AppTheme             = 0x7f0c0003;
    public static final int Activity_MyDialog     = 0x7f0c0000;
    public static final int Redpay_android_alertDialog     = 0x7f0c0005;
    public static final int ump_translucent     = 0x7f0c0007;
}
