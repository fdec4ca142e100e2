// Stands in for the 4399 ad union SDK's AdUnionSDK: initialises the SDK with the app id.
package com.mob4399.adunion;

import android.content.Context;
import android.text.TextUtils;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    public static void init(Context context, String appId, OnAuInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed("no app id");
        } else {
            listener.onSucceed();
        }
    }
}
