/*
 * A reusable confirm dialog that shows a message with confirm and cancel buttons, its layout
 * chosen by session orientation at construction. Confirm leaves the dialog open and only notifies
 * the listener, so the caller must dismiss it. Cancel dismisses first and then notifies. The
 * listener may be null; confirm then does nothing, and cancel only closes the dialog.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.listener.OnSureDialogListener;
import com.weldeno.local.SdkSession;

/**
 * 二次确认弹窗
 * 确定只回调 onSureClick，由调用方在成功后关闭；取消关闭弹窗并回调 onCancelClick
 */
public class SureDialog extends BaseDialog implements View.OnClickListener {
    private String message;
    private OnSureDialogListener listener;
    private TextView titleTv;
    private TextView sureBtn;
    private TextView cancelBtn;

    public SureDialog(Activity activity, String message, OnSureDialogListener listener) {
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                ? "muu_sure_por_dialog" : "muu_sure_dialog");
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void initDialog() {
        titleTv = getView("sure_dialog_title");
        sureBtn = getView("dialog_sure_btn");
        cancelBtn = getView("dialog_cancel_btn");
        titleTv.setText(message);
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no dismiss here, so if the caller never dismisses, the dialog stays up and each
        // further tap calls onSureClick again.
        if (v == sureBtn) {
            if (listener != null) {
                listener.onSureClick();
            }
        } else if (v == cancelBtn) {
            dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        }
    }
}
