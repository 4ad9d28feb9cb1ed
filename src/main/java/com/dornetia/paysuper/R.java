package com.dornetia.paysuper;

/**
 * Wrapper class for the application resources
 */
public final class R {
    /**
     * Color resources
     */
    public static final class color {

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

    /**
     * Drawable ids all carry type byte 0x06; the low 16 bits are the entry index in the packaged
     * table.
     */
    public static final class drawable {
        /**
         * Field order in this class is free; only each value must match its resource entry.
         */
        public static final int redpay_android_alipay_icon            = 0x7f06002e;
        public static final int redpay_android_alipay_popup_bg            = 0x7f06002f;
        public static final int redpay_android_alipay_title           = 0x7f060033;
        public static final int redpay_android_alipay_title_background           = 0x7f060034;
        public static final int redpay_android_alipay_dialog_bg_click = 0x7f060027;
        public static final int redpay_android_alipay_dialog_bg_normal = 0x7f060028;
        public static final int redpay_android_alipay_dialog_button_colorlist = 0x7f060029;
        public static final int redpay_android_alipay_dialog_button_submit = 0x7f06002a;
        public static final int redpay_android_alipay_dialog_cut_line = 0x7f06002b;
        public static final int redpay_android_alipay_dialog_split_h = 0x7f06002c;
        public static final int redpay_android_alipay_dialog_split_v = 0x7f06002d;
    
        public static final int redpay_android_alipay_refresh_button = 0x7f060031;
        public static final int redpay_android_alipay_refresh_push = 0x7f060032;
    
        /**
         * Ids from different prefixes interleave, so a range of ids does not map to a single prefix.
         */
        public static final int ic_launcher                           = 0x7f060004;

        /**
         * Each field name must equal the resource name it stands for, spelled exactly as here.
         */
        public static final int msp_demo_title                    = 0x7f06001f;
        public static final int msp_demo_title_bg                 = 0x7f060020;

        public static final int msp_icon                          = 0x7f060021;

        public static final int msp_submit_normal                 = 0x7f060022;
        public static final int msp_submit_selected               = 0x7f060023;
        public static final int msp_ui_button_submit              = 0x7f060026;

        public static final int redpay_android_umpay_icon = 0x7f060036;
    
    	public static final int redpay_android_pay_icon					= 0x7f060035;
	
    	public static final int redpay_android_alipay_refresh									= 0x7f060030;
	

