/*
 * Displays an HTML string in a WebView inside a dialog that closes from its close image. The
 * content is fixed at construction and loaded once, when the dialog is initialised.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.weldeno.base.BaseDialog;

/**
 * 新闻 banner（type "1"）的图文内容：html 直接加载
 */
public class WebviewDialog extends BaseDialog implements View.OnClickListener {
    private String content;
    private WebView webView;
    private ImageView closeImg;

    public WebviewDialog(Activity activity, String content) {
        super(activity, "muu_dialog_webview");
        this.content = content;
    }

    @Override
    protected void initDialog() {
        webView = getView("dialog_webview");
        closeImg = getView("webview_dialog_close");
        closeImg.setOnClickListener(this);
        // The string is loaded as inline HTML with no base URL, so relative links and resources in
        // it have no page address to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImg) {
            dismiss();
        }
    }
}
