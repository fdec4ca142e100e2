/*
 * Asks the user to confirm exchanging points for a virtual item, showing the item's point cost and
 * the point balance cached in shared preferences. On confirmation it sends an exchange request
 * carrying only the goods id. On success it closes itself and sends the goods-details fragment
 * back to the point mall. It then subtracts the cost from the cached balance and, when the
 * response has a gift code, opens a dialog showing that code.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.fragment.GoodsDetailsFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

/**
 * 虚拟商品兑换确认
 */

public class FictitiousGoodsDialog extends BaseDialog implements View.OnClickListener {
    private PointMallBean bean;

    private GoodsDetailsFragment fragment;

    /**
     * goodsTitle shows the cost sentence and userPointTv the cached balance.
     */
    private TextView goodsTitle, userPointTv;

    private Button cancelBtn;
    private Button sureBtn;

    public FictitiousGoodsDialog(Activity activity, GoodsDetailsFragment fragment, PointMallBean bean) {
        super(activity, "muu_dialog_fictitious_goods");
        this.bean = bean;
        this.fragment = fragment;

    }

    @Override
    protected void initDialog() {
        super.initDialog();
        goodsTitle = getView("goods_exchange_title");
        cancelBtn = getView("exchange_cancel");
        sureBtn = getView("exchange_sure");
        userPointTv = getView("user_point_tv");
        if (null != bean) {
            // The title is three localized strings with the item's point cost placed after the
            // first, separated by two spaces.
            goodsTitle.setText(ViewUtil.getString(getActivity(), "string_does_it_cost_4") + "  " + bean.getGoodsPoint() + ViewUtil.getString(getActivity(), "string_user_integral_2_4") + "  " + ViewUtil.getString(getActivity(), "string_exchange_the_goods_4"));
        }
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // The balance is cached as a string under SP_POINT_KEY, defaulting to "0" when nothing is
        // stored.
        userPointTv.setText(SpUtil.getString(activity, MuuConsts.SP_POINT_KEY, "0"));
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            if (!ViewUtil.isFastClick()) {
                dismiss();
            }
        } else if (v == sureBtn) {
            if (!ViewUtil.isFastClick()) {
                // With no bean the confirm tap does nothing, and the dialog stays open.
                if (null != bean) {
                    LoadingDialog.start(getActivity());

                    UserRequestApi.exchangeGoods(bean.getGoodsId(), null, null, null, new IRequestListener<Map<String, String>>() {
                        @Override
                        public void failed(int errorCode, String msg) {
                            LoadingDialog.stop();
                            CHToast.show(getActivity(), msg);
                        }

                        @Override
                        public void success(Map<String, String> map) {
                            LoadingDialog.stop();
                            dismiss();
                            CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_goods_exchangge_success_4"));
                            if (null != fragment) {
                                fragment.backPointMall();
                            }
                            //更新总的积分
                            String point = SpUtil.getString(activity, MuuConsts.SP_POINT_KEY, "0");
                            int newPoint = Integer.parseInt(point) - bean.getGoodsPoint();
                            SpUtil.putString(activity, MuuConsts.SP_POINT_KEY, String.valueOf(newPoint));

                            // A missing or empty gift_code entry means no code dialog is shown.
                            String giftCode = map.get("gift_code");
                            if (!TextUtils.isEmpty(giftCode)) {
                                new GiftCodeDialog(giftCode, activity).show();
                            }

                        }
                    });
                }
            }
        }
    }
}
