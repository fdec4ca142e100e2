// Stands in for the TradPlus ad SDK's TradPlus entry: initialises the SDK with the app id.
package com.tradplus.ads.mobileads;

import android.content.Context;

public class TradPlus {
    private static final TradPlus sInstance = new TradPlus();
    String appId = "";

    public static TradPlus invoker() {
        return sInstance;
    }

    public void initSDK(Context context, String appId) {
        // Only stores the id, while the real SDK begins its own initialisation here.
        this.appId = appId;
    }
}
