// Stands in for the OPPO (heytap) ad SDK's MobAdManager: initialises the SDK with the app id.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.text.TextUtils;

public class MobAdManager {
    private static final MobAdManager sInstance = new MobAdManager();
    private String appId = "";

    public static MobAdManager getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId, InitParams params) {
        this.appId = appId;
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }
}
