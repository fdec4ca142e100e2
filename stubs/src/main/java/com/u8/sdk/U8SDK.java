// Stands in for the U8 SDK's U8SDK: holds the listener the SDK reports its results to.
package com.u8.sdk;

public class U8SDK {
    private static final U8SDK sInstance = new U8SDK();
    private IU8SDKListener listener;

    public static U8SDK getInstance() {
        return sInstance;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}