        /**
         * From 0x7f060039 to 0x7f0600aa entries are assigned in name order, one apart.
         */
        public static final int ump_allpage_prompt_bg = 0x7f060039;
        public static final int ump_allpage_prompt_icon = 0x7f06003a;
        public static final int ump_allpage_tip_icon = 0x7f06003b;
        public static final int ump_b001 = 0x7f06003c;
        public static final int ump_b001_bg = 0x7f06003d;
        public static final int ump_b001_f = 0x7f06003e;
        public static final int ump_b002 = 0x7f06003f;
        public static final int ump_b002_bg = 0x7f060040;
        public static final int ump_b003 = 0x7f060041;
        public static final int ump_b003_bg = 0x7f060042;
        public static final int ump_b003_f = 0x7f060043;
        public static final int ump_b004 = 0x7f060044;
        public static final int ump_b004_bg = 0x7f060045;
        public static final int ump_b004_f = 0x7f060046;
        public static final int ump_b005 = 0x7f060047;
        public static final int ump_b005_bg = 0x7f060048;
        public static final int ump_b005_f = 0x7f060049;
        public static final int ump_b006 = 0x7f06004a;
        public static final int ump_b006_bg = 0x7f06004b;
        public static final int ump_b007 = 0x7f06004c;
        public static final int ump_b007_bg = 0x7f06004d;
        public static final int ump_b007_f = 0x7f06004e;
        public static final int ump_b008 = 0x7f06004f;
        public static final int ump_b008_bg = 0x7f060050;
        public static final int ump_b008_f = 0x7f060051;
        public static final int ump_b009 = 0x7f060052;
        public static final int ump_b009_bg = 0x7f060053;
        public static final int ump_b009_f = 0x7f060054;
        public static final int ump_b010 = 0x7f060055;
        public static final int ump_b010_bg = 0x7f060056;
        public static final int ump_b011 = 0x7f060057;
        public static final int ump_b011_bg = 0x7f060058;
        public static final int ump_b012 = 0x7f060059;
        public static final int ump_b012_bg = 0x7f06005a;
        public static final int ump_b012_f = 0x7f06005b;
        public static final int ump_b014 = 0x7f06005c;
        public static final int ump_b014_bg = 0x7f06005d;
        public static final int ump_b014_f = 0x7f06005e;
        public static final int ump_b015 = 0x7f06005f;
        public static final int ump_b015_bg = 0x7f060060;
        public static final int ump_b015_f = 0x7f060061;
        public static final int ump_background_info = 0x7f060062;
        public static final int ump_background_popup = 0x7f060063;
        public static final int ump_bottom_logo = 0x7f060064;
        public static final int ump_btn_default_normal = 0x7f060065;
        public static final int ump_checkbox_focus = 0x7f060066;
        public static final int ump_checkbox_normal = 0x7f060067;
        public static final int ump_cvv2_tip = 0x7f060068;
        public static final int ump_edit_bg_focus = 0x7f060069;
        public static final int ump_edit_bg_normal = 0x7f06006a;
        public static final int ump_edit_bg_unable = 0x7f06006b;
        public static final int ump_forward_btn_forcus = 0x7f06006c;
        public static final int ump_forward_btn_normal = 0x7f06006d;
        public static final int ump_header_add_btn_normal = 0x7f06006e;
        public static final int ump_header_back_btn_forcus = 0x7f06006f;
        public static final int ump_header_back_btn_normal = 0x7f060070;
        public static final int ump_header_bg = 0x7f060071;
        public static final int ump_header_logo = 0x7f060072;
        public static final int ump_header_more_btn_normal = 0x7f060073;
        public static final int ump_header_more_btn_touch = 0x7f060074;
        public static final int ump_help_arrow_off = 0x7f060075;
        public static final int ump_help_lable_on_bg = 0x7f060076;
        public static final int ump_history_bg_normal = 0x7f060077;
        public static final int ump_history_bg_on = 0x7f060078;
        public static final int ump_icon = 0x7f060079;
        public static final int ump_iocn_delete = 0x7f06007a;
        public static final int ump_key_bj = 0x7f06007b;
        public static final int ump_key_button_backspace = 0x7f06007c;
        public static final int ump_key_button_sure_down = 0x7f06007d;
        public static final int ump_key_button_sure_normall = 0x7f06007e;
        public static final int ump_key_num_down = 0x7f06007f;
        public static final int ump_key_num_normal = 0x7f060080;
        public static final int ump_key_tobig_number = 0x7f060081;
        public static final int ump_line = 0x7f060082;
        public static final int ump_line_1 = 0x7f060083;
        public static final int ump_line_h = 0x7f060084;
        public static final int ump_logo_loading_center = 0x7f060085;
        public static final int ump_main_progressbar = 0x7f060086;
        public static final int ump_more_about = 0x7f060087;
        public static final int ump_more_arrow_down = 0x7f060088;
        public static final int ump_more_arrow_up = 0x7f060089;
        public static final int ump_more_bg_normal = 0x7f06008a;
        public static final int ump_more_bg_touch = 0x7f06008b;
        public static final int ump_more_cooporation = 0x7f06008c;
        public static final int ump_more_questions = 0x7f06008d;
        public static final int ump_more_support_banks = 0x7f06008e;
        public static final int ump_more_title_bg = 0x7f06008f;
        public static final int ump_orderdetail_divideline = 0x7f060090;
        public static final int ump_otherbank = 0x7f060091;
        public static final int ump_otherbank_bg = 0x7f060092;
        public static final int ump_page_bg = 0x7f060093;
        public static final int ump_pay_success = 0x7f060094;
        public static final int ump_qucikpay_bg = 0x7f060095;
        public static final int ump_qucikpay_btn_sms_disable = 0x7f060096;
        public static final int ump_qucikpay_btn_sms_down = 0x7f060097;
        public static final int ump_qucikpay_btn_sms_normal = 0x7f060098;
        public static final int ump_qucikpay_line_list = 0x7f060099;
        /**
         * Loading frames are numbered in name order, so loading10 and loading11 fall between loading1
         * and loading2. Code stepping through frames must use the names, not consecutive ids.
         */
        public static final int ump_sdk_loading1 = 0x7f06009a;
        public static final int ump_sdk_loading10 = 0x7f06009b;
        public static final int ump_sdk_loading11 = 0x7f06009c;
        public static final int ump_sdk_loading2 = 0x7f06009d;
        public static final int ump_sdk_loading3 = 0x7f06009e;
        public static final int ump_sdk_loading4 = 0x7f06009f;
        public static final int ump_sdk_loading5 = 0x7f0600a0;
        public static final int ump_sdk_loading6 = 0x7f0600a1;
        public static final int ump_sdk_loading7 = 0x7f0600a2;
        public static final int ump_sdk_loading8 = 0x7f0600a3;
        public static final int ump_sdk_loading9 = 0x7f0600a4;
        public static final int ump_sdk_loading_bg = 0x7f0600a5;
        public static final int ump_select_bank_line_focal = 0x7f0600a6;
        public static final int ump_select_bank_line_normal = 0x7f0600a7;
        public static final int ump_selectdate_btn_down = 0x7f0600a8;
        public static final int ump_selectdate_btn_normal = 0x7f0600a9;
        public static final int ump_union_f = 0x7f0600aa;
    }

    /**
     * View ids use type byte 0x07; each must match an android:id in the packaged layouts.
     */
    public static final class id {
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

    /**
     * Layout ids use type byte 0x08 and are passed to setContentView or an inflater.
     */
    public static final class layout {
        public static final int redpay_android_alipay_main            = 0x7f08000b;
        public static final int redpay_android_alipay_dialog_alert    = 0x7f08000a;
        public static final int alipay_h5_main                        = 0x7f080000;
        public static final int redpay_android_alipay_title           = 0x7f08000c;
        public static final int redpay_android_pay_select             = 0x7f08000d;
        public static final int redpay_android_pay_select_adapter             = 0x7f08000e;
    }

    /**
     * Raw data resources
     */
    public static final class raw {
    	/**
    	 * Raw resource, type byte 0x0a, entry 0x0f; it is read as a byte stream.
    	 */
    	public static final int unionpay_key = 0x7f0a000f;
    }

    /**
     * String ids use type byte 0x0b; each must match a string resource entry.
     */
    public static final class string {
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

    /**
     * Style ids use type byte 0x0c; each must match a style in the packaged resources.
     */
    public static final class style {
        public static final int AppBaseTheme         = 0x7f0c0002;
        public static final int AppTheme             = 0x7f0c0003;
        public static final int Activity_MyDialog     = 0x7f0c0000;
        public static final int Redpay_android_alertDialog     = 0x7f0c0005;
        public static final int ump_translucent     = 0x7f0c0007;
    }
}
