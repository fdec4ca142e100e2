// Stand-in for the Adjust web bridge's AdjustBridgeInstance class: remembers the Application and WebView it was registered with.
package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public class AdjustBridgeInstance {

    private Application application;
    private WebView webView;

    AdjustBridgeInstance() {
    }

    void register(Application application, WebView webView) {
        this.application = application;
        this.webView = webView;
    }

    public Application getApplication() {
        return application;
    }

    public WebView getWebView() {
        return webView;
    }
}
