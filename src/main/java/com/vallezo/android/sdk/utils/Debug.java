/*
 * Error logging under the fixed tag "Debug"; the Throwable form adds the stack trace.
 */
package com.vallezo.android.sdk.utils;

import android.util.Log;

public class Debug {
    private static final String TAG = "Debug";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
