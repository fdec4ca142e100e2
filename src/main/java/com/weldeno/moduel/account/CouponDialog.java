/*
 * Shows the player's available coupons in a list, picking a portrait or landscape layout from the
 * session orientation. A checkbox, toggled directly or by tapping its surrounding row, saves its
 * state with the current time string in shared preferences under SP_COUPON_CHECK. The action
 * button closes this dialog and opens the SDK's main dialog. Tapping a coupon item opens a
 * recharge page with auto-login parameters. Both of these navigations are skipped when ViewUtil
 * reports a fast click.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.listener.OnCouponDialogItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.AvailableCouponAdapter;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券弹框
 */

public class CouponDialog extends BaseDialog implements View.OnClickListener, OnCouponDialogItemListener {
    private RecyclerView recyclerView;
    private TextView goToCouponBtn;
    private AvailableCouponAdapter adapter;

    private CheckBox checkBox;
    private LinearLayout checkBoxLayout;

    //退出按钮
    private ImageView closeImg;

    private Activity mActivity;

    /**
     * The empty default is replaced by the list passed to the constructor, which the adapter then
     * displays.
     */
    private List<CouponBean> couponList = new ArrayList<>();

    public CouponDialog(Activity activity, List<CouponBean> couponList) {
        super(activity, true, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_dialog_coupon_por" : "muu_dialog_coupon");
        this.mActivity = activity;
        this.couponList = couponList;
        setCancel(true);
    }

    @Override
    protected void initDialog() {
        recyclerView = getView("CouponRecycerView");
        checkBoxLayout = getView("checkbox_linear_layout");

        checkBox = getView("coupon_check_box");
        goToCouponBtn = getView("go_to_coupon_btn");
        closeImg = getView("close_img");
        checkBoxLayout.setOnClickListener(this);
        goToCouponBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // This dialog is passed as the item listener, so a tap on a coupon row reaches onItemClick
        // below.
        adapter = new AvailableCouponAdapter(mActivity, couponList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);


        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果当前为选中状态
                    SpUtil.putString(mActivity, MuuConsts.SP_COUPON_CHECK, "1" + MuuConsts.SPLIT_STRING + TimeUtils.getTimeString());
                } else {
                    SpUtil.putString(mActivity, MuuConsts.SP_COUPON_CHECK, "0" + MuuConsts.SPLIT_STRING + TimeUtils.getTimeString());

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == checkBoxLayout) {
            // Flipping the checkbox fires the change listener above, so a row tap saves the
            // preference the same way as a direct tap.
            checkBox.setChecked(!checkBox.isChecked());
        } else if (v == goToCouponBtn) {
            if (!ViewUtil.isFastClick()) {
                dismiss();
                // The dialog is dismissed before the SDK dialog is opened, so the two are not
                // shown together.
                MuuFloatClass.getInstance().openSdkDialog(mActivity, true);
            }

        } else if (v == closeImg) {
            dismiss();
        }
    }

    @Override
    public void onItemClick() {
        if (!ViewUtil.isFastClick()) {
            String url;
            // The stored payment URL, with "/" appended, is used only when HOST_RECHARGE_ONLINE is
            // true and the Service_Type meta-data equals "1"; every other case falls back to
            // HOST_RECHARGE.
            if (HttpConsts.HOST_RECHARGE_ONLINE) {
                if (TextUtils.equals("1", MetaDataUtil.getKey(getActivity(), "Service_Type"))) {
                    url = SpUtil.getString(getActivity(), MuuConsts.SP_PAYMENT_URL, "") + "/";
                } else {
                    url = HttpConsts.HOST_RECHARGE;
                }
            } else {
                url = HttpConsts.HOST_RECHARGE;
            }
            // The auto-login query sends the raw app id as game_id, the MD5 of the current user id
            // as userid, and the Base64 of the session token as token.
            WebviewUtils.isOpenByBrowser(getActivity(), true, (url + "login/autoLogin?game_id=" + SdkSession.getInstance().getAppId() + "&userid=" + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) + "&token=" + CryptionUtil.enBase64(SdkSession.getInstance().getToken())));
        }
    }

}
