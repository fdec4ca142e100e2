/*
 * Shows one notice text in a dialog whose layout follows the session orientation, with a fixed
 * title and a close button that dismisses it.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;

/**
 * 初始化返回的公告
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener {

    private String notice;
    private View closeBtn;

    public NoticeDialog(Activity activity, String notice) {
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_notice_por_dialog" : "muu_notice_dialog");
        // Stored until initDialog puts it on the content view.
        this.notice = notice;
    }

    @Override
    protected void initDialog() {
        TextView title = getView("notice_title");
        TextView content = getView("notice_content");
        closeBtn = getView("notice_close");

        // The title always comes from the string_notice_4 resource, not from the notice text.
        title.setText(getString("string_notice_4"));
        content.setText(notice);
        // 公告较长时可滚动
        content.setMovementMethod(new ScrollingMovementMethod());
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered, so this check is the only click path.
        if (v == closeBtn) {
            dismiss();
        }
    }
}
