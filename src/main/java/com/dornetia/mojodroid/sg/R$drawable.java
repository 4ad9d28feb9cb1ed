package com.dornetia.mojodroid.sg;

public final class R$drawable
{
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
