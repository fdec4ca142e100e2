// Stands in for the quickgame SDK's QuickGameManager: its analytics calls (Firebase, AppsFlyer,
// Facebook events), each written to the log.
package com.quickgame.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static final QuickGameManager sInstance = new QuickGameManager();

    public static QuickGameManager getInstance() {
        return sInstance;
    }

    /** The Firebase events are logged by the manager itself here. */
    public QuickGameManager getFirebaseManager(Activity activity) {
        return this;
    }

    public void logCustomEvent(String name, Bundle params) {
        Log.d(TAG, "firebase " + name + " " + params);
    }

    public void appsFlyerEvent(String name, Map<String, Object> values) {
        Log.d(TAG, "appsflyer " + name + " " + values);
    }

    public void logEvent(String name) {
        Log.d(TAG, "facebook " + name);
    }
}
