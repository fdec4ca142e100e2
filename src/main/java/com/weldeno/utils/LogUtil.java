/*
 * Thin wrappers over android.util.Log at debug and error level; the fixed tag MuuSDK is used
 * unless a tag is passed in.
 */
package com.weldeno.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "MuuSDK";

    public static void debugLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void errorLog(String msg) {
        Log.e(TAG, msg);
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
