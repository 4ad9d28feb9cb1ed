/*
 * Null and zero-length both count as empty; a string of spaces does not.
 */
package com.ta.utdid2.a.a;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
