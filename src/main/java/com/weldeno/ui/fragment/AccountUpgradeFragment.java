/*
 * Lets a guest upgrade to an email or a mobile account inside the customer-center dialog. The user
 * picks a tab with setUpgradeType and requests a code with sendCode, which starts a 60-second
 * resend lock. commit then validates the input, hashes the password and calls the matching
 * UserRequestApi method. On success the returned account goes to AccountUpdateDialog, and back()
 * returns the host dialog to page 0. The host dialogs sit in static fields set by newInstance, so
 * newInstance must run before the fragment can navigate, and every instance shares those values.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountUpdateDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 游客账号升级：邮箱或手机号 + 验证码 + 密码
 * 返回或升级成功后回到“我的”页面
 */
public class AccountUpgradeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by newInstance according to the runtime type of the dialog passed in; a call overwrites
     * only the matching field, so the other keeps whatever an earlier call stored.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;

    private Activity mActivity;
    private TextView emailTitleTv, mobileTitleTv;
    private View emailLayout, mobileLayout;
    private EditText emailEt, mobileEt, pwdEt, verifyEt;
    private TextView sendCodeTv, commitTv;
    private View backBtn;
    /**
     * Created lazily by the first successful code send and reused for every later send.
     */
    private CountDownTimer countDownTimer;
    /**
     * true 邮箱升级，false 手机号升级
     */
    private boolean isEmail = true;

    /**
     * A DialogFragment of neither type stores nothing, and back() then acts only on dialogs stored
     * by earlier calls.
     */
    public static AccountUpgradeFragment newInstance(DialogFragment dialogFragment) {
        if (dialogFragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialogFragment;
        } else if (dialogFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialogFragment;
        }
        return new AccountUpgradeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, strings, the loading dialog and the SDK_Language lookup, all of which
        // run after attachment.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must define every id looked up in initFragment, or setOnClickListener there
        // fails on a null view.
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                ? R.layout.muu_fragment_account_upgrade_por : R.layout.muu_fragment_account_upgrade, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        emailTitleTv = view.findViewById(R.id.email_upgrade_title_tv);
        mobileTitleTv = view.findViewById(R.id.mobile_upgrade_title_tv);
        emailLayout = view.findViewById(R.id.linear_layout_input_email);
        mobileLayout = view.findViewById(R.id.linear_layout_input_mobile);
        emailEt = view.findViewById(R.id.email_input_edit);
        mobileEt = view.findViewById(R.id.mobile_need_input_edit);
        pwdEt = view.findViewById(R.id.pwd_input_edit);
        verifyEt = view.findViewById(R.id.verify_input_edit);
        sendCodeTv = view.findViewById(R.id.send_verify_btn_tv);
        commitTv = view.findViewById(R.id.sure_commit_update_btn);
        backBtn = view.findViewById(R.id.account_update_back);

        emailTitleTv.setOnClickListener(this);
        mobileTitleTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // Applies the email default to the tab selection and the input groups, not only to
        // isEmail.
        setUpgradeType(true);
    }

    private void setUpgradeType(boolean email) {
        // Switching tabs keeps the text typed in either mode and does not stop a running
        // countdown, so one resend lock covers both modes.
        isEmail = email;
        emailTitleTv.setSelected(email);
        mobileTitleTv.setSelected(!email);
        emailLayout.setVisibility(email ? View.VISIBLE : View.GONE);
        mobileLayout.setVisibility(email ? View.GONE : View.VISIBLE);
    }

    /**
     * 手机区号：泰语版 66，其他 84
     */
    private String getCountryCode() {
        // The same value is used for sending the mobile code and for the mobile upgrade, so both
        // requests use the same area code.
        return TextUtils.equals(MetaDataUtil.getKey(mActivity, "SDK_Language"), "th") ? "66" : "84";
    }

    private void sendCode() {
        if (isEmail) {
            String email = emailEt.getText().toString().trim();
            // The format is checked before the loading dialog starts, so invalid input never
            // leaves a spinner open.
            if (!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(mActivity);
            // Only a successful send starts the countdown; on failure the server message is shown
            // and the button stays usable.
            UserRequestApi.sendAccountUpdateCode(email, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> result) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_email_success_send_to_email_2"));
                    startCountDown();
                }

                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, msg);
                }
            });
        } else {
            String mobile = mobileEt.getText().toString().trim();
            if (!VerifyFormatUtil.verifyMobile(mobile)) {
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_phone_number"));
                return;
            }
            LoadingDialog.start(mActivity);
            // Mobile codes are requested through EmailRequestApi.sendMobileCode with the area code
            // for this build, for example "84" unless SDK_Language is "th".
            EmailRequestApi.sendMobileCode(mobile, getCountryCode(), new IRequestListener<JSONObject>() {
                @Override
                public void success(JSONObject result) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_send_mobile_code_success_4"));
                    startCountDown();
                }

                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, msg);
                }
            });
        }
    }

    /**
     * 60 秒内不能重发验证码
     */
    private void startCountDown() {
        // Sends cannot overlap a running count, because the button is disabled at start and
        // enabled again only in onFinish.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division shows the whole seconds left; for example, 59500 ms
                    // remaining shows "59s".
                    sendCodeTv.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendCodeTv.setText(ViewUtil.getString(mActivity, "string_send_verify_code_2"));
                    sendCodeTv.setEnabled(true);
                }
            };
        }
        countDownTimer.start();
        // Disabled right after start so a click during the count cannot send again; onFinish
        // restores the label and re-enables the button.
        sendCodeTv.setEnabled(false);
    }

    private void commit() {
        // Both inputs are read, but only the one for the current mode is validated and sent.
        String email = emailEt.getText().toString().trim();
        String mobile = mobileEt.getText().toString().trim();
        // The password is trimmed, so leading and trailing spaces are dropped before both checks
        // and before hashing.
        String pwd = pwdEt.getText().toString().trim();
        String code = verifyEt.getText().toString().trim();
        // The checks run in order: account format, non-empty code, password rule, then the
        // character pattern; the first failure shows its toast and stops.
        if (isEmail && !VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
            return;
        }
        if (!isEmail && !VerifyFormatUtil.verifyMobile(mobile)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_phone_number"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_verify_code_2"));
            return;
        }
        if (!VerifyFormatUtil.verifyPassWord(pwd)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_password_need_length_error_2"));
            return;
        }
        // Allows five to twenty ASCII letters or digits and nothing else: "abc12" passes, while
        // "abc 12" and "ab1" fail.
        if (!Pattern.matches("[a-zA-Z0-9]{5,20}", pwd)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_password_format_error_tips_2"));
            return;
        }
        IRequestListener<Map<String, String>> listener = new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LoadingDialog.stop();
                // Passes the server's result map to AccountUpdateDialog.saveUpgradedAccount before
                // the toast and the navigation back.
                AccountUpdateDialog.saveUpgradedAccount(result);
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_update_success_tips_2"));
                back();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(mActivity, msg);
            }
        };
        // Started only after every check passes; both listener paths stop it.
        LoadingDialog.start(mActivity);
        if (isEmail) {
            // Only the MD5 hash of the password is sent, together with the code and the chosen
            // account.
            UserRequestApi.updateAccount(email, CryptionUtil.encodeMd5(pwd), code, listener);
        } else {
            UserRequestApi.updateMobileAccount(mobile, getCountryCode(), CryptionUtil.encodeMd5(pwd), code, listener);
        }
    }

    private void back() {
        // Stops the resend countdown so its callbacks no longer update this page's button after it
        // is left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Asks whichever static dialog reference has been set to show page 0.
        if (sdkDialog != null) {
            sdkDialog.replaceFragment(0);
        }
        if (porSdkDialog != null) {
            porSdkDialog.replaceFragment(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab switches are not rate-limited; the actions that start requests or navigate are
        // guarded by ViewUtil.isFastClick.
        if (v == emailTitleTv) {
            setUpgradeType(true);
        } else if (v == mobileTitleTv) {
            setUpgradeType(false);
        } else if (v == sendCodeTv) {
            if (!ViewUtil.isFastClick()) {
                sendCode();
            }
        } else if (v == commitTv) {
            if (!ViewUtil.isFastClick()) {
                commit();
            }
        } else if (v == backBtn) {
            if (!ViewUtil.isFastClick()) {
                back();
            }
        }
    }
}
