package com.dornetia.mojodroid.sg;

public final class R$color
{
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
