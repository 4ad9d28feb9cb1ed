package com.dornetia.mojodroid.sg;

public final class R$anim
{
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
