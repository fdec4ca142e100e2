/*
 * Runs the email password-reset step for an account: it takes a verification code and a new
 * password, sends them through EmailRequestApi.modifyPwd, and on success returns to the parent
 * dialog. A 60-second countdown hides the send button and shows a round progress bar. It starts
 * when the dialog is initialised and again after each successful resend. The count field is shared
 * by showProgress, post and updateProgress. Leaving by back, or after a successful change,
 * dismisses this dialog and shows parentDialog again.
 */
package com.weldeno.moduel.email;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.RoundProgressBar;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPwdDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Dialog reopened when this one closes by back or after a successful reset; it also supplies
     * the activity handed to the base dialog.
     */
    private IDialogAction parentDialog;
    private String account;
    private String bindEmail;

    private TextView tvDes;
    private View back;
    private View btnSend;
    private View btnSubmit;
    private CHEditText editPwd;
    private CHEditText editCode;

    private View progressLayout;
    private TextView tvProgress;
    private RoundProgressBar progressBar;

    private static final int COUNT_DOWN = 60;
    /**
     * Seconds left in the resend countdown; showProgress(true) sets it to COUNT_DOWN and
     * updateProgress lowers it by one per tick.
     */
    private int count;

    public ForgetPwdDialog(IDialogAction parent, String account, String bindEmail) {
        super(parent.getActivity(), "ch_dialog_forget_pwd");
        parentDialog = parent;
        this.account = account;
        this.bindEmail = bindEmail;
    }

    @Override
    protected void handleBackAction() {
        dismiss();
        parentDialog.show();
    }

    @Override
    protected void initDialog() {
        tvDes = getView("ch_dialog_forget_des");
        back = getView("ch_dialog_forget_back");
        btnSend = getView("ch_dialog_forget_btn_send");
        btnSubmit = getView("ch_dialog_forget_btn");
        editPwd = getView("ch_dialog_forget_edit_pwd");
        editCode = getView("ch_dialog_forget_edit_code");
        progressLayout = getView("ch_dialog_forget_pwd_progress_layout");
        tvProgress = getView("ch_dialog_forget_tv_progress");
        progressBar = getView("ch_dialog_forget_pgb");

        back.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        tvDes.setText("M\u00e3 x\u00e1c minh \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi t\u1edbi " + bindEmail);
        // The countdown starts as soon as the dialog is built, so the send button stays hidden for
        // the first 60 seconds.
        showProgress(true);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            handleBackAction();
        } else if (v == btnSubmit) {
            submit();
        } else if (v == btnSend) {
            send();
        }
    }

    /**
     * Drives the countdown by posting itself every 1000 ms on the progress bar's handler; each
     * tick runs updateProgress and then schedules the next. Once count falls below 1, the send
     * button is restored. If the dialog is no longer showing when a tick fires, the tick does
     * nothing and the chain stops, leaving count where it was.
     */
    private void post() {
        if (count < 1) {
            showProgress(false);
        } else {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        updateProgress();
                        post();
                    }
                }
            }, 1000);
        }
    }

    private void send() {
        LoadingDialog.start(activity);
        EmailRequestApi.sendCode(account, new IRequestListener<Map<String, String>>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(Map<String, String> map) {
                LoadingDialog.stop();
                // A successful resend restarts the 60-second countdown from zero progress.
                showProgress(true);
            }
        });
    }

    /**
     * true resets count to 60, swaps the send button for the progress layout and starts ticking;
     * false clears the bar and swaps back. INVISIBLE rather than GONE keeps both views' space in
     * the layout.
     */
    private void showProgress(boolean flag) {
        if (flag) {
            count = COUNT_DOWN;
            tvProgress.setText(count + "s");
            btnSend.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            post();
        } else {
            progressBar.setProgress(0);
            btnSend.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void submit() {
        String code = editCode.getContentText();
        String pwd = editPwd.getContentText();

        // The checks run in order, and the first failure shows its toast and returns before any
        // request is made.
        if (TextUtils.isEmpty(code)) {
            CHToast.show(activity, getString("ch_forget_verify_auth_code_null"));
            return;
        }
        if (!VerifyFormatUtil.verifyPassWord(pwd)) {
            CHToast.show(activity, getString("ch_register_verify_pwd_length"));
            return;
        }
        // After VerifyFormatUtil's check, the password must also be 5 to 20 ASCII letters or
        // digits only: "abc12" passes, while "abc1" and "abc_12" fail.
        Pattern p = Pattern.compile("[a-zA-Z0-9]{5,20}");
        if (!p.matcher(pwd).matches()) {
            CHToast.show(activity, getString("ch_register_verify_pwd_format"));
            return;
        }

        LoadingDialog.start(activity);
        EmailRequestApi.modifyPwd(account, code, pwd, new IRequestListener<JSONObject>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(JSONObject object) {
                LoadingDialog.stop();
                // On success this dialog closes and the parent dialog is reopened before the
                // success toast is shown.
                dismiss();
                parentDialog.show();
                CHToast.show(activity, getString("ch_forget_modify_pwd_success"));
            }
        });
    }

    /**
     * Each tick lowers count by one and sets the bar to the elapsed share of 60 seconds as a
     * percent. At count 45, (60 - 45) / 60 = 0.25, so the bar shows 25 and the label "45s". The
     * last tick gives count 0 and progress 100.
     */
    private void updateProgress() {
        count--;
        float per = ((float)COUNT_DOWN - (float)count) / 60f;
        float progress = per * 100;
        progressBar.setProgress((int)progress);
        tvProgress.setText(count + "s");
    }
}
