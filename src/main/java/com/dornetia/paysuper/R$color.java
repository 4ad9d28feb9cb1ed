package com.dornetia.paysuper;

/**
 * Color resources
 */
public final class R$color {

    /** 预定义颜色资源： 灰色字体颜色 */
    public static final int TextColorGray          = 0x7f040001;

    /** 预定义颜色资源： 黑色字体颜色 */
    public static final int TextColorBlack         = 0x7f040000;

    /**
     * Each id must match the packaged resource table. The layout is 0xPPTTEEEE: 0x7f is the app
     * package, 0x04 the color type, and 0x0003 the entry.
     */
    public static final int ToastBgColor          = 0x7f040003;

    public static final int TextColorWhite         = 0x7f040002;

    /** 预定义颜色资源： 二级按钮颜色 */
    public static final int secondbtntextColor     = 0x7f04001d;

    public static final int btnColor               = 0x7f040010;

    public static final int textColorforItemTitle  = 0x7f04001f;

    /** 预定义颜色资源： 背景颜色 */
    public static final int bgColor                = 0x7f04000e;

    public static final int textColorforCheckBox   = 0x7f04001e;

	/**
	 * The entry index, not the field order here, decides the id; 0x21 is entry 33.
	 */
	public static final int ump_translucent_background = 0x7f040021;

    public static final int redpay_android_alipay_dialog_tiltle_blue = 0x7f04001c;

    public static final int downLoadBackPressed    = 0x7f040014;
    public static final int downLoadTextPressed    = 0x7f040016;
    public static final int downLoadBackNomal      = 0x7f040013;
    public static final int downLoadTextNomal      = 0x7f040015;
    public static final int downLoadBackFocus      = 0x7f040012;

}
