/*
 * Converts a string to bytes using the platform's default charset in a single static call.
 */
package com.alipay.security.mobile.module.a.a;

/**
 * Where SecurityUtils keeps a string hidden. Nothing is decoded here: the bytes of the given
 * text come back unchanged.
 */
public final class HiddenStrings {
    public static byte[] toBytes(String s) {
        return s.getBytes();
    }
}
