// Stands in for the Xiaomi mimo ad SDK's MiMoNewSdk: initialises the SDK with the app id.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static String sAppId = "";

    /** Fails (code 1) without an app id. */
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        // Reports at once on the calling thread in this stub; the real SDK reports after its
        // asynchronous setup.
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed(1);
            return;
        }
        sAppId = appId;
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(sAppId);
    }

    public static void setDebugLog(boolean b) {
    }

    public static void setStaging(boolean b) {
    }
}
