package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

/**
 * 消费记录界面
 *
 */
public class AllRecordFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The record screen with three tabs, recharge, platform coin and point exchange, that swap one
     * child fragment in the record_content container.
     */
    private TextView rechargeRecordTv;
    private TextView platformCoinRecordTv;
    private TextView pointExchangeTv;
    private LinearLayout back;
    private TextView recordTitleTv;

    /**
     * These are static so newInstance can store the host dialog before any instance exists. Storing
     * one host clears the other, so back only reaches the host that opened this screen last.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    /**
     * 初始化数据
     *
     * @param view
     */
    private void initFragment(View view) {
        recordTitleTv = view.findViewById(R.id.title_all_record_tv);
        rechargeRecordTv = view.findViewById(R.id.recharge_record_tv);
        platformCoinRecordTv = view.findViewById(R.id.platform_coin_tv);
        pointExchangeTv = view.findViewById(R.id.point_exchange_tv);

        back = view.findViewById(R.id.modify_pwd_linear_layout_back);

        rechargeRecordTv.setOnClickListener(this);
        platformCoinRecordTv.setOnClickListener(this);
        pointExchangeTv.setOnClickListener(this);
        back.setOnClickListener(this);

        // 默认选择充值记录
        setTabStatus(0);
        // Replace, so a list restored with saved state gives way to this one. It must match tab
        // 0, which setTabStatus(0) selects just above.
        getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(), "record_content"), RechargeRecordFragment.newInstance())
                .commit();
    }

    /**
     * 设置点击状态
     *
     * @param type 0：充值记录，1：平台币记录，2：积分兑换
     */
    private void setTabStatus(int type) {
        // Only one tab is selected at a time. A type outside 0 to 2 leaves the title and the
        // selection unchanged.
        if (type == 0) {
            recordTitleTv.setText(getActivity().getResources().getString(R.string.string_recharge_record_4));
            rechargeRecordTv.setSelected(true);
            platformCoinRecordTv.setSelected(false);
            pointExchangeTv.setSelected(false);
        } else if (type == 1) {
            recordTitleTv.setText(getActivity().getResources().getString(R.string.string_platform_coin_record_4));
            rechargeRecordTv.setSelected(false);
            platformCoinRecordTv.setSelected(true);
            pointExchangeTv.setSelected(false);
        } else if (type == 2) {
            recordTitleTv.setText(getActivity().getResources().getString(R.string.string_point_exchange_record_4));
            rechargeRecordTv.setSelected(false);
            platformCoinRecordTv.setSelected(false);
            pointExchangeTv.setSelected(true);
        }
    }

    /**
     * This keeps the host by its runtime type and drops the other one. Null or any other
     * DialogFragment changes neither field, so back then only reaches a host stored by an earlier
     * call.
     */
    public static AllRecordFragment newInstance(DialogFragment sdkDialog) {
        if (sdkDialog instanceof CustomerSdkDialog) {
            AllRecordFragment.sdkDialog = (CustomerSdkDialog) sdkDialog;
            sdkPorDialog = null;
        } else if (sdkDialog instanceof CustomerPorSdkDialog) {
            AllRecordFragment.sdkPorDialog = (CustomerPorSdkDialog) sdkDialog;
            AllRecordFragment.sdkDialog = null;
        }
        return new AllRecordFragment();
    }

    @Override
    public void onClick(View view) {
        if (view == rechargeRecordTv) {
            // 充值记录
            setTabStatus(0);
            // Replace removes the previous child so only one list occupies record_content. A fresh
            // fragment is built on every tap, even when that tab is already selected.
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(), "record_content"),
                    RechargeRecordFragment.newInstance()).commit();

        } else if (view == platformCoinRecordTv) {
            // 平台币记录
            setTabStatus(1);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(), "record_content"),
                    PlatformCoinRecordFragment.newInstance()).commit();

        } else if (view == pointExchangeTv) {
            setTabStatus(2);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(), "record_content"),
                    PointExchangeRecordFragment.newInstance()).commit();

        } else if (view == back) {
            // 返回
            if (ViewUtil.isFastClick()) {
                return;
            }
            // Only back is guarded by isFastClick; the tab taps are not.
            if (sdkDialog != null) {
                sdkDialog.replaceFragment(0);
            }

            if (sdkPorDialog != null) {
                sdkPorDialog.replaceFragment(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout follows the orientation kept in SdkSession. Only ORIENTATION_PORTRAIT
        // picks the _por layout, and every other value gets the landscape one. Both layouts must
        // define the same ids, since initFragment looks them up without checks.
        int orientation = SdkSession.getInstance().getOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.muu_fragment_all_record_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_all_record, container, false);
        }
        initFragment(view);
        return view;
    }
}
