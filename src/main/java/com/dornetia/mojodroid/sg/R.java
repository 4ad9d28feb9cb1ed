package com.dornetia.mojodroid.sg;

public final class R {
    public static final class anim {
        public static final int alpha_animation = 0x7f010000;
        public static final int fling_in = 0x7f010002;
        public static final int fling_out = 0x7f010003;
        public static final int left_in = 0x7f010004;
        public static final int left_out = 0x7f010005;
        public static final int menu_in = 0x7f010006;
        public static final int menu_out = 0x7f010007;
        public static final int menu_popup_animation_in = 0x7f010008;
        public static final int menu_popup_animation_out = 0x7f010009;
        public static final int push_down_in = 0x7f01000a;
        public static final int push_down_out = 0x7f01000b;
        public static final int push_left_in = 0x7f01000c;
        public static final int push_left_out = 0x7f01000d;
        public static final int push_right_in = 0x7f01000e;
        public static final int push_right_out = 0x7f01000f;
        public static final int push_up_in = 0x7f010010;
        public static final int push_up_out = 0x7f010011;
        public static final int right_in = 0x7f010012;
        public static final int right_out = 0x7f010013;
        public static final int slide_left_in = 0x7f010014;
        public static final int slide_left_out = 0x7f010015;
        public static final int slide_right_in = 0x7f010016;
        public static final int slide_right_out = 0x7f010017;
    }

    public static final class attr {
        public static final int curlMode = 0x7f030000;
        public static final int curlSpeed = 0x7f030001;
        public static final int enableDebugMode = 0x7f030002;
        public static final int initialEdgeOffset = 0x7f030003;
        public static final int updateRate = 0x7f030004;
    }

    public static final class color {
        public static final int aj_cell_color_selector = 0x7f040004;
        public static final int aj_cell_detail_color_selector = 0x7f040005;
        public static final int aj_game_item_text_color_selector = 0x7f040006;
        public static final int aj_list_item_honor_des_selector = 0x7f040007;
        public static final int aj_list_item_main_title_selector = 0x7f040008;
        public static final int aj_list_item_sub_title_selector = 0x7f040009;
        public static final int aj_login_cancel_color_list = 0x7f04000a;
        public static final int aj_login_ok_color_list = 0x7f04000b;
        public static final int aj_text_color_selector = 0x7f04000c;
        public static final int aj_titlebar_button_text_selector = 0x7f04000d;
        public static final int black = 0x7f04000f;
        public static final int commonCoffeeColor = 0x7f040011;
        public static final int gamePetXpTextColor = 0x7f040017;
        public static final int greenEnd = 0x7f040018;
        public static final int greenMid = 0x7f040019;
        public static final int greenStart = 0x7f04001a;
        public static final int levelTextColor = 0x7f04001b;
        public static final int transparent = 0x7f040020;
        public static final int white = 0x7f040022;
    }

    public static final class dimen {
        public static final int badge_text_size = 0x7f050000;
    }

    public static final class drawable {
        public static final int badge_ifaux = 0x7f060000;
        public static final int badge_ifaux_bak = 0x7f060001;
        public static final int enter = 0x7f060003;
        public static final int icon = 0x7f060005;
        public static final int logo = 0x7f060006;
        public static final int menu_bg = 0x7f060007;
        public static final int menu_item_1 = 0x7f060008;
        public static final int menu_item_1_1 = 0x7f060009;
        public static final int menu_item_1_2 = 0x7f06000a;
        public static final int menu_item_2 = 0x7f06000b;
        public static final int menu_item_2_1 = 0x7f06000c;
        public static final int menu_item_2_2 = 0x7f06000d;
        public static final int menu_item_3 = 0x7f06000e;
        public static final int menu_item_3_1 = 0x7f06000f;
        public static final int menu_item_3_2 = 0x7f060010;
        public static final int menu_item_3_lock = 0x7f060011;
        public static final int menu_item_4 = 0x7f060012;
        public static final int menu_item_4_1 = 0x7f060013;
        public static final int menu_item_4_2 = 0x7f060014;
        public static final int menu_item_4_lock = 0x7f060015;
        public static final int menu_item_5 = 0x7f060016;
        public static final int menu_item_5_1 = 0x7f060017;
        public static final int menu_item_5_2 = 0x7f060018;
        public static final int menu_item_6 = 0x7f060019;
        public static final int menu_item_6_1 = 0x7f06001a;
        public static final int menu_item_6_1_new = 0x7f06001b;
        public static final int menu_item_6_2 = 0x7f06001c;
        public static final int menu_item_6_2_new = 0x7f06001d;
        public static final int menu_item_6_new = 0x7f06001e;
        public static final int splash = 0x7f060037;
        public static final int switch_user = 0x7f060038;
        public static final int wheel_bg = 0x7f0600ab;
        public static final int wheel_val = 0x7f0600ac;
    }

