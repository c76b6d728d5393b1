package com.obrovex.utils;

import android.util.Log;

public class MainLog {
    /**
     * Writes to the Android log: forced (error) messages at error level, others at debug level.
     */
    public static void logMessage(String tag, String info, boolean force) {
        if (force)
            Log.e(tag, info);
        else
            Log.d(tag, info);
    }
}
