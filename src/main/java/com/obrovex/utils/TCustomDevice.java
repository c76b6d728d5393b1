package com.obrovex.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * What device the app runs on, read from android.os.Build, and the app's own folder.
 */
public class TCustomDevice {
    public enum IS_DEVICE {
        onyx_old, onyx
    }

    public finit.DEVICE_TYPE deviceType;
    /** The app's folder for its own files, ending in '/'. */
    public String assets1Path;
    private final boolean isOnyx;

    public TCustomDevice(Context context) {
        isOnyx = Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("onyx");
        deviceType = isOnyx ? finit.DEVICE_TYPE.devOnyx : finit.DEVICE_TYPE.devAll0;
        assets1Path = context.getFilesDir().getAbsolutePath() + '/';
    }

    /** onyx_old is an Onyx device on Android 4.4 or older. */
    public boolean isDevice(IS_DEVICE device) {
        switch (device) {
            case onyx:
                return isOnyx;
            case onyx_old:
                return isOnyx && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
        }
        return false;
    }

    /** Shows the toast on the main thread, so any thread may call it; long for errors. */
    public void showToast(final Context context, final String text, final boolean isError) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, text, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
