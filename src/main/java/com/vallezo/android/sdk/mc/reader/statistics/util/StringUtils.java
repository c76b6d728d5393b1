/*
 * Null and the empty string both count; whitespace does not.
 */
package com.vallezo.android.sdk.mc.reader.statistics.util;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
