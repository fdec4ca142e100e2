package com.weldeno.moduel.google;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.RalleRo;
import com.rallero.api.R;

import java.net.URISyntaxException;

public class MuuPayActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView backTv;
    /**
     * Both the base context and the override configuration pass through RalleRo, so this screen
     * uses the SDK's context wrapper and configuration rather than the host app's.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RalleRo.getContextThemeWrapper(newBase));
    }
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(RalleRo.getConfiguration(overrideConfiguration));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch_muu_pay_activity);
        mWebView = findViewById(R.id.muu_pay_webview);
        backTv = findViewById(R.id.back_tv);
        backTv.setOnClickListener(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("pay_url");

        LogUtil.debugLog("__pay_url:"+url);

        // A missing or empty extra skips loadUrl entirely, which leaves a blank, unconfigured
        // WebView that the user can leave only through backTv.
        if (url != null && !TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    private void loadUrl(String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts call closeActivity as muuAndroid.closeActivity(). The bridge is added
        // before loadUrl, so the first page already sees it.
        mWebView.addJavascriptInterface(new AndroidToJs(), "muuAndroid");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // This block only logs navigations whose hit test has no extra or an unknown type,
                // i.e. ones not started by a tap on a link. It does not change which branch below
                // runs.
                if (TextUtils.isEmpty(hitTestResult.getExtra())
                        || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Log.e("重定向", "重定向: " + hitTestResult.getType() + " && EXTRA（）" + hitTestResult.getExtra() + "------");
                    Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                    Log.d("重定向", "URL: " + url);
                }
                // Web links are loaded in this same WebView, so payment redirects keep the user
                // inside the screen.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return false;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        Intent selector = intent.getSelector();
                        if (selector != null) {
                            selector.addCategory(Intent.CATEGORY_BROWSABLE);
                            selector.setComponent(null);
                        }
                        startActivity(intent);
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    try {
                        // Any other scheme is offered to the system as ACTION_VIEW. If no app
                        // handles it, the exception is only printed and the current page stays as
                        // it is.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {// webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the BACK key-down is consumed, and only while the WebView has history.
                // Otherwise false lets the event continue to the activity, where onBackPressed
                // ignores it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // AdjustBridge is registered on this WebView before the first loadUrl call, so the loaded
        // page can use the Adjust web bridge.
        AdjustBridge.registerAndGetInstance(getApplication(), mWebView);
        mWebView.loadUrl(url);
    }

    public class AndroidToJs {
        @JavascriptInterface
        public void closeActivity() {
            finish();
        }
    }

    /**
     * Left empty, so the system back press never closes the payment screen. Leaving requires
     * backTv or the page's closeActivity call.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if(v == backTv){
            // Rapid repeated taps are dropped through ViewUtil.isFastClick, so finish is not
            // reached twice.
            if(ViewUtil.isFastClick()){
                return;
            }
            finish();
        }
    }
}
