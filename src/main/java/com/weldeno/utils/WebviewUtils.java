/*
 * Opens a URL either through WebActivity.openByBrowser or, when openByBrowser is false, in
 * MuuPayActivity, which receives the URL as the "pay_url" intent extra.
 */
package com.weldeno.utils;

import android.app.Activity;
import android.content.Intent;

import com.weldeno.moduel.google.MuuPayActivity;
import com.weldeno.moduel.web.WebActivity;

public class WebviewUtils {

    public static void isOpenByBrowser(Activity activity, boolean openByBrowser, String url) {
        if (openByBrowser) {
            WebActivity.openByBrowser(activity, url);
        } else {
            Intent intent = new Intent(activity, MuuPayActivity.class);
            intent.putExtra("pay_url", url);
            activity.startActivity(intent);
        }
    }
}
