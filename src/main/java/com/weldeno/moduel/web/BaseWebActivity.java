/*
 * Hosts an in-app WebView that loads the URL passed in the KEY_URL extra, finishing at once if the
 * intent or URL is missing. onCreate inflates the layout, initView wires the views and creates the
 * WebView in code, and loadUrl sets title-bar visibility from the URL before loading. A chrome
 * client feeds page progress to the progress views and page titles to the title text. Downloads
 * are handed to an external viewing app, and the lifecycle methods pause, resume and tear down the
 * WebView.
 */
package com.weldeno.moduel.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.base.BaseActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;

/**
 * 基础webview
 * 内嵌webview
 */
public class BaseWebActivity extends BaseActivity {
    public static final String KEY_URL = "url";

    String targetUrl;

    RelativeLayout titleLayout;
    RelativeLayout webViewContainer;
    View btnBack;
    TextView tvTitle;
    ProgressBar mProgressBar, imgProgress;
    WebView mWebView;
    WebChromeClient webChromeClient;

    boolean isOnPause;

    /**
     * A title containing a domain fragment or "http" is treated as a raw URL rather than a real
     * page title.
     */
    private boolean isUrl(String title) {
        if (title.contains(".com") || title.contains(".cn")
                || title.contains("www.") || title.contains("wap.") || title.contains("caohua.")
                || title.contains("http") || title.contains("https"))
            return true;
        else
            return false;
    }

    /**
     * The title bar is shown unless the target URL carries the query parameter title=1. E.g.
     * "…/page?title=1" hides it, while "?title=0" or no parameter keeps it. Any parse exception
     * leaves the default of showing it.
     */
    private boolean showTitle() {
        boolean show = true;
        try {
            Uri uri = Uri.parse(targetUrl);
            if (uri != null) {
                show = !"1".equals(uri.getQueryParameter("title"));
            }
        } catch (Exception e) {

        }
        return show;
    }

    private void loadUrl() {
        titleLayout.setVisibility(showTitle() ? View.VISIBLE : View.GONE);
        mWebView.loadUrl(targetUrl);
    }

    protected boolean handleOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Enables JavaScript, DOM storage, database storage and file access, turns off every zoom
     * option and keeps the default cache policy.
     */
    private void setWebView(WebSettings settings) {
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置缓存模式
        settings.setDatabaseEnabled(true);               //开启数据库形式存储
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or empty URL ends the activity without building any views or WebView.
        if (intent == null) {
            finish();
        } else {
            targetUrl = intent.getStringExtra(KEY_URL);
            if (TextUtils.isEmpty(targetUrl)) {
                finish();
            } else {
                // Views must be initialised before loadUrl, which touches both titleLayout and
                // mWebView.
                setContentView(getView("ch_activity_web"));
                initView();
                loadUrl();
            }
        }
    }

    class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setLoadProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The received title is only checked for being non-empty. The text shown is re-read
            // from view.getTitle(), and setTitle then drops it if it looks like a URL.
            if (title != null && title.length() > 0) {
                String pageTitle = view.getTitle();
                setTitle(pageTitle);
            }
        }
    }

    /**
     * The bar and image become visible on the first update that finds the bar hidden. At 100 the
     * bar goes INVISIBLE, keeping its space, while the image goes GONE.
     */
    private void setLoadProgress(int newProgress) {
        if (!mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.VISIBLE);
            imgProgress.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.INVISIBLE);
            imgProgress.setVisibility(View.GONE);
        }
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // URL-like titles are ignored, so the previously shown title text stays in place.
        if (!isUrl(title)) {
            tvTitle.setText(title);
        }
    }

    class Listener implements DownloadListener, View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled inside the WebView. The URL is passed to any app that can
            // view it and is silently dropped if none resolves.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private void initView() {
        titleLayout = getView("ch_web_title_bar");
        tvTitle = getView("ch_web_title_tv");
        btnBack = getView("ch_web_title_back");

        webViewContainer = getView("ch_web_container");
        mProgressBar = getView("ch_web_progress");
        imgProgress = getView("ch_web_progress_img");
        mWebView = new WebView(this);

        // Inserting at index 0 places the WebView beneath any other children of the container in
        // drawing order.
        webViewContainer.addView(mWebView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Listener listener = new Listener();
        btnBack.setOnClickListener(listener);

        mWebView.setDownloadListener(listener);
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollContainer(false);

        setWebView(mWebView.getSettings());
    }

    /**
     * Opens the URL in an external app via ACTION_VIEW. It returns false for a null or empty URL
     * or when no activity handles it, and true once startActivity returns.
     */
    public static boolean openPageByDefault(Context context, String weburl) {
        LogUtil.debugLog("__Url:" + weburl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (weburl == null || TextUtils.isEmpty(weburl))
            return false;
        Uri uri = Uri.parse(weburl);
        intent.setData(uri);
        try {
            Intent chooser = Intent.createChooser(intent, "Select Application");
            if (chooser != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException exception) {
            LogUtil.debugLog("__openPageByDefault:" + exception.getMessage().toString());

        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebView is null when onCreate finished early without building views. Otherwise it is
        // detached from its container, then cleared and blanked before being destroyed and
        // released.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            webViewContainer.removeView(mWebView);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag records a pause, so onResume resumes the WebView only once per pause.
        isOnPause = true;
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network, the WebView stays paused and a toast asks the user to check it.
        // isOnPause stays true, so a later resume with connectivity still resumes the WebView.
        if (NetworkUtils.isNetworkConnected(this)) {
            if (isOnPause) {
                isOnPause = false;
                mWebView.onResume();
            }
        } else {
            CHToast.show(this, "请检查您当前的网络");
        }
    }
}