    public static final class id {
        public static final int Dynamic = 0x7f070001;
        public static final int Simple = 0x7f070002;
        public static final int apCancelBtn = 0x7f070003;
        public static final int apSaveBtn = 0x7f070004;
        public static final int appName = 0x7f070005;
        public static final int appProgressBar = 0x7f070006;
        public static final int appSize = 0x7f070007;
        public static final int btnLogin = 0x7f070009;
        public static final int center = 0x7f07000a;
        public static final int closeBanner = 0x7f07000b;
        public static final int country = 0x7f07000c;
        public static final int country_name = 0x7f07000d;
        public static final int custom_dialog_cancel = 0x7f07000e;
        public static final int custom_dialog_ok = 0x7f07000f;
        public static final int custom_dialog_progressBar = 0x7f070010;
        public static final int dialog_content = 0x7f070011;
        public static final int dialog_title = 0x7f070012;
        public static final int download_progressbar = 0x7f070013;
        public static final int exit_dialog_background = 0x7f070014;
        public static final int feedback = 0x7f070015;
        public static final int getappversion = 0x7f070017;
        public static final int getbloginfo = 0x7f070018;
        public static final int launchMainUI = 0x7f07001a;
        public static final int launcher_contentview = 0x7f07001b;
        public static final int launcher_cover = 0x7f07001c;
        public static final int launcher_cover_all = 0x7f07001d;
        public static final int launcher_menu = 0x7f07001e;
        public static final int launcher_progressbar = 0x7f07001f;
        public static final int launcher_tips = 0x7f070020;
        public static final int launcher_viewswitcher = 0x7f070021;
        public static final int launcher_webview = 0x7f070022;
        public static final int layout = 0x7f070023;
        public static final int logout = 0x7f070024;
        public static final int newsCenter = 0x7f070026;
        public static final int percentage = 0x7f070028;
        public static final int selfNotification = 0x7f07003c;
        public static final int start_app = 0x7f07003e;
        public static final int start_honor = 0x7f07003f;
        public static final int start_invite = 0x7f070040;
        public static final int start_main_bokeAdd = 0x7f070041;
        public static final int start_main_bokeListen = 0x7f070042;
        public static final int start_main_bokeNoshare = 0x7f070043;
        public static final int start_main_bokeshare = 0x7f070044;
        public static final int start_main_honor = 0x7f070045;
        public static final int start_main_invite = 0x7f070046;
        public static final int start_main_rank = 0x7f070047;
        public static final int start_rank = 0x7f070048;
        public static final int sysmenu_exit = 0x7f070049;
        public static final int video_view = 0x7f07004a;
    }

    public static final class layout {
        public static final int cities_layout = 0x7f080001;
        public static final int country_layout = 0x7f080002;
        public static final int custom_alertdialog = 0x7f080003;
        public static final int custom_notification = 0x7f080004;
        public static final int download_progressbar = 0x7f080005;
        public static final int launcher = 0x7f080006;
        public static final int start = 0x7f08000f;
    }

    public static final class menu {
        public static final int sysmenu = 0x7f090000;
    }

