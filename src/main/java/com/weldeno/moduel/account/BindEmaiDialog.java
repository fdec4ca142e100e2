/*
 * Lets the user bind an email address by typing it, asking the server to mail a verification code,
 * then submitting the email and the code together. Two text watchers keep the confirm button
 * enabled only while both fields hold text. A successful code request starts a 60-second countdown
 * that locks the send button. After a successful bind the dialog closes, asks the personal dialog
 * to reload user info, tells the account dialog to hide its email-bind entry and marks the session
 * as having a bound email.
 */
package com.weldeno.moduel.account;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.VerifyFormatUtil;

import org.json.JSONObject;

/**
 * 绑定邮箱弹窗
 */
public class BindEmaiDialog extends BaseDialog implements View.OnClickListener {
    private ImageView backImg;
    private TextView sendVerifyTv;
    private TextView confirm;
    private EditText emailEdit;
    private EditText verifyEdit;

    /**
     * Owner dialogs updated after a successful bind; personalDialog is null-checked but
     * accountDialog is used directly, so callers must pass a non-null accountDialog.
     */
    private AccountDialog accountDialog;
    private PersonalDialog personalDialog;

    /**
     * Built lazily on the first successful send and reused for every later send, so only one
     * countdown instance ever exists per dialog.
     */
    private CountDownTimer countDownTimer;
    /**
     * Whether each field currently holds any text, written only by the watchers in setEvent;
     * confirm is enabled only while both are true.
     */
    private boolean isEmailInput;
    private boolean isVerifyInput;

    /**
     * Only the activity is taken from iDialogAction; the action object itself is not kept.
     */
    public BindEmaiDialog(AccountDialog accountDialog, PersonalDialog personalDialog, IDialogAction iDialogAction) {
        super(iDialogAction.getActivity(), "ch_account_bind_email_dialog");

        this.accountDialog = accountDialog;

        this.personalDialog = personalDialog;
    }

    @Override
    protected void initDialog() {
        sendVerifyTv = getView("send_verify_btn_tv");
        emailEdit = getView("email_need_input_edit");
        verifyEdit = getView("verify_need_input_edit");
        confirm = getView("confirm_btn_tv");
        backImg = getView("bind_email_back");

        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backImg.setOnClickListener(this);

        // Must run after the views are looked up above, because it attaches watchers to emailEdit
        // and verifyEdit.
        setEvent();
    }

    /**
     * 确认事件
     */
    private void confirm() {
        String email = emailEdit.getText().toString().trim();
        String code = verifyEdit.getText().toString().trim();
        // Only the email format is checked here; the code gets nothing beyond trimming, so its
        // validity is decided by the server.
        if (!VerifyFormatUtil.verifyEmail(email)) {
            //邮箱格式不对
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }
        // Every path through the request stops this overlay, since both the failed and the success
        // callback call LoadingDialog.stop().
        LoadingDialog.start(activity);
        EmailRequestApi.boundEmail(email, code, new IRequestListener<JSONObject>() {

            @Override
            public void failed(int errorCode, String errorInfo) {
                LoadingDialog.stop();
                CHToast.show(activity, errorInfo);
            }

            @Override
            public void success(JSONObject obj) {
                LoadingDialog.stop();
                // The dialog closes before the other dialogs are refreshed, so the refreshed
                // personal and account screens are what the user sees next.
                dismiss();

                if (null != personalDialog) {
                    //绑定邮箱成功更新界面
                    personalDialog.getUserInfo();
                }
                accountDialog.hideEmailBind();
                // The session stores the bound state as the string "1".
                SdkSession.getInstance().setIsBoundEmail("1");
                CHToast.show(activity, getString("string_bind_email_success_2"));
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String email = emailEdit.getText().toString().trim();
        if (!VerifyFormatUtil.verifyEmail(email)) {
            //邮箱格式不对
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }
        LoadingDialog.start(activity);
        // The countdown starts only after the server accepts the send; on failure the send button
        // stays enabled so the user can retry at once.
        EmailRequestApi.sendEmail(email, new IRequestListener<JSONObject>() {
            @Override
            public void failed(int errorCode, String errorInfo) {
                LoadingDialog.stop();
                CHToast.show(activity, errorInfo);
            }

            @Override
            public void success(JSONObject obj) {
                LoadingDialog.stop();
                CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                showVerifyCodeBtn();
            }
        });
    }

    private void setEvent() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with an email typed and the code field empty, isVerifyInput is false
                // and confirm stays disabled; typing one code character then enables it through
                // the second watcher.
                if (s.length() > 0) {
                    isEmailInput = true;
                    if (isVerifyInput) {
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                    }
                } else {
                    isEmailInput = false;
                    confirm.setEnabled(false);
                }
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isVerifyInput = true;
                    if (isEmailInput) {
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                    }
                } else {
                    isVerifyInput = false;
                    confirm.setEnabled(false);
                }
            }
        });
    }

    private void showVerifyCodeBtn() {
        // A 60000 ms timer ticking every 1000 ms, created once and restarted on later sends.
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59400 ms left shows as "59s".
                    sendVerifyTv.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the send button gets its label back and becomes
                    // clickable again.
                    sendVerifyTv.setText(getString("string_send_verify_code_2"));
                    sendVerifyTv.setEnabled(true);
                }
            };
        }
        // The send button stays disabled from here until onFinish, which also prevents start()
        // being called again on a running timer.
        countDownTimer.start();
        sendVerifyTv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view against the stored references.
        if (v == sendVerifyTv) {
            sendVerifyCode();
        } else if (v == confirm) {
            confirm();
        } else if (v == backImg) {
            dismiss();
        }
    }
}
