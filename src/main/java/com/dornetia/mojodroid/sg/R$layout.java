package com.dornetia.mojodroid.sg;

public final class R$layout
{
    public static final int cities_layout = 0x7f080001;
    public static final int country_layout = 0x7f080002;
    public static final int custom_alertdialog = 0x7f080003;
    public static final int custom_notification = 0x7f080004;
    public static final int download_progressbar = 0x7f080005;
    public static final int launcher = 0x7f080006;
    public static final int start = 0x7f08000f;
}
