/*
 * A bottom-anchored dialog with four tabs (news, VIP, my account and points mall) that swaps child
 * fragments inside the fragment_content container. Tabs are keyed by 0, 1, 8 and 9: setModelClick
 * marks the chosen tab and setOtherModel resets the rest. Child pages call back into
 * replaceFragment and removeFragment by number. Most numbers replace the container, while 11, 12
 * and 14 to 19 hide the first entry of fragmentList and add another entry on top. The VIP tab or
 * removeFragment later shows that first entry again. Dismissing re-shows the floating window, and
 * logoutAccount closes the dialog, clears the account and notifies the login callback.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.ui.fragment.AccountUpgradeFragment;
import com.weldeno.ui.fragment.AllRecordFragment;
import com.weldeno.ui.fragment.BindEmailFragment;
import com.weldeno.ui.fragment.BindPhoneFragment;
import com.weldeno.ui.fragment.CertInfoFragment;
import com.weldeno.ui.fragment.CheckInPointsFragment;
import com.weldeno.ui.fragment.CouponFragment;
import com.weldeno.ui.fragment.CustomerServiceFragment;
import com.weldeno.ui.fragment.EncounterWelfareFragment;
import com.weldeno.ui.fragment.ForgetPwdFragment;
import com.weldeno.ui.fragment.GiftFragment;
import com.weldeno.ui.fragment.MisoperationRecoveryFragment;
import com.weldeno.ui.fragment.MyFragment;
import com.weldeno.ui.fragment.NewsFragment;
import com.weldeno.ui.fragment.PointMallFragment;
import com.weldeno.ui.fragment.StolenRecoveryFragment;
import com.weldeno.ui.fragment.UserLevelFragment;
import com.weldeno.ui.fragment.UserModelFragment;
import com.weldeno.ui.fragment.VipCouponFragment;
import com.weldeno.ui.fragment.VipGiftFragment;
import com.weldeno.ui.fragment.VipRechargeFragment;
import com.weldeno.ui.fragment.VipRuleFragment;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerPorSdkDialog extends DialogFragment implements View.OnClickListener {

    private RelativeLayout newsBannerLayout, vipLayout,myLayout,pointMallLayout;
    private LoginCallBack loginCallBack;
    /**
     * This is set only by the three-argument constructor and is re-shown when the dialog is
     * dismissed.
     */
    private MuuFloatWindow muuFloatWindow;

    /**
     * When true, the dialog opens on the coupon page instead of the news page.
     */
    private boolean isCoupon;
    /**
     * Built by setFragmentList. Position 0 (UserLevelFragment) is the base page of the VIP tab,
     * and positions 1 to 8 are pages stacked on top of it. The same instances are reused, so each
     * page's position is fixed by the order in which it was added.
     */
    private List<Fragment> fragmentList;

    /**
     * This is the no-argument constructor fragments need for re-creation. It leaves the float
     * window and callback null and the coupon flag false.
     */
    public CustomerPorSdkDialog() {

    }

    public CustomerPorSdkDialog(MuuFloatWindow muuFloatWindow, boolean isCoupon, LoginCallBack loginCallBack) {
        this.muuFloatWindow = muuFloatWindow;
        this.loginCallBack = loginCallBack;
        this.isCoupon = isCoupon;
    }


    /**
     * The loop starts at 1, so the base page at position 0 is never removed. Only pages that are
     * currently visible are removed, and the caller commits the transaction.
     */
    private void removeOtherFragment(FragmentTransaction transaction) {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 1; i <= fragmentList.size() - 1; i++) {
                if (fragmentList.get(i).isVisible())
                    transaction.remove(fragmentList.get(i));
            }

        }


    }

    private void initView(View content) {
        newsBannerLayout = content.findViewById(R.id.linear_layout_news_banner);
        vipLayout = content.findViewById(R.id.linear_layout_vip_interests);
        pointMallLayout=content.findViewById(R.id.linear_layout_point_mall);
        myLayout=content.findViewById(R.id.linear_layout_bind_mobile);
        newsBannerLayout.setOnClickListener(this);
        pointMallLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        // The list must exist before any tab click or replaceFragment call indexes it.
        setFragmentList();
        // Only the coupon start highlights the news tab. The default start adds the news page and
        // leaves the tab states as the layout defines them.
        if (this.isCoupon) {
            setModelClick(0);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), CouponFragment.newInstance(this));
            transaction.commit();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), NewsFragment.newInstance(this, true));
            transaction.commit();
        }
    }





    /**
     * Repeat calls clear the list and refill it with new fragment instances in the same nine
     * positions.
     */
    private void setFragmentList(){
        if(fragmentList==null){
            fragmentList=new ArrayList<>();
        }else{
            fragmentList.clear();
        }
        fragmentList.add(UserLevelFragment.newInstance(this,0));
        fragmentList.add(CheckInPointsFragment.newInstance(this,null));
        fragmentList.add(VipGiftFragment.newInstance(this));
        fragmentList.add(VipCouponFragment.newInstance(this));
        fragmentList.add(VipRechargeFragment.newInstance(this));
        fragmentList.add(StolenRecoveryFragment.newInstance(this));
        fragmentList.add(EncounterWelfareFragment.newInstance(this));
        fragmentList.add(MisoperationRecoveryFragment.newInstance(this));
        fragmentList.add(VipRuleFragment.newInstance(this));
    }


    private void setOtherModel(int currentModel) {

        // Resets every tab except currentModel to its unselected look: icon hidden, text label
        // shown and the tab background restored. Each tab layout must hold an ImageView at child 0
        // and a TextView at child 1, because the casts depend on that order. An index that matches
        // no tab, such as 5, resets all four tabs.
        if (currentModel != 0) {
            ((ImageView) newsBannerLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) newsBannerLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            newsBannerLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if(currentModel!=1){
            ((ImageView) vipLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) vipLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            vipLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if(currentModel!=8){
            ((ImageView) myLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) myLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            myLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }
        if(currentModel!=9){
            ((ImageView) pointMallLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) pointMallLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            pointMallLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This runs on attach, before onCreateView inflates any view.
        ScreenUtil.modifyDensity(activity.getApplication(), activity);
    }

    @Override
    public void onClick(View v) {
        if (v == newsBannerLayout) {
            setModelClick(0);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), NewsFragment.newInstance(this, false));
            transaction.commit();
        } else if (v == vipLayout) {
            // If the base page is hidden, a stacked page is on top, so the base is shown again and
            // any visible stacked pages are removed in the same transaction. Otherwise the base
            // replaces whatever the container holds.
            setModelClick(1);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragmentList.get(0) != null) {
                if (fragmentList.get(0).isHidden()) {
                    transaction.show(fragmentList.get(0));
                    removeOtherFragment(transaction);
                } else {
                    transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(0));
                }
            }

            transaction.commit();
        }else if(v==myLayout){
            setModelClick(8);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), UserModelFragment.newInstance(this));
            transaction.commit();
        }else if(v==pointMallLayout){
            setModelClick(9);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), PointMallFragment.newInstance(this));
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style matches the FEATURE_NO_TITLE request made in onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
        // Non-null state means the framework re-created this dialog through the no-argument
        // constructor. It is dismissed here rather than shown without its float window, callback
        // and coupon flag.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is configured before the view is returned. It gets bottom gravity and the
        // sdk_bottom_animation style, and a tap outside it cancels the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.sdk_bottom_animation;
        window.setAttributes(layoutParams);
        // An empty ColorDrawable is transparent and replaces the default dialog window background.
        window.setBackgroundDrawable(new ColorDrawable());
        View view = inflater.inflate(R.layout.muu_sdk_dialog_por, null);
        initView(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only dialogs created with a float window give it back on dismissal, and restored copies
        // have none.
        if (muuFloatWindow != null)
            muuFloatWindow.reShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is the full device width and the height comes from ScreenUtil, both in pixels,
        // and both are applied again on every resume.
        getDialog().getWindow().setLayout((int) ScreenUtil.getDeviceWidthPx(getActivity().getApplication()), (int) ScreenUtil.getSdkMainHeightPx(getActivity().getApplication()));

    }
    public void logoutAccount() {
        // Returns early when ViewUtil reports a fast repeated click, so a double tap logs out only
        // once.
        if (ViewUtil.isFastClick())
            return;
        // The activity and its liveness are captured before dismissing, and this same reference is
        // used for the logout calls that follow.
        final Activity activity = getActivity();
        boolean isAlive = null != activity && !activity.isFinishing()&& !activity.isDestroyed();
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        //Clear account information
        LogoutRequestApi.logout(activity, null);
        LogoutRequestApi.exit();

        // With a live activity, the callback is handed to SwitchAccountMgr.doSwitch inside a
        // Runnable. With a missing, finishing or destroyed activity, it is called at once. A null
        // callback is skipped in both paths.
        if (isAlive) {
            SwitchAccountMgr.doSwitch(activity, activity.getApplication(), new Runnable() {
                @Override
                public void run() {
                    if (null != loginCallBack) {
                        loginCallBack.accountLogout();
                    }
                }
            });
        } else {
            if (null != loginCallBack) {
                loginCallBack.accountLogout();
            }
        }
    }

    /**
     * Shows the base page again and removes the page at currentIndex in fragmentList. currentIndex
     * must be a position from 0 to 8, or get throws IndexOutOfBoundsException. The transaction is
     * committed even when the list is empty.
     */
    public void removeFragment(int currentIndex) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragmentList != null && fragmentList.size() > 0) {
            transaction.show(fragmentList.get(0));
            transaction.remove(fragmentList.get(currentIndex));
        }
        transaction.commit();
    }


    /**
     * Maps a page number from a child fragment to a container change. Numbers 0 to 10, 20, 21 and
     * 23 replace the container with a new fragment. Numbers 11, 12 and 14 to 19 hide the base page
     * and add a stacked page; for example, 11 adds position 4 (VipRechargeFragment). Number 13
     * shows the base and removes position 1. Any other number, such as 22, commits an empty
     * transaction.
     */
    public void replaceFragment(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (index == 0) {
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), UserModelFragment.newInstance(this));
        } else if (index == 1) {
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), MyFragment.newInstance(this));
        } else if (index == 2) {
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), ForgetPwdFragment.newInstance(this));
        } else if (index == 3) {
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), AccountUpgradeFragment.newInstance(this));
        } else if (index == 4) {
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), BindEmailFragment.newInstance(this));
        } else if(index==5){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), BindPhoneFragment.newInstance(this));
        }else if(index==6){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), CustomerServiceFragment.newInstance(this));
        }else if(index==7){
            // This creates a new UserLevelFragment, separate from the instance held at position 0
            // of fragmentList.
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), UserLevelFragment.newInstance(this,0));
        }else if(index==8){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), CouponFragment.newInstance(this));
        }else if(index==9){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), GiftFragment.newInstance(this,true));
        }else if(index==10){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"), NewsFragment.newInstance(this,false));
        }else if(index==11){
            // Stacked pages are added rather than replaced, so the hidden base keeps its state and
            // the VIP tab or removeFragment can show it again.
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(4));
            }
        }else if(index==12){
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(8));
            }
        }else if(index==13){
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.show(fragmentList.get(0));
                // This reverses number 16, which stacks position 1 (CheckInPointsFragment) over
                // the base.
                transaction.remove(fragmentList.get(1));
            }
        }else if(index==14){
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(2));
            }
        }else if(index==15){
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(3));
            }
        }else if(index==16){
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(1));
            }
        }  else if (index == 17) {
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                // Stacked pages map to list positions as follows: 17 adds 6
                // (EncounterWelfareFragment), 18 adds 5 (StolenRecoveryFragment) and 19 adds 7
                // (MisoperationRecoveryFragment).
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(6));
            }
        } else if (index == 18) {
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(5));
            }
        } else if (index == 19) {
            if (fragmentList != null && fragmentList.size() > 0) {
                transaction.hide(fragmentList.get(0));
                transaction.add(ViewUtil.getIdRs(getActivity(),"fragment_content"), fragmentList.get(7));
            }
        }else if(index==20){
            // This shows the same page as the points-mall tab, but unlike the tab click it leaves
            // the tab highlighting unchanged.
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"),PointMallFragment.newInstance(this));
        }else if(index==21){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"),AllRecordFragment.newInstance(this));
        }else if(index==23){
            transaction.replace(ViewUtil.getIdRs(getActivity(),"fragment_content"),CertInfoFragment.newInstance(this));
        }
        transaction.commit();
    }
    /**
     * Highlights one tab by clearing its background, showing its icon and hiding its text, then
     * lets setOtherModel reset the rest. For example, setModelClick(8) highlights the my-account
     * tab and resets the news, VIP and points-mall tabs.
     */
    public void setModelClick(int index){
        if (index == 0) {
            newsBannerLayout.setBackground(null);
            ((ImageView) newsBannerLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) newsBannerLayout.getChildAt(1)).setVisibility(View.GONE);

        } else if(index==1){
            vipLayout.setBackground(null);
            ((ImageView) vipLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) vipLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if(index==8){
            myLayout.setBackground(null);
            ((ImageView) myLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) myLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if(index==9){
            pointMallLayout.setBackground(null);
            ((ImageView) pointMallLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) pointMallLayout.getChildAt(1)).setVisibility(View.GONE);
        }
        setOtherModel(index);
    }
}
