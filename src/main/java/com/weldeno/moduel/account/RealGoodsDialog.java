/*
 * Collects a recipient name, phone and address for a physical goods exchange and checks that each
 * is non-empty after trimming. It then hides itself and passes the values, itself, the fragment
 * and the goods bean to SureAddressDialog. Hiding rather than dismissing keeps this dialog and its
 * typed input alive, so the next step can show it again or close it.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldeno.base.BaseDialog;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.fragment.GoodsDetailsFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.ViewUtil;

/**
 * 实物商品兑换：填写收货人、电话、地址
 * 确认后本弹窗先隐藏，SureAddressDialog 取消时重新 show，兑换成功时 dismiss
 */
public class RealGoodsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Only passed on to SureAddressDialog; this dialog never calls it itself.
     */
    private GoodsDetailsFragment fragment;
    private PointMallBean bean;
    private EditText nameEt, mobileEt, addressEt;
    private Button cancelBtn, sureBtn;

    public RealGoodsDialog(Activity activity, GoodsDetailsFragment fragment, PointMallBean bean) {
        super(activity, "muu_dialog_real_goods");
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    protected void initDialog() {
        nameEt = getView("et_goods_name");
        mobileEt = getView("et_goods_mobile");
        addressEt = getView("et_goods_address");
        cancelBtn = getView("exchange_cancel");
        sureBtn = getView("exchange_sure");
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
        } else if (v == sureBtn) {
            // Checked before the fields are read, so a double tap cannot open two confirmation
            // dialogs.
            if (ViewUtil.isFastClick()) {
                return;
            }
            String name = nameEt.getText().toString().trim();
            String mobile = mobileEt.getText().toString().trim();
            String address = addressEt.getText().toString().trim();
            // Fields are checked in the order name, phone, address, and only the first empty one
            // gets a toast: with name and phone both empty, only the name prompt appears. Input
            // made only of spaces counts as empty because of the trim.
            if (TextUtils.isEmpty(name)) {
                CHToast.show(activity, getString("string_please_input_receive_name_4"));
                return;
            }
            if (TextUtils.isEmpty(mobile)) {
                CHToast.show(activity, getString("string_please_input_receive_phone_4"));
                return;
            }
            if (TextUtils.isEmpty(address)) {
                CHToast.show(activity, getString("string_please_input_receive_address_4"));
                return;
            }
            // Hidden before the next dialog is shown, so only the confirmation is visible while
            // this one keeps its state.
            hide();
            new SureAddressDialog(activity, name, mobile, address, this, fragment, bean).show();
        }
    }
}
