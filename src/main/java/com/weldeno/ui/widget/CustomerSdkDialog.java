/*
 * Left-anchored account-centre dialog whose four tab layouts switch pages inside one child
 * container, fragment_content. onCreateView styles the window and inflates the layout. initView
 * then wires the tabs, selects tab 0 and adds either the coupon page or the news page. After that,
 * tab clicks and replaceFragment swap pages through replace(). Pages receive this dialog in
 * newInstance, so they can call replaceFragment, setModelClick and logoutAccount on it. The float
 * window and login callback arrive only through the three-argument constructor.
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
import com.weldeno.ui.fragment.CouponFragment;
import com.weldeno.ui.fragment.CustomerServiceFragment;
import com.weldeno.ui.fragment.ForgetPwdFragment;
import com.weldeno.ui.fragment.GiftFragment;
import com.weldeno.ui.fragment.MyFragment;
import com.weldeno.ui.fragment.NewsFragment;
import com.weldeno.ui.fragment.PointMallFragment;
import com.weldeno.ui.fragment.UserLevelFragment;
import com.weldeno.ui.fragment.UserModelFragment;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

/**
 * 横版账号中心：从左侧滑出，四个标签（新闻、VIP、我的、积分商城），与竖版 CustomerPorSdkDialog 相同。
 * VIP 的子页面显示在 UserLevelFragment 自己的右侧区域，所以这里没有 11~19 的页面。
 */
