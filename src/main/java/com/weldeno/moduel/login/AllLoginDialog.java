/*
 * A login chooser dialog that offers Facebook, Google, guest and account login, plus a
 * privacy-policy link. The constructor picks a portrait or landscape layout from the session
 * orientation. initDialog binds the views, shows a short version label and hides the Google or
 * guest buttons according to stored settings and manifest metadata. Each provider click shows a
 * loading dialog and passes this dialog as the IRequestListener, so success and failed here end
 * every provider path. Both stop the loading dialog, set the session login flag and report to the
 * LoginCallBack through callbackSuccess or callbackFailed.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.LoginCallBack;

public class AllLoginDialog extends BaseLoginDialog implements View.OnClickListener, IRequestListener<String> {

    private LinearLayout fbLoginBtn ;
    private LinearLayout googleLoginBtn ;
    private LinearLayout guestLoginBtn ;
    private LinearLayout accountLoginBtn ;
    private TextView sdkVersionTv;
    private ConstraintLayout allLoginLayout;
    private TextView privacyPolicyBtn;


    public AllLoginDialog(Activity activity, LoginCallBack callBack) {
        // Portrait orientation selects "muu_all_login_por_dialog"; any other orientation value
        // selects "muu_all_login_dialog".
        super(activity, callBack,
                (SdkSession.getInstance().getOrientation()== Configuration.ORIENTATION_PORTRAIT?"muu_all_login_por_dialog":"muu_all_login_dialog"));
        // Log uploads run only when SP_UPLOAD_LOG is exactly 1; the default 0 keeps them off when
        // the preference was never written. The click handlers below use the same check.
        int upload = SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG, 0);
        if(upload == 1){
            UserRequestApi.uploadGameLog(MuuConsts.LOG_LOGIN_DIALOG_OPEN, "", null);
        }
    }

    @Override
    protected void initDialog() {
        fbLoginBtn = getView("facebook_login_btn");
        googleLoginBtn = getView("google_login_btn");
        guestLoginBtn = getView("guest_login_btn");
        accountLoginBtn = getView("account_login_btn");
        sdkVersionTv = getView("sdk_version_tv");
        allLoginLayout = getView("all_login_layout");
        privacyPolicyBtn = getView("privacy_policy_btn");
        // All five clickable views share onClick, which tells them apart by comparing view
        // identity.
        fbLoginBtn.setOnClickListener(this);
        googleLoginBtn.setOnClickListener(this);
        guestLoginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);

        // Must run after sdkVersionTv is bound above, since it writes into that view.
        setSDKVersion();

        // GoogleLoginLogic is set up even when the Google button ends up hidden.
        GoogleLoginLogic.init(getActivity());

        int googleType = SpUtil.getInt(getContext(), MuuConsts.SP_GOOGLE_LOGIN, 0);
        LogUtil.debugLog("google_login_type:" + googleType);
        // Only a stored value of exactly 1 shows Google login; 0, the default, or any other value
        // hides it.
        if(googleType == 1){
            googleLoginBtn.setVisibility(View.VISIBLE);
        }else{
            googleLoginBtn.setVisibility(View.GONE);
        }
        String sdkType = MetaDataUtil.getKey(session.getAppContext(), "SDK_TYPE");
        // SDK_TYPE "5" hides guest login; any other value, including missing metadata (a null key
        // is not equal to "5"), shows it.
        if(TextUtils.equals(sdkType, "5")){
            guestLoginBtn.setVisibility(View.GONE);
        }else {
            guestLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds "V" followed by the first three non-empty characters of the version, joined by dots.
     * split("") yields single characters, and empty entries are skipped. For "123" this gives
     * "V1.2.3". A two-character version "12" leaves a trailing dot, "V1.2.", and an empty version
     * shows just "V".
     */
    private void setSDKVersion(){
        String sdkVersion = session.getSdkVersion();
        String[] splitSdkVersion = sdkVersion.split("");
        StringBuffer showVersion = new StringBuffer("V");
        if(splitSdkVersion != null && splitSdkVersion.length > 0){
            int showVersionCount = 0;
            for (int i = 0; i < splitSdkVersion.length; i++) {
                if(!TextUtils.isEmpty(splitSdkVersion[i]) && showVersionCount < 3){//自加1保证前面提前到3位结束
                    showVersion.append(splitSdkVersion[i]);
                    showVersionCount++;
                    if(showVersionCount == 3){
                        break;
                    }else{
                        showVersion.append(".");
                    }
                }
            }
            sdkVersionTv.setText(showVersion);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch does nothing while ViewUtil.isFastClick() reports a repeated tap, so a
        // double tap cannot start two logins.
        if (view == fbLoginBtn) {
            if (!ViewUtil.isFastClick()) {
                fbLogin();
            }
        } else if (view == googleLoginBtn) {
            if (!ViewUtil.isFastClick()) {
                googleLogin();
            }
        } else if (view == guestLoginBtn) {
            if (!ViewUtil.isFastClick()) {
                guestLogin();
            }
        } else if (view == accountLoginBtn) {
            if (!ViewUtil.isFastClick()) {
                // This dialog is dismissed before NewLoginDialog opens, and this dialog is passed
                // to it along with the same activity and callback.
                dismiss();
                new NewLoginDialog(activity, callback, this).show();
                int upload = SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0);
                if(upload == 1){
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_ACCOUNT_LOGIN_BTN_CLICK, "", null);
                }
            }
        }else if(view == privacyPolicyBtn){
            if(!ViewUtil.isFastClick()){
                // The URL comes from preferences and defaults to an empty string when none was
                // stored.
                String privacyPolicy = SpUtil.getString(getActivity(), MuuConsts.SP_FB_PRIVACY_POLICY, "");
                WebviewUtils.isOpenByBrowser(getActivity(), true, privacyPolicy);
                return;
            }
        }
    }

    /**
     * 匿名登录
     */
    private void guestLogin(){
        int upload = SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG, 0);
        if(upload == 1){
            UserRequestApi.uploadGameLog(MuuConsts.LOG_GUEST_BTN_CLICK, "", null);
        }
        LoadingDialog.start(activity);
        // The guest request reports back to this dialog's success and failed methods.
        LoginRequestApi.loginGuest(this);
    }

    /**
     * Facebook登录
     */
    private void fbLogin() {
        int upload = SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG, 0);
        if(upload == 1){
            UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_BTN_CLICK, "", null);
        }
        LoadingDialog.start(activity);
        // FbLogic stores this dialog as its listener, so the Facebook result also arrives in
        // success or failed.
        FbLogic.getInstance().click(activity, this);
    }

    private void googleLogin(){
        int upload = SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG, 0);
        if(upload == 1){
            UserRequestApi.uploadGameLog(MuuConsts.LOG_GOOGLE_BTN_CLICK, "", null);
        }
        LoadingDialog.start(activity);
        // As with Facebook, the loading dialog stays up until success or failed stops it.
        GoogleLoginLogic.click(getActivity(), this);
    }

    @Override
    public void success(String s) {
        LoadingDialog.stop();
        dismiss();
        session.setLogin(true);
        //显示浮标
        MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);

        AdjustMgr.getInstance().loginEvent();
        FirebaseMgr.getInstance().loginEvent(session.getAccountType());
        //游客帐号：判断游戏进入次数
        if(session != null
                && TextUtils.equals(session.getAccountType(), "2")){
            int enterGameCount = SpUtil.getInt(activity, "muu_enter_game_count", 1);
            if (enterGameCount > 1) {
                AccountVisitorLoginDialog dialog = new AccountVisitorLoginDialog(activity, callback);
                dialog.show();
            }
            SpUtil.putInt(activity, "muu_enter_game_count", enterGameCount + 1);
        }

        // needBind becomes false only when the session reports both a bound mobile and a bound
        // gift; either missing keeps it true.
        boolean needBind = true;
        if(session != null
                && session.IsBindMobile()  //这边是判断是否绑定了手机号
                && session.IsBindGift()){
            needBind = false;
        }
        // The name, user id and token handed to the game all come from the session as updated by
        // the login request.
        callbackSuccess(session.getUserName(), session.getCurrentUserId(), session.getToken(), needBind);
    }

    @Override
    public void failed(int code, String msg) {
        LoadingDialog.stop();
        session.setLogin(false);
        CHToast.show(activity, msg);
        callbackFailed(msg);
    }
}
