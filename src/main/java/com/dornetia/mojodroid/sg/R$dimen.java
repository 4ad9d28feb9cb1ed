package com.dornetia.mojodroid.sg;

public final class R$dimen
{
    public static final int badge_text_size = 0x7f050000;
}
