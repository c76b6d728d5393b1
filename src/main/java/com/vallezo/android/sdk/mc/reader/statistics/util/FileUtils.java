/*
 * Closes a Closeable if given one, swallowing any exception close throws; null does nothing.
 */
package com.vallezo.android.sdk.mc.reader.statistics.util;

import java.io.Closeable;

public class FileUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Exception ignored) {
            // quietly
        }
    }
}
