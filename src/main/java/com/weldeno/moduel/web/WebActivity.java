/*
 * Provides static entry points for web content. openByBrowser delegates to the external-app opener
 * and discards its result, while openWebView starts this activity with the URL in the KEY_URL
 * extra and does nothing for an empty URL.
 */
package com.weldeno.moduel.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * WEB
 */
public class WebActivity extends BaseWebActivity {


    public static void openByBrowser(Context context, String url) {
        BaseWebActivity.openPageByDefault(context, url);
    }

    public static void openWebView(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_URL, url);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
}
