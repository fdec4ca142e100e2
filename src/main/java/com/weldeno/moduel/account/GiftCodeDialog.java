/*
 * Shows a given gift code in a dialog and lets the user copy it. The code is kept from the
 * constructor until initDialog looks up the views, writes the code into the text view and wires
 * both buttons to onClick. onClick then either closes the dialog or copies the code.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.ViewUtil;

/**
 * 礼包码页面
 */
public class GiftCodeDialog extends BaseDialog implements View.OnClickListener {
    private String giftCode;
    private ImageView closeImg;
    private Button copyBtn;
    private TextView giftCodeTv;
    public GiftCodeDialog(String giftCode, Activity activity) {
        super(activity, "muu_dialog_giftcode");
        this.giftCode = giftCode;
    }

    /**
     * 处理返回键逻辑
     */
    @Override
    protected void handleBackAction() {

    }

    /**
     * 初始化控件逻辑
     */
    @Override
    protected void initDialog() {
        closeImg = getView("close_img");
        copyBtn = getView("copy_giftcode_btn");
        giftCodeTv = getView("gift_code_content");
        giftCodeTv.setText(giftCode);
        closeImg.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImg){
            dismiss();
        }else if (v == copyBtn){
            // Copies through the application context held by SdkSession rather than the dialog's
            // activity, as a plain-text clip labelled "Label", then confirms with a toast on the
            // activity.
            ClipboardManager clipboard = (ClipboardManager) SdkSession.getInstance().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", giftCode);
            clipboard.setPrimaryClip(clip);
            CHToast.show(activity, ViewUtil.getString(activity, "string_gift_code_copy_success_2"));
        }
    }
}
