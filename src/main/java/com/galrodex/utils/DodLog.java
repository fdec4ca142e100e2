/*
 * Debug logging helper that passes tag and message straight to Log.d.
 */
package com.galrodex.utils;

import android.util.Log;

public class DodLog {
    public static final String TAG = "DodSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
