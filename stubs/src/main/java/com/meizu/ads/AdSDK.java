// Stands in for the Meizu ad SDK's AdSDK: initialises the SDK with the app key.
package com.meizu.ads;

import android.content.Context;
import android.text.TextUtils;

public class AdSDK {

    public interface InitCallback {
        void onSuccess();

        void onError(int errCode, String errMsg);
    }

    public static void init(Context context, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onError(1, "no app key");
        } else {
            callback.onSuccess();
        }
    }
}