    public static final class raw {
        public static final int a_00_splash = 0x7f0a0000;
        public static final int s_00_background = 0x7f0a0001;
        public static final int s_03_male_voice = 0x7f0a0002;
        public static final int s_04_female_voice = 0x7f0a0003;
        public static final int s_05_equip_weapon = 0x7f0a0004;
        public static final int s_06_equip_armor = 0x7f0a0005;
        public static final int s_07_equip_mount = 0x7f0a0006;
        public static final int s_08_equip_treasure = 0x7f0a0007;
        public static final int s_11_level_up = 0x7f0a0008;
        public static final int s_12_action_do = 0x7f0a0009;
        public static final int s_13_action_attack = 0x7f0a000a;
        public static final int s_17_slotmachine = 0x7f0a000b;
        public static final int s_18_new_card = 0x7f0a000c;
        public static final int s_19_battle_win = 0x7f0a000d;
        public static final int s_20_battle_lose = 0x7f0a000e;
        public static final int v_01_niudan_1 = 0x7f0a0010;
        public static final int v_01_niudan_2 = 0x7f0a0011;
        public static final int v_01_niudan_3 = 0x7f0a0012;
        public static final int v_01_niudan_4 = 0x7f0a0013;
        public static final int v_01_niudan_5 = 0x7f0a0014;
        public static final int v_02_composite = 0x7f0a0015;
        public static final int v_03_intensify = 0x7f0a0016;
        public static final int v_04_rob = 0x7f0a0017;
    }

    public static final class string {
        public static final int ERR_PROXY_CONNECT_PORT = 0x7f0b0000;
        public static final int about_version = 0x7f0b0001;
        public static final int app_id = 0x7f0b0002;
        public static final int app_name = 0x7f0b0003;
        public static final int app_unit = 0x7f0b0004;
        public static final int cancle = 0x7f0b0006;
        public static final int confliction_applicaton_message = 0x7f0b0008;
        public static final int connect_fail_message = 0x7f0b0009;
        public static final int connect_message = 0x7f0b000a;
        public static final int download = 0x7f0b000c;
        public static final int download_error = 0x7f0b000d;
        public static final int downloading = 0x7f0b000e;
        public static final int entrance_tips = 0x7f0b0010;
        public static final int exit = 0x7f0b0011;
        public static final int exit_confirm = 0x7f0b0012;
        public static final int google_play_not_support = 0x7f0b0013;
        public static final int goon = 0x7f0b0014;
        public static final int invite_success = 0x7f0b0015;
        public static final int later = 0x7f0b0016;
        public static final int login_fail_message = 0x7f0b0018;
        public static final int network_conn_fail_message = 0x7f0b001b;
        public static final int network_conn_fail_title = 0x7f0b001c;
        public static final int no = 0x7f0b001e;
        public static final int no_sdcard = 0x7f0b001f;
        public static final int no_wifi_notification_msg = 0x7f0b0020;
        public static final int ok = 0x7f0b0021;
        public static final int retry = 0x7f0b002f;
        public static final int server_conn_fail_message = 0x7f0b0030;
        public static final int server_conn_fail_title = 0x7f0b0031;
        public static final int shortcut_tips = 0x7f0b0032;
        public static final int sys_menu_exit = 0x7f0b0033;
        public static final int update = 0x7f0b0034;
        public static final int upgrade_down_again = 0x7f0b0035;
        public static final int upgrade_down_message = 0x7f0b0036;
        public static final int upgrade_down_title = 0x7f0b0037;
        public static final int upgrade_error_failed = 0x7f0b0038;
        public static final int upgrade_error_incomplete = 0x7f0b0039;
        public static final int upgrade_error_notexist = 0x7f0b003a;
        public static final int upgrade_failed = 0x7f0b003b;
        public static final int upgrade_install = 0x7f0b003c;
        public static final int upgrade_install_message = 0x7f0b003d;
        public static final int upgrade_install_title = 0x7f0b003e;
        public static final int upgrade_must_message = 0x7f0b003f;
        public static final int upgrade_need_message = 0x7f0b0040;
        public static final int upgrade_no_sdcard = 0x7f0b0041;
        public static final int upgrade_title = 0x7f0b0042;
        public static final int warm_prompt = 0x7f0b0043;
        public static final int yes = 0x7f0b0044;
    }

    public static final class style {
        public static final int Animation = 0x7f0c0001;
        public static final int MyTheme = 0x7f0c0004;
        public static final int Transparent = 0x7f0c0006;
    }

    public static final class styleable {
        public static final int[] PageCurlView = { 2130903040, 2130903041, 2130903042, 2130903043, 2130903044 };
        public static final int PageCurlView_curlMode = 0;
        public static final int PageCurlView_curlSpeed = 1;
        public static final int PageCurlView_enableDebugMode = 2;
        public static final int PageCurlView_initialEdgeOffset = 3;
        public static final int PageCurlView_updateRate = 4;
    }
}
