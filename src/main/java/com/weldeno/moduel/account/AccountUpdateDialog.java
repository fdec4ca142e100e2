/*
 * Runs the guest-to-email account upgrade as two dialogs. The form (type 0) checks the email, code
 * and password locally, requests a code with a 60-second resend lock, and submits the upgrade. On
 * success it stores the returned account and replaces itself with the success dialog (type 1).
 * That dialog's login button ends the current session, starts an account switch and tells the game
 * through accountLogout. saveUpgradedAccount is static and also accepts mobile upgrade results,
 * which set the mobile flag instead of the email flag.
 */
package com.weldeno.moduel.account;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 游客账号升级为邮箱账号（旧版账号中心）
 * type 0：填写邮箱、验证码、密码；type 1：升级成功页，可立即用新账号重新登录
 */
public class AccountUpdateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Host of the login dialog: it supplies the activity and is also dismissed when the user
     * chooses to log in again.
     */
    private IDialogAction dialogAction;
    private int type;
    private LoginCallBack loginCallBack;

    private View backBtn;
    private EditText emailEt, pwdEt, verifyEt;
    private TextView sendCodeTv, commitTv;
    private TextView successTipsTv, loginNowTv;
    /**
     * Created on the first successful send and reused for later sends.
     */
    private CountDownTimer countDownTimer;

    /**
     * The layout depends on type. Type 0 always uses the form; any other type uses the success
     * layout, with the portrait variant when the session orientation is portrait.
     */
    public AccountUpdateDialog(IDialogAction dialogAction, int type, LoginCallBack loginCallBack) {
        super(dialogAction.getActivity(), type == 0 ? "ch_account_update_dialog"
                : (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                ? "ch_account_update_success_por_dialog" : "ch_account_update_success_dialog"));
        this.dialogAction = dialogAction;
        this.type = type;
        this.loginCallBack = loginCallBack;
    }

    /**
     * 升级成功后保存新账号：本地账号表（便于用新账号登录）和当前会话
     * data 为 user/accountUpgrade、user/accountMobileUpgrade 的返回
     */
    public static void saveUpgradedAccount(Map<String, String> data) {
        SdkSession session = SdkSession.getInstance();
        Context context = session.getAppContext();
        String userId = data.get("userid");
        String userName = data.get("username");
        String accountType = data.get("account_type");
        // An existing local row for this user id is updated in place; otherwise a new row is
        // created with that id.
        LoginUserInfo info = UserDBHelper.getUser(context, userId);
        boolean isNew = info == null;
        if (isNew) {
            info = new LoginUserInfo();
            info.userId = userId;
        }
        info.userName = userName;
        info.passwd = data.get("passwd");
        info.autoToken = data.get("auto_token");
        // 本地类型：3 手机，0 邮箱/账号
        info.type = TextUtils.equals(accountType, "6") ? 3 : 0;
        if (isNew) {
            UserDBHelper.addUser(context, info);
        } else {
            UserDBHelper.updateUser(context, info);
        }
        session.setUserName(userName);
        session.setAccountType(accountType);
        // The same "6" test decides which bound flag the session records: mobile for "6", email
        // for everything else.
        if (TextUtils.equals(accountType, "6")) {
            session.setIsBindMobile("1");
        } else {
            session.setIsBoundEmail("1");
        }
    }

    @Override
    protected void initDialog() {
        // Only the views of the chosen layout are looked up. The other group stays null, so
        // onClick's identity checks never match it.
        if (type == 0) {
            backBtn = getView("account_update_back");
            emailEt = getView("email_input_edit");
            pwdEt = getView("pwd_input_edit");
            verifyEt = getView("verify_input_edit");
            sendCodeTv = getView("get_verify_code");
            commitTv = getView("sure_commit_update_btn");
            backBtn.setOnClickListener(this);
            sendCodeTv.setOnClickListener(this);
            commitTv.setOnClickListener(this);
        } else {
            successTipsTv = getView("update_success_tips");
            loginNowTv = getView("right_now_login_btn_tv");
            // Reads the user name from the session, which saveUpgradedAccount has already updated
            // before this dialog is built.
            successTipsTv.setText(getString("string_update_success_tips_2") + " " + SdkSession.getInstance().getUserName());
            loginNowTv.setOnClickListener(this);
        }
    }

    private void sendCode() {
        String email = emailEt.getText().toString().trim();
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }
        LoadingDialog.start(activity);
        UserRequestApi.sendAccountUpdateCode(email, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LoadingDialog.stop();
                CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                // The countdown starts only after the server accepts the send, so a failed request
                // leaves the button usable.
                startCountDown();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    /**
     * 60 秒内不能重发验证码
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the whole seconds left, rounded down: with 59999 ms remaining it
                    // displays "59s".
                    sendCodeTv.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendCodeTv.setText(getString("string_send_verify_code_2"));
                    sendCodeTv.setEnabled(true);
                }
            };
        }
        // start restarts the same timer; the button stays disabled until onFinish enables it
        // again.
        countDownTimer.start();
        sendCodeTv.setEnabled(false);
    }

    private void commit() {
        String email = emailEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        String code = verifyEt.getText().toString().trim();
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CHToast.show(activity, getString("string_please_input_verify_code_2"));
            return;
        }
        // Two password checks run in turn: VerifyFormatUtil first, with its own length message,
        // then a rule of 5 to 20 letters or digits. A password with a symbol or more than 20
        // characters is therefore refused even if the first check passes.
        if (!VerifyFormatUtil.verifyPassWord(pwd)) {
            CHToast.show(activity, getString("string_password_need_length_error_2"));
            return;
        }
        if (!Pattern.matches("[a-zA-Z0-9]{5,20}", pwd)) {
            CHToast.show(activity, getString("string_password_format_error_tips_2"));
            return;
        }
        LoadingDialog.start(activity);
        // Only the MD5 of the password is sent, together with the email and the code.
        UserRequestApi.updateAccount(email, CryptionUtil.encodeMd5(pwd), code, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LoadingDialog.stop();
                // Saved before the success dialog is created, because its initDialog reads the new
                // user name from the session.
                saveUpgradedAccount(result);
                dismiss();
                new AccountUpdateDialog(dialogAction, 1, loginCallBack).show();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            dismiss();
        } else if (v == sendCodeTv) {
            // Taps that ViewUtil.isFastClick reports as too quick are ignored.
            if (!ViewUtil.isFastClick()) {
                sendCode();
            }
        } else if (v == commitTv) {
            if (!ViewUtil.isFastClick()) {
                commit();
            }
        } else if (v == loginNowTv) {
            if (ViewUtil.isFastClick()) {
                return;
            }
            // 退出当前会话，回到登录界面用新账号登录
            dismiss();
            dialogAction.dismiss();
            // Both dialogs are closed, then the session is logged out and exited, and only then
            // does SwitchAccountMgr.doSwitch run. If loginCallBack is null, the game is not told
            // about the logout.
            LogoutRequestApi.logout(activity, null);
            LogoutRequestApi.exit();
            SwitchAccountMgr.doSwitch(activity, activity.getApplication(), new Runnable() {
                @Override
                public void run() {
                    if (loginCallBack != null) {
                        loginCallBack.accountLogout();
                    }
                }
            });
        }
    }
}
