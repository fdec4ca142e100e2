/*
 * Shows a two-tab coupon screen inside a child container. The available tab shows a
 * CouponListFragment and the other tab shows a MyCouponFragment, and each switch swaps the list in
 * with replace. setTabStatus keeps the selected state and text styles of the two tab labels in
 * step with the list being shown. The back button tells whichever host dialog newInstance last
 * stored to reset its model click to 0 and show fragment 10. onCreateView chooses the layout from
 * the session orientation before initFragment wires it up.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

public class CouponFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Static and overwritten by each newInstance call, which clears the other, so back acts on the
     * latest host only.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    private LinearLayout backBtn;
    private TextView availableBtn;
    private TextView canUseBtn;

    /**
     * Starts on the available-coupons list, and setTabStatus(true) keeps the tab highlight in
     * step. Replace drops a list restored with saved state. The container id is resolved by name at
     * runtime.
     */
    private void initFragment(View view) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewUtil.getIdRs(getActivity(), "coupon_content"),
                CouponListFragment.newInstance(this)).commit();

        backBtn = view.findViewById(R.id.coupon_linear_layout_back);
        availableBtn = view.findViewById(R.id.available_coupon_tv);
        canUseBtn = view.findViewById(R.id.can_use_coupon_tv);

        backBtn.setOnClickListener(this);
        availableBtn.setOnClickListener(this);
        canUseBtn.setOnClickListener(this);
        setTabStatus(true);
    }

    /**
     * Tests CustomerSdkDialog first and clears the other field, so at most one host is stored; a
     * dialog of neither type keeps the previous host.
     */
    public static CouponFragment newInstance(DialogFragment modelDialog) {
        if (modelDialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) modelDialog;
            sdkPorDialog = null;
        } else if (modelDialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) modelDialog;
            sdkDialog = null;
        }
        return new CouponFragment();
    }

    /**
     * Exactly one tab is selected at a time: true selects and styles the available tab, false
     * selects and styles the other.
     */
    private void setTabStatus(boolean isAvailable) {
        availableBtn.setSelected(isAvailable);
        canUseBtn.setSelected(!isAvailable);
        if(isAvailable){
            TextMuuUtils.setTextViewStyles(availableBtn);
            TextMuuUtils.setDefaultStyles(canUseBtn);
        }else{
            TextMuuUtils.setDefaultStyles(availableBtn);
            TextMuuUtils.setTextViewStyles(canUseBtn);
        }
    }

    /**
     * Replaces the child list even when the tapped tab is already showing, so a repeat tap
     * replaces the shown list again.
     */
    public void switchToCoupon(boolean isAvailable) {
        setTabStatus(isAvailable);
        if (isAvailable) {
            getChildFragmentManager().beginTransaction()
                    .replace(ViewUtil.getIdRs(getActivity(), "coupon_content"),
                            CouponListFragment.newInstance(this))
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(ViewUtil.getIdRs(getActivity(), "coupon_content"),
                            MyCouponFragment.newInstance(this))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is guarded against fast clicks; tab taps switch at once.
        if (v == backBtn) {
            if (ViewUtil.isFastClick())
                return;
            // Because of how newInstance sets them, at most one of these two is non-null.
            if (null != sdkDialog) {
                sdkDialog.setModelClick(0);
                sdkDialog.replaceFragment(10);
            }
            if (null != sdkPorDialog) {
                sdkPorDialog.setModelClick(0);
                sdkPorDialog.replaceFragment(10);
            }
        } else if (v == availableBtn) {
            switchToCoupon(true);  // 默认可用
        } else if (v == canUseBtn) {
            switchToCoupon(false); // 我的卡券
        }
    }

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState){
            View mainView;
            // Both layouts must hold the view ids used in initFragment and a container named
            // coupon_content.
            if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                mainView = inflater.inflate(R.layout.muu_fragment_coupon_por, container, false);
            } else {
                mainView = inflater.inflate(R.layout.muu_fragment_coupon, container, false);
            }
            initFragment(mainView);
            return mainView;
        }

    }