public class CustomerSdkDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in initView and compared by identity in onClick. setTab casts child 0 to ImageView and
     * child 1 to TextView, so each layout must keep that child order.
     */
    private RelativeLayout newsBannerLayout, vipLayout, myLayout, pointMallLayout;
    private LoginCallBack loginCallBack;
    /**
     * Null when the no-argument constructor was used; onDismiss then skips reShow.
     */
    private MuuFloatWindow muuFloatWindow;

    /**
     * Chooses the first page in initView: true opens the coupon page, false opens the news page.
     */
    private boolean isCoupon;

    /**
     * Used when the framework recreates the fragment. Such an instance has no float window or
     * callback, and onCreate dismisses it when state is being restored.
     */
    public CustomerSdkDialog() {

    }

    public CustomerSdkDialog(MuuFloatWindow muuFloatWindow, boolean isCoupon, LoginCallBack loginCallBack) {
        this.muuFloatWindow = muuFloatWindow;
        this.loginCallBack = loginCallBack;
        this.isCoupon = isCoupon;
    }

    private void initView(View content) {
        newsBannerLayout = content.findViewById(R.id.linear_layout_news_banner);
        vipLayout = content.findViewById(R.id.linear_layout_vip_interests);
        pointMallLayout = content.findViewById(R.id.linear_layout_point_mall);
        myLayout = content.findViewById(R.id.linear_layout_bind_mobile);
        newsBannerLayout.setOnClickListener(this);
        pointMallLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        // The news tab is marked selected before any page is added, so it shows as selected even
        // when isCoupon opens the coupon page first.
        setModelClick(0);
        // Uses add rather than replace, because the container is still empty right after
        // inflation.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (this.isCoupon) {
            // 从优惠券弹窗进入：直接打开优惠券页
            transaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), CouponFragment.newInstance(this));
        } else {
            transaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), NewsFragment.newInstance(this, true));
        }
        transaction.commit();
    }

    /**
     * 未选中的标签：隐藏图标、显示文字、加背景。标签 id：0 新闻，1 VIP，8 我的，9 积分商城
     */
    private void setOtherModel(int currentModel) {
        // Each check skips the tab for currentModel, so setModelClick's selection stands. Any id
        // other than 0, 1, 8 or 9 leaves all four tabs unselected.
        if (currentModel != 0) {
            setTab(newsBannerLayout, false);
        }
        if (currentModel != 1) {
            setTab(vipLayout, false);
        }
        if (currentModel != 8) {
            setTab(myLayout, false);
        }
        if (currentModel != 9) {
            setTab(pointMallLayout, false);
        }
    }

    /**
     * 标签布局第 0 个子 View 为图标，第 1 个为文字
     */
    private void setTab(RelativeLayout tab, boolean selected) {
        ((ImageView) tab.getChildAt(0)).setVisibility(selected ? View.VISIBLE : View.GONE);
        ((TextView) tab.getChildAt(1)).setVisibility(selected ? View.GONE : View.VISIBLE);
        // getActivity() is dereferenced here, so setTab only works while the dialog is attached.
        tab.setBackground(selected ? null : getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // modifyDensity runs on attach, which comes before onCreateView inflates the layout.
        ScreenUtil.modifyDensity(activity.getApplication(), activity);
    }

    @Override
    public void onClick(View v) {
        // Each tab first updates the tab row and then replaces the page with a new fragment.
        // Clicks on any other view do nothing. Example: tapping VIP calls setModelClick(1) and
        // shows UserLevelFragment created with 0.
        if (v == newsBannerLayout) {
            setModelClick(0);
            // The news tab passes false here, while the first page added in initView passes true.
            replace(NewsFragment.newInstance(this, false));
        } else if (v == vipLayout) {
            setModelClick(1);
            replace(UserLevelFragment.newInstance(this, 0));
        } else if (v == myLayout) {
            setModelClick(8);
            replace(UserModelFragment.newInstance(this));
        } else if (v == pointMallLayout) {
            setModelClick(9);
            replace(PointMallFragment.newInstance(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
        // 恢复出来的实例没有悬浮窗和回调，直接关闭
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside dismisses the dialog, which runs onDismiss and re-shows the float
        // window.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // START places the window on the leading edge. Its width is not set here but in onResume.
        layoutParams.gravity = Gravity.START;
        layoutParams.windowAnimations = R.style.sdk_left_animation;
        window.setAttributes(layoutParams);
        // An empty ColorDrawable has colour 0, which makes the window background transparent so
        // only the inflated layout shows.
        window.setBackgroundDrawable(new ColorDrawable());
        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // size comes from onResume instead.
        View view = inflater.inflate(R.layout.muu_sdk_dialog, null);
        initView(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including a tap outside and the one in logoutAccount.
        if (muuFloatWindow != null)
            muuFloatWindow.reShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 宽为 SDK 横版宽度，高铺满屏幕
        getDialog().getWindow().setLayout((int) ScreenUtil.getSdkMainWidthPx(getActivity(), getActivity().getApplication()), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 退出账号：关闭账号中心、清除会话，再切换账号并通知游戏
     */
    public void logoutAccount() {
        // A quick repeat tap returns here before anything is dismissed or cleared.
        if (ViewUtil.isFastClick())
            return;
        // The activity is captured before dismissal so every later step uses the same reference.
        final Activity activity = getActivity();
        // isAlive decides whether the account switch runs. A null, finishing or destroyed activity
        // skips the switch, and the callback fires at once.
        boolean isAlive = null != activity && !activity.isFinishing() && !activity.isDestroyed();
        // Only the dismissal depends on isAdded; the logout calls below run either way.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        LogoutRequestApi.logout(activity, null);
        LogoutRequestApi.exit();
        if (isAlive) {
            // accountLogout sits inside the Runnable handed to doSwitch, so the game is told only
            // when doSwitch runs it.
            SwitchAccountMgr.doSwitch(activity, activity.getApplication(), new Runnable() {
                @Override
                public void run() {
                    if (null != loginCallBack) {
                        loginCallBack.accountLogout();
                    }
                }
            });
        } else {
            // With no usable activity, the game is told right away without a switch.
            if (null != loginCallBack) {
                loginCallBack.accountLogout();
            }
        }
    }

    /**
     * Every page change commits a new transaction that is not added to the back stack.
     */
    private void replace(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragment);
        transaction.commit();
    }

    /**
     * 0~7、9、10、20、21、23 与竖版相同；22 为优惠券（竖版是 8）。其他值不切换页面。
     */
    public void replaceFragment(int index) {
        // Maps an index to a page. 8 and any unlisted value change nothing. Unlike onClick, this
        // does not update the tab row. Example: replaceFragment(7) shows the same
        // UserLevelFragment(0) as the VIP tab, but the previously highlighted tab stays selected.
        if (index == 0) {
            replace(UserModelFragment.newInstance(this));
        } else if (index == 1) {
            replace(MyFragment.newInstance(this));
        } else if (index == 2) {
            replace(ForgetPwdFragment.newInstance(this));
        } else if (index == 3) {
            replace(AccountUpgradeFragment.newInstance(this));
        } else if (index == 4) {
            replace(BindEmailFragment.newInstance(this));
        } else if (index == 5) {
            replace(BindPhoneFragment.newInstance(this));
        } else if (index == 6) {
            replace(CustomerServiceFragment.newInstance(this));
        } else if (index == 7) {
            replace(UserLevelFragment.newInstance(this, 0));
        } else if (index == 9) {
            replace(GiftFragment.newInstance(this, true));
        } else if (index == 10) {
            replace(NewsFragment.newInstance(this, false));
        } else if (index == 20) {
            replace(PointMallFragment.newInstance(this));
        } else if (index == 21) {
            replace(AllRecordFragment.newInstance(this));
        } else if (index == 22) {
            replace(CouponFragment.newInstance(this));
        } else if (index == 23) {
            replace(CertInfoFragment.newInstance(this));
        }
    }

    /**
     * 选中标签：去背景、显示图标、隐藏文字，其他标签恢复未选中
     */
    public void setModelClick(int index) {
        // Ids 0, 1, 8 and 9 select their tab, and setOtherModel then clears the other three.
        // Example: setModelClick(8) selects the "my" tab and clears news, VIP and point mall.
        if (index == 0) {
            setTab(newsBannerLayout, true);
        } else if (index == 1) {
            setTab(vipLayout, true);
        } else if (index == 8) {
            setTab(myLayout, true);
        } else if (index == 9) {
            setTab(pointMallLayout, true);
        }
        setOtherModel(index);
    }
}
