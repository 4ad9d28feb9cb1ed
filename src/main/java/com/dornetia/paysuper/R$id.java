package com.dornetia.paysuper;

/**
 * View ids use type byte 0x07; each must match an android:id in the packaged layouts.
 */
public final class R$id {
    public static final int redpay_android_alipay_btn_refresh = 0x7f070029;
    /**
     * This id is distinct from mainView (0x7f070025), so findViewById must use the one declared in
     * the layout being searched.
     */
    public static final int redpay_android_alipay_mainView = 0x7f070031;
    public static final int redpay_android_alipay_webView = 0x7f070033;
    
    
    public static final int redpay_android_alipay_dialog_button_group = 0x7f07002a;
    public static final int redpay_android_alipay_dialog_content_view = 0x7f07002b;
    public static final int redpay_android_alipay_dialog_divider = 0x7f07002c;
    public static final int redpay_android_alipay_dialog_message = 0x7f07002d;
    public static final int redpay_android_alipay_dialog_split_v = 0x7f07002e;
    public static final int redpay_android_alipay_dialog_title = 0x7f07002f;
    public static final int redpay_android_alipay_left_button = 0x7f070030;
    public static final int redpay_android_alipay_right_button = 0x7f070032;
    
    public static final int mainView                = 0x7f070025;
    public static final int webView                 = 0x7f07004b;
    /**
     * Entry 0 of the id type.
     */
    public static final int AlipayTitle             = 0x7f070000;
    
    public static final int redpay_list = 0x7f070037;

    public static final int redpay_platform_detail = 0x7f070038;

    public static final int redpay_platform_fee = 0x7f070039;

    public static final int redpay_platform_icon = 0x7f07003a;

    public static final int redpay_platform_title = 0x7f07003b;

    public static final int redpay_android_pay_fee								= 0x7f070034;
    public static final int redpay_android_pay_icon								= 0x7f070035;
    public static final int redpay_android_pay_name								= 0x7f070036;
}
