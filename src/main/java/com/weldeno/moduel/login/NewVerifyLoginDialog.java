/*
 * Runs a verification-code login for an email address or a phone number. The address is masked
 * into the title, and a code is requested as soon as the dialog is built. Typed digits are
 * mirrored into a dash-padded display, and the login request is sent once the input reaches six
 * characters. This dialog is the listener for the login request. On success it closes, reports the
 * user id, token and bind flag to the login callback, fires analytics and shows the float window.
 * A 60-second countdown keeps the resend button disabled between requests.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewVerifyLoginDialog extends BaseLoginDialog implements View.OnClickListener, IRequestListener<String> {

    /**
     * The previous dialog, shown again when the user goes back; it may be null.
     */
    private Activity mActivity;
    private IDialogAction dialogAction;
    private LinearLayout backBtn;
    private TextView sendVerifyBtn;
    private EditText codeEdit;
    private TextView realCodeTv;
    private TextView sendToTv;

    private String userName;

    private CountDownTimer countDownTimer;

    private boolean isMobile;//是否是手机号
    private String ccCode;//国家

    public NewVerifyLoginDialog(Activity activity, LoginCallBack callback, IDialogAction action, String name, String ccCode, boolean isMobile) {
        // Picks the portrait layout when the session orientation is portrait, and the landscape
        // layout name otherwise.
        super(activity, callback, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_verify_login_por_dialog" : "muu_verify_login_dialog");
        mActivity = activity;
        dialogAction = action;
        userName = name;
        this.isMobile = isMobile;
        this.ccCode = ccCode;
    }

    @Override
    protected void initDialog() {

        codeEdit = getView("input_1");
        backBtn = getView("back_btn");
        sendToTv = getView("tv_title2");
        sendVerifyBtn = getView("get_verify_code");
        realCodeTv = getView("real_code_tv");
        backBtn.setOnClickListener(this);
        sendVerifyBtn.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end so each new digit is appended, which keeps the input
                // and the dash-padded mirror in the same order.
                codeEdit.setSelection(codeEdit.getText().length());
                String content = s.toString();
                // The visible digits come from realCodeTv rather than the edit field; for example
                // "12" is shown as "12" followed by four dashes.
                realCodeTv.setText(setRealContent(content));
                // The request fires each time the length becomes exactly six, so deleting a digit
                // and retyping it sends a new login request, while a seventh character sends
                // nothing.
                if (s.toString().length() == 6) {
                    requestLogin(content);
                }
            }
        });
        codeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEdit.setSelection(codeEdit.getText().length());
            }
        });

        setTitleContent(userName);

        // Requests a code right away, so the user gets one without pressing the resend button;
        // that button is only for later resends.
        sendVerifyCode(userName);
    }

    /**
     * @param bool Yes: display keyboard
     *             No: hide keyboard
     * @param view Currently operating field
     */
    public static void ShowKeyboard(boolean bool, final Activity activity, final EditText view) {
        // Waits 500 ms on a new Timer thread before acting; the view and keyboard calls are posted
        // back to the UI thread because a Timer task does not run on it.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bool) {
                            // Get focus
                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);
                            view.requestFocus();

                            // Sets the window so its soft keyboard stays visible, then forces the
                            // keyboard open for this field.
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                        } else {
                            // Lose focus
                            view.setFocusable(false);
                            view.setFocusableInTouchMode(false);
                            view.requestFocus();

                            // Hide input method
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The hide call is made only when the input method reports itself
                            // active.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 500);
    }

    /*** Hide keyboard ***/
    public static void HideKeyboard(View v) {
        // Hides the keyboard at once, using the window token of the given view, and only when the
        // input method is active.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Going back dismisses this dialog first, then reopens the previous dialog if one was
        // supplied.
        if (v == backBtn) {
            this.dismiss();
            if (null != dialogAction) {
                dialogAction.show();
            }
        } else if (v == sendVerifyBtn) {
            // isFastClick filters rapid repeated taps, so a double tap sends one code request.
            if (!ViewUtil.isFastClick()) {
                sendVerifyCode(userName);
            }
        }

    }

    public static void showSoftInputFromWindow(Activity mActivity, EditText editText) {
        // Gives the field focus and sets the window's soft input state to always visible; unlike
        // ShowKeyboard, it does not call the input method manager directly.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private String setRealContent(String content) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = content.length();
        stringBuffer.append(content);
        // Pads up to six characters; for input of six or more characters padCount is zero or
        // negative, so the loop adds nothing. For example "123" gives padCount 3 and returns "123"
        // followed by three dashes.
        int padCount = 6 - length;
        for (int i = 0; i < padCount; i++) {
            stringBuffer.append("—");
        }
        return stringBuffer.toString();
    }

    @Override
    public void success(String object) {
        // The countdown is cancelled before dismissing, so its ticks stop updating the resend
        // button of a closed dialog.
        LoadingDialog.stop();
        closeDownTimer();
        dismiss();
        // needBind ends up false only when the session reports both IsBindMobile and IsBindGift;
        // otherwise it stays true.
        boolean needBind = true;
        if (session == null) {
            needBind = true;
        } else {
            if (session.IsBindMobile() && session.IsBindGift()) {
                needBind = false;
            } else {
                needBind = true;
            }
        }
        // The user id and token are read from the session object held by the base dialog, not from
        // the response string.
        callbackSuccess(userName, session.getCurrentUserId(), session.getToken(), needBind);

        AdjustMgr.getInstance().loginEvent();
        FirebaseMgr.getInstance().loginEvent(session.getAccountType());
        // The SDK-wide login flag is set before the float window is shown, and the float window
        // receives the account type and email-bound state.
        SdkSession.getInstance().setLogin(true);

        //显示FloatWindow
        MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);
    }

    @Override
    public void failed(int code, String msg) {
        // On failure the dialog stays open, so the user can edit the code; the login flag is
        // cleared, and the server message is both shown and passed to the callback.
        LoadingDialog.stop();
        SdkSession.getInstance().setLogin(false);
        CHToast.show(activity, msg);
        callbackFailed(msg);
    }

    @Override
    protected void handleBackAction() {
        this.dismiss();
        if (null != dialogAction) {
            dialogAction.show();
        }
    }


    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Set to null so that showVerifyCodeBtn builds a new timer next time.
            countDownTimer = null;
        }
    }

    private void requestLogin(String verifyCode) {
        LogUtil.debugLog("input_verifyCode:" + verifyCode);
        // The loading dialog is stopped in both success and failed, since this dialog is the
        // listener.
        LoadingDialog.start(activity);
        // Both branches pass the same leading 2 and an empty string next to the code; only the
        // phone variant adds the country code.
        if (isMobile) {
            LoginRequestApi.loginPhoneRegister(2, userName, "", verifyCode, ccCode, this);
        } else {
            LoginRequestApi.loginRegister(2, userName, "", verifyCode, this);
        }
    }

    private void setTitleContent(String title) {
        if (!TextUtils.isEmpty(title)) {
            StringBuffer stringBuffer = new StringBuffer();
            // A phone number keeps its first three and last four characters; for example
            // "0123456789" becomes "012****6789".
            if (isMobile) {
                stringBuffer.append(title.substring(0, 3));
                stringBuffer.append("****");
                stringBuffer.append(title.substring(title.length() - 4, title.length()));
            } else {//邮箱
                stringBuffer.append(title.substring(0, 3));//前三位
                stringBuffer.append("****");
                stringBuffer.append(title.substring(title.indexOf("@")));
            }
            // The masked address is placed after a localized prefix and a single space; nothing is
            // set when the title is empty.
            sendToTv.setText(ViewUtil.getString(mActivity, "string_send_to_4") + " " + stringBuffer.toString());
        }

    }


    private void sendVerifyCode(String userName) {
        if (!isMobile) {//邮箱验证才可请求
            // An email is checked for format before any network call; a phone number is only
            // checked for being non-empty.
            if (VerifyFormatUtil.verifyEmail(userName)) {
                LoadingDialog.start(activity);
                EmailRequestApi.sendRegisterCode(userName, new IRequestListener<Map<String, String>>() {
                    @Override
                    public void failed(int code, String msg) {
                        LoadingDialog.stop();
                        CHToast.show(activity, msg);
                    }

                    @Override
                    public void success(Map<String, String> object) {
                        LoadingDialog.stop();
                        CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                        //显示60s倒计时
                        showVerifyCodeBtn();
                    }
                });
            } else {
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            }
        } else//手机
        {
            if (!TextUtils.isEmpty(userName)) {
                LoadingDialog.start(activity);
                // The phone request passes "1" together with the number and the country code given
                // to the constructor.
                EmailRequestApi.sendMobileRegisterCode("1", userName, ccCode, new IRequestListener<Map<String, String>>() {
                    @Override
                    public void failed(int code, String msg) {
                        LoadingDialog.stop();
                        CHToast.show(activity, msg);
                    }

                    @Override
                    public void success(Map<String, String> object) {
                        LoadingDialog.stop();
                        CHToast.show(activity, ViewUtil.getString(activity, "string_mobile_register_sendcode_tips_4"));
                        //显示60s倒计时
                        showVerifyCodeBtn();
                    }
                });
            } else {
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
            }
        }
    }

    private void showVerifyCodeBtn() {
        if (null == countDownTimer) {
            // The timer is created once and reused until closeDownTimer clears it. It runs for
            // 60000 ms with a tick each 1000 ms, and each tick shows the whole seconds left; for
            // example 45500 ms left shows "45s".
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerifyBtn.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    sendVerifyBtn.setText(getString("string_send_verify_code_2"));
                    setViewEnable(sendVerifyBtn, true);
                }
            };
        }
        // The button is disabled for the countdown and re-enabled only in onFinish.
        countDownTimer.start();
        setViewEnable(sendVerifyBtn, false);
    }

    /**
     * @param view   view
     * @param enable enable
     * @Description 根据情况切换按钮状态
     */
    private void setViewEnable(final View view, final boolean enable) {
        // Posted to the UI thread, since callers include network and timer callbacks; the text
        // colour and the enabled state always change together.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click));
                } else {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_unclick_gray));
                }
                view.setEnabled(enable);
            }
        });
    }

}
