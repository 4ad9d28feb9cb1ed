package com.dornetia.mojodroid.sg;

public final class R$styleable
{
    public static final int[] PageCurlView = { 2130903040, 2130903041, 2130903042, 2130903043, 2130903044 };
    public static final int PageCurlView_curlMode = 0;
    public static final int PageCurlView_curlSpeed = 1;
    public static final int PageCurlView_enableDebugMode = 2;
    public static final int PageCurlView_initialEdgeOffset = 3;
    public static final int PageCurlView_updateRate = 4;
}
