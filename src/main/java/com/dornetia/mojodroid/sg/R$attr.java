package com.dornetia.mojodroid.sg;

public final class R$attr
{
    public static final int curlMode = 0x7f030000;
    public static final int curlSpeed = 0x7f030001;
    public static final int enableDebugMode = 0x7f030002;
    public static final int initialEdgeOffset = 0x7f030003;
    public static final int updateRate = 0x7f030004;
}
