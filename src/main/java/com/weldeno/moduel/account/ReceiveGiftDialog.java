/*
 * Asks the user to confirm claiming a gift, then claims it. The constructor picks a portrait or
 * landscape layout from the orientation stored in SdkSession. Confirming closes this dialog, shows
 * a loading dialog and calls UserRequestApi.collectGift with the gift id. On success it opens
 * AccountGiftRecevieDialog with the returned gift_name and lbm values.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.fragment.GiftFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.rallero.api.R;

import java.util.Map;

public class ReceiveGiftDialog extends BaseDialog implements View.OnClickListener {
    private Button cancelBtn;
    private Button sureBtn;
    private Fragment mFragment;
    private Activity mActivity;
    private String mGiftId;

    public ReceiveGiftDialog(GiftFragment fragment, Activity activity, String giftId) {
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_dialog_receive_gift_por" : "muu_dialog_receive_gift");
        this.mGiftId = giftId;
        this.mFragment = fragment;
        this.mActivity = activity;
    }

    @Override
    protected void initDialog() {
        // Views are found by R.id constants rather than by name, so both layout variants must
        // define these two ids.
        cancelBtn = findViewById(R.id.cancel_receive_btn);
        sureBtn = findViewById(R.id.sure_receive_btn);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == cancelBtn){
            dismiss();
        }else if(v == sureBtn){
            // This dialog is dismissed before the request is sent, so a failure is reported only
            // by toast and the user must open it again to retry.
            dismiss();
            LoadingDialog.start(activity);
            UserRequestApi.collectGift(mGiftId, new IRequestListener<Map<String, String>>() {
                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }

                @Override
                public void success(Map<String, String> result) {
                    LoadingDialog.stop();
                    String giftName = result.get("gift_name");
                    String lbm = result.get("lbm");
                    new AccountGiftRecevieDialog(mFragment, mActivity, giftName, lbm).show();
                }
            });
        }
    }
}
