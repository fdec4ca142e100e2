/*
 * Handles login with an account and a password. It validates both fields and hashes the password.
 * A digits-only account is sent as a phone login, and any other as an email login. The dialog is
 * its own request listener, so success and failed receive the answer. Success closes it, marks the
 * session logged in, shows the float window, reports the login and hands the session values to the
 * game, while failure keeps it open. The forgot-password, forgot-account and register buttons
 * dismiss this dialog and open another one, passing this dialog along.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.email.ForgetDialog;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;

/**
 * 账号密码登录（邮箱或手机号）。SDK_TYPE 为 "2" 时是第一个登录弹窗（parent 为 null）。
 */
public class LoginDialog extends BaseLoginDialog implements View.OnClickListener, IRequestListener<String> {

    /**
     * Null when this is the root login dialog; otherwise back dismisses this dialog and shows this
     * parent again.
     */
    private IDialogAction parentDialog;

    private EditText userEdit;
    private EditText pwdEdit;
    private View loginBtn;
    private View backBtn;
    private View forgetPwdBtn;
    private View forgetAccountBtn;
    private View registerBtn;

    public LoginDialog(Activity activity, LoginCallBack callBack, IDialogAction parentDialog) {
        // The layout name is chosen once, at construction, from the session orientation.
        super(activity, callBack, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_dialog_por_login" : "muu_dialog_login");
        this.parentDialog = parentDialog;
    }

    @Override
    protected void initDialog() {
        userEdit = getView("ch_dialog_login_edit_user");
        pwdEdit = getView("ch_dialog_login_edit_pwd");
        loginBtn = getView("login_btn_tv");
        backBtn = getView("back_btn");
        forgetPwdBtn = getView("foget_pwd_tv");
        forgetAccountBtn = getView("forget_account_tv");
        registerBtn = getView("register_btn_tv");

        loginBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        forgetAccountBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // 作为第一个登录弹窗时没有上一级可返回
        backBtn.setVisibility(parentDialog == null ? View.GONE : View.VISIBLE);
    }

    /**
     * 找回账号（ForgetIdDialog）选中的账号填入账号栏
     */
    public void setFindAccount(String account) {
        // The views exist only after initDialog, so an earlier call changes nothing; the password
        // is cleared so an old one is not sent with the new account.
        if (userEdit != null) {
            userEdit.setText(account);
            pwdEdit.setText("");
        }
    }

    @Override
    protected void handleBackAction() {
        // The root dialog takes the base path: it dismisses, clears RalleRo.isLogin and calls exit
        // on the game's callback.
        if (parentDialog == null) {
            super.handleBackAction();
            return;
        }
        dismiss();
        parentDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the fast-click check, so it always reacts.
        if (v == backBtn) {
            handleBackAction();
        } else if (ViewUtil.isFastClick()) {
            return;
        } else if (v == loginBtn) {
            login();
        } else if (v == forgetPwdBtn) {
            uploadLog(MuuConsts.LOG_FORGET_PWD_OPEN);
            dismiss();
            // This dialog is passed to the forgot-password dialog as its argument.
            new ForgetPwdDialog2(this).show();
        } else if (v == forgetAccountBtn) {
            dismiss();
            new ForgetDialog(this).show();
        } else if (v == registerBtn) {
            // 邮箱/手机验证码登录即注册
            dismiss();
            new NewLoginDialog(activity, callback, this).show();
        }
    }

    private void login() {
        // Only the account is trimmed; the password is used as typed, spaces included.
        String account = userEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CHToast.show(activity, getString("string_account_cannot_empty_2"));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            CHToast.show(activity, getString("string_pwd_cannot_empty_2"));
            return;
        }
        // 密码以 MD5 发送和保存，与修改/找回密码一致；自动登录原样重发保存的值
        String pwdMd5 = CryptionUtil.encodeMd5(pwd);
        // Shown only after both fields pass, and stopped in both success and failed.
        LoadingDialog.start(activity);
        // 纯数字的账号按手机号登录，区号取上次手机登录的区号
        if (VerifyFormatUtil.isPhoneNum(account)) {
            uploadLog(MuuConsts.LOG_PHONE_LOGIN_BTN_CLICK);
            // Falls back to "84" when no phone login has stored an area code yet.
            String cc = SpUtil.getString(getContext(), MuuConsts.SP_LAST_LOGIN_CC, "84");
            LoginRequestApi.loginMobileNormal(account, pwdMd5, cc, this);
        } else {
            uploadLog(MuuConsts.LOG_EMAIL_LOGIN_BTN_CLICK);
            LoginRequestApi.loginNormal(account, pwdMd5, this);
        }
    }

    private void uploadLog(String event) {
        // Logging happens only when the stored flag equals 1; the default 0 keeps it off.
        if (SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
            UserRequestApi.uploadGameLog(event, "", null);
        }
    }

    @Override
    public void success(String userName) {
        LoadingDialog.stop();
        dismiss();
        session.setLogin(true);
        //显示浮标
        MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);

        AdjustMgr.getInstance().loginEvent();
        FirebaseMgr.getInstance().loginEvent(session.getAccountType());

        // 同时绑定了手机和礼包才不需要绑定
        boolean needBind = !(session.IsBindMobile() && session.IsBindGift());
        callbackSuccess(session.getUserName(), session.getCurrentUserId(), session.getToken(), needBind);
    }

    @Override
    public void failed(int code, String msg) {
        // 失败时弹窗保持打开，可修改后重试
        LoadingDialog.stop();
        // Both the session login flag and RalleRo.isLogin are reset, and then the game gets the
        // message through callbackFailed.
        session.setLogin(false);
        CHToast.show(activity, msg);
        callbackFailed(msg);
    }
}
