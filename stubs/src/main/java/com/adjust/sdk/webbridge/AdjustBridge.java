// Stand-in for the Adjust web bridge's AdjustBridge class: keeps the one bridge instance and the WebView registered with it.
package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public final class AdjustBridge {

    private static AdjustBridgeInstance instance;

    private AdjustBridge() {
    }

    /** Returns the same instance on every call, now bound to the given Application and WebView. */
    public static synchronized AdjustBridgeInstance registerAndGetInstance(Application application, WebView webView) {
        if (instance == null) {
            instance = new AdjustBridgeInstance();
        }
        // This only stores the application and WebView; the real bridge exposes Adjust to the
        // WebView's JavaScript.
        instance.register(application, webView);
        return instance;
    }
}
