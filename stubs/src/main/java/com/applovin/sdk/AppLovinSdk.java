// Stands in for the AppLovin SDK's AppLovinSdk: the SDK for a context, its settings and its init.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private static boolean sInitialized;
    private String mediationProvider = "";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        sInitialized = true;
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    // This stand-in has no debugger screen to show.
    public void showMediationDebugger() {
    }

    /** The settings are kept on the SDK itself here. */
    public AppLovinSdk getSettings() {
        return this;
    }

    /**
     * Ignores its argument, while AppLovin's settings object turns verbose logging on or off.
     */
    public void setVerboseLogging(boolean verbose) {
    }
}
