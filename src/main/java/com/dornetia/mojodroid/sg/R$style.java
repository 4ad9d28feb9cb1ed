package com.dornetia.mojodroid.sg;

public final class R$style
{
    public static final int Animation = 0x7f0c0001;
    public static final int MyTheme = 0x7f0c0004;
    public static final int Transparent = 0x7f0c0006;
}
