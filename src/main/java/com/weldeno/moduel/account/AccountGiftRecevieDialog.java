/*
 * Confirms a claimed gift, showing its name inside the tip text and its code below. Either the
 * confirm text or the back image closes the dialog. If a fragment was given, it is cast to
 * GiftFragment and told to reload all gifts.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.fragment.GiftFragment;

public class AccountGiftRecevieDialog extends BaseDialog implements View.OnClickListener{

    private TextView giftCodeTv, giftSuccessTipsTv, sureTv;
    private ImageView backImg;
    private String giftName, giftCode;
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * fragment may be null, as AccountGiftDetailsDialog passes it. Any non-null value must be a
     * GiftFragment, or the cast in onClick throws ClassCastException.
     */
    public AccountGiftRecevieDialog(Fragment fragment, Activity activity, String giftName, String code) {
        // A portrait orientation selects the _por_ layout. Any other value uses the default one.
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                ? "ch_account_gift_success_por_dialog" : "ch_account_gift_success_dialog");
        this.giftName = giftName;
        this.giftCode = code;
        this.mFragment = fragment;

    }

    @Override
    protected void initDialog() {
        giftCodeTv = getView("gift_code_tv");
        giftSuccessTipsTv = getView("gift_received_success_tips");
        sureTv = getView("sure_tv");
        backImg = getView("gift_get_success_back");
        sureTv.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // String.replace swaps every occurrence of the xxxxxxxx placeholder in the tip text for
        // the gift name.
        giftSuccessTipsTv.setText(giftSuccessTipsTv.getText().toString().replace("xxxxxxxx", giftName));
        giftCodeTv.setText(giftCode);
    }

    @Override
    public void onClick(View v) {
        if(v == sureTv || v == backImg){
            dismiss();
            GiftFragment fragment = (GiftFragment) mFragment;
            if(fragment != null){
                fragment.getAllGiftInfoRequest();
            }
        }
    }

    /**
     * Left empty so the base class's back handling does not run. Only the two views handled in
     * onClick dismiss this dialog.
     */
    @Override
    protected void handleBackAction() {
    }
}
