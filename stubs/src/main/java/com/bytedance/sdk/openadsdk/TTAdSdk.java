// Stands in for the Pangle (TT) ad SDK's entry TTAdSdk: init with the app's config, then the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static TTAdConfig sConfig;
    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        // Only keeps the config, while Pangle's init also starts the SDK.
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
