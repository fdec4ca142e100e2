/*
 * Shows one gift's details from a GiftBean and lets the user claim it. The constructor takes its
 * Activity from the IDialogAction. initDialog binds the views, makes the description scroll, and
 * fills the texts from the bean. A claim tap sends the gift id to the server. On success this
 * dialog closes and a receive dialog opens with the returned name and code; it is created with no
 * fragment, so closing it refreshes no list.
 */
package com.weldeno.moduel.account;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.Map;

public class AccountGiftDetailsDialog extends BaseDialog implements View.OnClickListener {

    private TextView giftContentTv, giftName, giftSurplusQuantitTv, giftConditionsReceipt, giftTimeTv, giftReceivTv;
    private ProgressBar giftSurplusPb;
    private ImageView gobackImg;
    private GiftBean giftBean;
    private IDialogAction iDialogAction;
    private AccountGiftDialog giftDialog;

    /**
     * The bean may be null. Then the views keep their initial text and claim taps do nothing.
     */
    public AccountGiftDetailsDialog(AccountGiftDialog dialog, IDialogAction action, GiftBean bean) {
        super(action.getActivity(), "ch_account_gift_details");
        this.giftBean = bean;
        this.iDialogAction = action;
        this.giftDialog = dialog;
    }

    @Override
    protected void initDialog() {
        giftContentTv = getView("gift_details_content_tv");
        giftName = getView("gift_details_name");
        giftSurplusQuantitTv = getView("gift_surplus_quantity_tv");
        giftSurplusPb = getView("gift_details_surplus_quantity_pb");
        giftConditionsReceipt = getView("gift_details_conditions_of_receipt");
        giftTimeTv = getView("gift_details_time");
        gobackImg = getView("gift_details_back");
        giftReceivTv = getView("gift_details_receive");
        giftContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        gobackImg.setOnClickListener(this);
        giftReceivTv.setOnClickListener(this);

        setGiftInfo();
    }

    private void setGiftInfo(){
        if(giftBean != null){
            giftContentTv.setText(giftBean.getGiftDescription());
            giftName.setText(giftBean.getGiftName());
            // The remaining amount is shown as a percentage. For example, a surplus of "40" shows
            // the prefix string followed by 40%, and the same value drives the progress bar.
            giftSurplusQuantitTv.setText(getString("string_surplus_2") + giftBean.getSurplusQuantity() + "%");
            // Integer.valueOf throws NumberFormatException when the surplus text is null or not a
            // whole number. ProgressBar clamps the value to its range.
            giftSurplusPb.setProgress(Integer.valueOf(giftBean.getSurplusQuantity()));
            // A null or empty condition shows the "none" string after the prefix instead of a bare
            // label.
            if(!TextUtils.isEmpty(giftBean.getGetCondition())){
                giftConditionsReceipt.setText(getString("string_conditions_receipt_2") + giftBean.getGetCondition());
            }else {
                giftConditionsReceipt.setText(getString("string_conditions_receipt_2") + getString("string_none_2"));
            }
            // The validity period is shown as start~end, using the server's strings unchanged.
            giftTimeTv.setText(getString("string_term_validity_2") + giftBean.getStartTime() + "~" + giftBean.getEndTime());
        }
    }

    @Override
    public void onClick(View v) {
        if(v == gobackImg){
            dismiss();
        }else if(v == giftReceivTv){
            if(giftBean != null){
                LoadingDialog.start(activity);
                UserRequestApi.collectGift(giftBean.getGiftId(), new IRequestListener<Map<String, String>>() {
                    @Override
                    public void failed(int code, String msg) {
                        LoadingDialog.stop();
                        CHToast.show(activity, msg);
                    }

                    @Override
                    public void success(Map<String, String> map) {
                        LoadingDialog.stop();
                        // This dialog closes only on success, before the receive dialog opens. On
                        // failure it stays open and the server message is shown as a toast.
                        dismiss();
                        String giftName = map.get("gift_name");
                        String lbm = map.get("lbm");
                        new AccountGiftRecevieDialog(null, activity, giftName, lbm).show();
                    }
                });
            }
        }
    }
}
