/*
 * Shows the user-center screen inside an SDK dialog, with account name, email, mobile, points,
 * level and experience. onCreateView inflates a portrait or landscape layout based on the session
 * orientation. initFragment then binds the views and calls UserRequestApi.getUserInfo, whose
 * callback fills the text views and caches the points value with SpUtil. The back button sends
 * replaceFragment(0) to whichever host dialog newInstance stored last.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

/**
 * @description 用户中心
 */
public class MyFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Static host dialogs; newInstance keeps at most one of them non-null, so back navigation
     * reaches a single dialog.
     */
    private static CustomerSdkDialog mDialogFragment;
    private static CustomerPorSdkDialog mPorDialogFragment;

    /**
     * Set in onAttach, which runs before onCreateView, so it is already available when getUserInfo
     * starts the request.
     */
    private Activity mActivity;
    private LinearLayout backBtn;

    private TextView userNameTv; //用户名
    private TextView userEmailTv; //邮箱
    private TextView userMobileTv; //手机号
    private TextView userPointsTv; //瞄点数
    private TextView userLevelTv; //等级值
    private TextView userExpTv; //经验值
    private TextView upgradeAccountTv; //升级正式账号
    private TextView bindEmailTv; //绑定邮箱
    private TextView bindMobileTv; //绑定手机号

    private void getUserInfo() {
        LoadingDialog.start(mActivity);
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LoadingDialog.stop();
                // A missing key leaves the value null, and TextView.setText(null) then shows empty
                // text.
                String name = null;
                if (data.get("username") != null) {
                    name = data.get("username");
                }
                String email = null;
                if (data.get("bind_email") != null) {
                    email = data.get("bind_email");
                }
                String mobile = null;
                if (data.get("mobile") != null) {
                    mobile = data.get("mobile");
                }

                // Points, level and experience are read without checks and may also be null.
                String points = data.get("user_points");

                String level = data.get("user_level");

                String exp = data.get("user_exp");

                userNameTv.setText(name);
                userEmailTv.setText(email);
                userMobileTv.setText(mobile);
                userPointsTv.setText(points);
                userLevelTv.setText(level);
                userExpTv.setText(exp);

                // Caches the points string under MuuConsts.SP_POINT_KEY every time the info loads;
                // a missing value is passed on as null.
                SpUtil.putString(mActivity, MuuConsts.SP_POINT_KEY, points);
            }

            @Override
            public void failed(int errcode, String errmsg) {
                // The loading dialog started above is stopped on both outcomes; on failure the
                // views keep their layout text and the server message is shown.
                LoadingDialog.stop();
                CHToast.show(mActivity, errmsg);
            }
        });
    }

    private void initFragment(View view) {
        userNameTv = view.findViewById(com.rallero.api.R.id.user_account_tv);
        userEmailTv = view.findViewById(com.rallero.api.R.id.user_email_tv);
        userMobileTv = view.findViewById(com.rallero.api.R.id.user_mobile_tv);
        userPointsTv = view.findViewById(com.rallero.api.R.id.user_points_tv);
        userLevelTv = view.findViewById(com.rallero.api.R.id.user_level_tv);
        userExpTv = view.findViewById(com.rallero.api.R.id.user_exp_tv);
        upgradeAccountTv = view.findViewById(com.rallero.api.R.id.account_upgrade_tv);
        bindEmailTv = view.findViewById(com.rallero.api.R.id.email_bind_tv);
        bindMobileTv = view.findViewById(com.rallero.api.R.id.mobile_bind_tv);
        backBtn = view.findViewById(com.rallero.api.R.id.my_linear_layout_back);

        // Only the back button is wired to onClick.
        backBtn.setOnClickListener(this);

        setAccount();
        // Runs right after binding, so the info is fetched again each time the view is created.
        getUserInfo();

    }

    public static MyFragment newInstance(DialogFragment fragment) {

        // Clears the field of the other type, so a later back click calls replaceFragment(0) on
        // this dialog only; a dialog of neither type changes nothing.
        if (fragment instanceof CustomerSdkDialog) {
            mDialogFragment = (CustomerSdkDialog) fragment;
            mPorDialogFragment = null;
        } else if (fragment instanceof CustomerPorSdkDialog) {
            mPorDialogFragment = (CustomerPorSdkDialog) fragment;
            mDialogFragment = null;
        }

        return new MyFragment();
    }


    private void setAccount() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // Ignored when ViewUtil.isFastClick() returns true.
            if (!ViewUtil.isFastClick()) {
                if (mDialogFragment != null) {
                    mDialogFragment.replaceFragment(0);
                }
                if (mPorDialogFragment != null) {
                    mPorDialogFragment.replaceFragment(0);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Only ORIENTATION_PORTRAIT picks the portrait layout; any other value, including
        // undefined, uses the landscape one.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(com.rallero.api.R.layout.muu_user_info_por_dialog, container, false);
        } else {
            view = inflater.inflate(com.rallero.api.R.layout.muu_user_info_dialog, container, false);
        }
        initFragment(view);

        return view;
    }
}
