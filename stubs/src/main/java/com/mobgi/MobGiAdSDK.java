// Stands in for the mobgi (JinLi) ad SDK's MobGiAdSDK: initialises the SDK with the app key.
package com.mobgi;

import android.content.Context;
import android.text.TextUtils;

public class MobGiAdSDK {
    private static String sAppKey = "";

    public interface InitCallback {
        void onSuccess();

        void onError(Throwable e);
    }

    public static void init(Context context, MGAdConfig config) {
        sAppKey = config.appKey;
        if (config.initCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(sAppKey)) {
            config.initCallback.onError(new IllegalArgumentException("no app key"));
        } else {
            config.initCallback.onSuccess();
        }
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(sAppKey);
    }
}
