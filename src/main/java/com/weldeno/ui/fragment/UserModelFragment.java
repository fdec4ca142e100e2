/*
 * Builds an account menu page shown inside one of two host dialogs. newInstance records the host
 * in a static field, and onCreateView inflates a portrait or landscape layout based on the session
 * orientation. initFragment then attaches a grid adapter over modelList, fills the list through
 * setAccount and starts getUserInfo. setAccount decides whether each entry is enabled from the
 * session account type and email binding. Taps come back through UserModelClick, which opens the
 * privacy URL, shows the delete dialog, or asks whichever host is stored to switch pages.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.base.SDKInitFlag;
import com.weldeno.bean.UserModelInfo;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnUserModeClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountDeleteDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.UserModelAdapter;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserModelFragment extends DialogFragment implements OnUserModeClickListener {

    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private UserModelAdapter adapter;
    /**
     * These static fields are shared by every instance. Storing one host clears the other, so the
     * entries only reach the host that opened this page last.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;

    private TextView userName;
    private ImageView userVipIconImg;

    /**
     * The adapter receives this exact list. setAccount clears and refills the same instance rather
     * than replacing it, so a single notifyDataSetChanged is enough to show the new entries.
     */
    private List<UserModelInfo> modelList = new ArrayList<UserModelInfo>();

    /**
     * The order of steps matters: the adapter must exist before setAccount, which ends by
     * notifying it. userName and userVipIconImg must be found before getUserInfo, because its
     * reply writes to them.
     */
    private void initFragment(View v){
        mRecyclerView = v.findViewById(R.id.user_model_recycler_view);
        userName = v.findViewById(R.id.user_account_name);
        userVipIconImg = v.findViewById(R.id.user_level_icon);
        // Landscape uses four columns and every other orientation uses three. With the nine or ten
        // entries from setAccount, landscape always gives three rows, while portrait gives three
        // or four.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        }else{
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        }

        // Passing this as the listener routes every tile tap to UserModelClick.
        adapter = new UserModelAdapter(getActivity(),modelList,this);
        mRecyclerView.setAdapter(adapter);
        setAccount();
        getUserInfo();
    }

    /**
     * Stores the host in its matching static field and nulls the other one, so at most one is set
     * afterwards. CustomerPorSdkDialog is tested first. Any other DialogFragment leaves both
     * fields unchanged. The new fragment carries no arguments.
     */
    public static UserModelFragment newInstance(DialogFragment dialog) {
        if (dialog instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialog;
            sdkDialog = null;
        }else if (dialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialog;
            porSdkDialog = null;
        }
        return new UserModelFragment();
    }

    /**
     * Rebuilds the whole menu on each call, so calling it again never duplicates entries. The add
     * order fixes each tile's grid slot. It needs the fragment attached, because every step calls
     * getActivity().
     */
    private void setAccount(){
        if (modelList != null) {
            modelList.clear();
        }

        // Account types are compared as strings. A null type matches none of the checks below, so
        // every type-dependent entry ends up disabled.
        String accountType = SdkSession.getInstance().getAccountType();
        SdkSession.getInstance().IsBindMobile();
        boolean boundEmail = SdkSession.getInstance().isBoundEmail();

        if (modelList != null) {
            // Every entry built with this constructor passes true as its last argument. The
            // entries built with setters instead compute their flag from the account type.
            modelList.add(new UserModelInfo(1, getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_1), null, getActivity().getResources().getString(R.string.string_user_info_4), true));
        }

        UserModelInfo modifyPwdModel = new UserModelInfo();
        modifyPwdModel.setModelType(2);
        modifyPwdModel.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_2));
        modifyPwdModel.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_2));
        modifyPwdModel.setModelName(getActivity().getResources().getString(R.string.string_modify_pwd_2));
        // Password change is enabled only for account types "1" and "6". For example, type "2"
        // gets a disabled tile.
        if (TextUtils.equals(accountType,"1") || TextUtils.equals(accountType,"6")) {
            modifyPwdModel.setModelClick(true);
        }else {
            modifyPwdModel.setModelClick(false);
        }
        if (modelList != null) {
            modelList.add(modifyPwdModel);
        }

        if (modelList != null) {
            modelList.add(new UserModelInfo(21, getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_6), null, getActivity().getResources().getString(R.string.string_recharge_record_4), true));
        }

        UserModelInfo upgradeModel = new UserModelInfo();
        upgradeModel.setModelType(3);
        upgradeModel.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_main_account_upgrade_icon));
        upgradeModel.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_main_account_upgrade_icon));
        upgradeModel.setModelName(getActivity().getResources().getString(R.string.string_account_update_2));
        // Upgrade is enabled only for account type "2", the one type that gets no password change.
        if (TextUtils.equals(accountType,"2")) {
            upgradeModel.setModelClick(true);
        }else {
            upgradeModel.setModelClick(false);
        }
        if (modelList != null) {
            modelList.add(upgradeModel);
        }

        UserModelInfo bindEmailModel = new UserModelInfo();
        bindEmailModel.setModelType(4);
        bindEmailModel.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_main_bind_email_icon));
        // This is the only entry with a separate unclick drawable. The others reuse the same image
        // for both states.
        bindEmailModel.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_main_bind_email_icon_unclick));
        bindEmailModel.setModelName(getActivity().getResources().getString(R.string.string_bind_email_btn_2));
        // For types "3", "5" and "6" the entry stays enabled until an email is bound. For example,
        // type "5" with boundEmail false gives true, and with boundEmail true gives false.
        if (TextUtils.equals(accountType,"3") || TextUtils.equals(accountType,"5") || TextUtils.equals(accountType,"6")) {
            bindEmailModel.setModelClick(!boundEmail);
        }else {
            bindEmailModel.setModelClick(false);
        }
        if (modelList != null) {
            modelList.add(bindEmailModel);
        }

        UserModelInfo bindPhoneModel = new UserModelInfo();
        bindPhoneModel.setModelType(5);
        bindPhoneModel.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_5));
        bindPhoneModel.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_5));
        bindPhoneModel.setModelName(getActivity().getResources().getString(R.string.string_bind_phone_4));
        // Bind phone is added disabled for every account type.
        bindPhoneModel.setModelClick(false);
        if (modelList != null) {
            modelList.add(bindPhoneModel);
        }

        // The certification entry is added only when the system language is "vi" and the
        // real-certification flag is set. That makes ten entries instead of nine.
        if (TextUtils.equals(LanguageUtils.getSystemPreferredLanguage().getLanguage(),"vi") && SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_REAL_CERTIFICATION)) {
            if (modelList != null) {
                modelList.add(new UserModelInfo(23, getActivity().getResources().getDrawable(R.drawable.muu_modify_certinfo_icon), null, getActivity().getResources().getString(R.string.string_cert_info_4), true));
            }
        }

        if (modelList != null) {
            // Types 7 and 8 below are the same numbers UserModelClick handles directly.
            modelList.add(new UserModelInfo(6, getActivity().getResources().getDrawable(R.drawable.muu_main_customer_icon), null, getActivity().getResources().getString(R.string.string_customer_service_2), true));
        }

        if (modelList != null) {
            modelList.add(new UserModelInfo(7, getActivity().getResources().getDrawable(R.drawable.muu_main_provicy_policy_icon), null, getActivity().getResources().getString(R.string.string_privacy_policy_4), true));
        }

        if (modelList != null) {
            modelList.add(new UserModelInfo(8, getActivity().getResources().getDrawable(R.drawable.muu_account_delete_icon), null, getActivity().getResources().getString(R.string.string_account_delete_4), true));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the request callbacks and the delete dialog, which use it instead of calling
        // getActivity() later.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Only exact portrait gets the portrait layout. Any other value, including an undefined
        // orientation, inflates the landscape layout, yet initFragment would still give that case
        // three columns.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            v = inflater.inflate(R.layout.muu_fragment_user_model_por, container, false);
        }else {
            v = inflater.inflate(R.layout.muu_fragment_user_model, container, false);
        }
        initFragment(v);
        return v;
    }

    @Override
    public void UserModelClick(int position) {
        // The privacy URL comes from shared preferences, with an empty string as the default.
        if (position == 7) {
            // 隐私政策
            String url = SpUtil.getString(getActivity(), MuuConsts.SP_FB_PRIVACY_POLICY, "");
            WebviewUtils.isOpenByBrowser(getActivity(),true,url);
        }else if (position == 8) {
            // 账号删除
            if (sdkDialog != null) {
                new AccountDeleteDialog(sdkDialog,mActivity).show();
            }else if (porSdkDialog != null) {
                AccountDeleteDialog dialog = new AccountDeleteDialog(porSdkDialog,mActivity);
                dialog.show();
            }
        }else {
            // Any other value is forwarded to the stored host as a page to show. The two checks
            // are independent, but at most one host is non-null.
            if (sdkDialog != null) {
                sdkDialog.replaceFragment(position);
            }
            if (porSdkDialog != null) {
                porSdkDialog.replaceFragment(position);
            }
        }
    }

    /**
     * Runs asynchronously. On success it reads "user_level" and builds a drawable name from it, so
     * level "3" resolves "vip_level_icon_3". The name shown is "M" plus the session user id, not a
     * field from the reply. On failure the server message is shown as a toast.
     */
    public void getUserInfo() {
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void failed(int errCode, String errMsg) {
                CHToast.show(mActivity,errMsg);
            }

            @Override
            public void success(Map<String, String> data) {
                LoadingDialog.stop();
                String level = data.get("user_level");
                String uid = SdkSession.getInstance().getCurrentUserId();
                userName.setText("M"+uid);
                int resId = ViewUtil.getDrawableRs(mActivity, "vip_level_icon_" + level);
                userVipIconImg.setImageDrawable(mActivity.getApplicationContext().getResources().getDrawable(resId));
            }
        });
    }
}
