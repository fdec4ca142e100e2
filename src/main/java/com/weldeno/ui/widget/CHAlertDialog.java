/*
 * Shows an alert with a title, a message and OK and Cancel buttons, using the layout named in the
 * constructor. initDialog looks up the four views by resource name and makes both buttons only
 * close the dialog. The public setters then change those views' text, enabled state or listeners,
 * so they rely on initDialog having assigned the fields first.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;

/**
 * 统一的提示对话框
 * 
 */
public class CHAlertDialog extends BaseDialog {

    private TextView    tvTitle;
    private TextView    tvContent;
    private Button      btnOk;
    private Button      btnCancel;

    public CHAlertDialog(Activity activity) {
        super(activity, "ch_dialog_new_alert");

    }

    @Override
    protected void initDialog() {
        tvTitle = getView("ch_dialog_alert_title");
        tvContent = getView("ch_dialog_alert_tv_content");

        btnOk = getView("ch_dialog_alert_ok");
        btnCancel = getView("ch_dialog_alert_cancel");

        // By default both buttons only close the dialog, until a caller supplies its own listener.
        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setBtnCancelEnable(boolean enable){
        btnCancel.setEnabled(enable);
    }

    /**
     * A non-null listener replaces the dismiss listener, so Cancel no longer closes the dialog
     * unless the new listener dismisses it; null keeps the current listener.
     */
    public void setCancelButton(View.OnClickListener listener) {

        if (listener != null) {
            btnCancel.setOnClickListener(listener);
        }
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        btnCancel.setText(text);

        if (listener != null) {
            btnCancel.setOnClickListener(listener);
        }
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setOkButton(View.OnClickListener listener) {
        if (listener != null) {
            btnOk.setOnClickListener(listener);
        }
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        btnOk.setText(text);

        if (listener != null) {
            btnOk.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
