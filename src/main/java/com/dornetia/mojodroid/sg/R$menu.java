package com.dornetia.mojodroid.sg;

public final class R$menu
{
    public static final int sysmenu = 0x7f090000;
}
