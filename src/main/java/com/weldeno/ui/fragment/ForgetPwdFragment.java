/*
 * Runs a password-reset screen inside an SDK dialog, for either an email or a mobile account.
 * After the view is inflated, initFragment wires clicks and text watchers, then fills the account
 * field from SdkSession, which also picks the request path that send and confirm use. send asks
 * for a verification code and starts a 60-second countdown on the send button. confirm checks the
 * new password locally, submits it with the code, and on success returns the dialog to fragment 0.
 * The host dialog is held in static fields set by newInstance, so every instance shares it.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Handles its own clicks in onClick, which tells the views apart by comparing them by identity
 * with the fields captured in initFragment.
 */
public class ForgetPwdFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds an email address or a phone number, depending on isEmailAccount.
     */
    private EditText emailEt;
    private EditText verifyEt;
    private EditText newPwdEt;
    private EditText reNewPwdEt;
    private TextView sendCodeBtn;
    private TextView confirm;
    private LinearLayout backBtn;
    private TextView emailTitleBtn;
    private TextView mobileTitleBtn;
    private LinearLayout tabLinearLayout;
    private ImageView accountIconImg;

    private ImageView forgetLogoImg;

    /**
     * Captured in onAttach and used for toasts, strings and the loading dialog, including inside
     * request callbacks that run later.
     */
    private Activity mActivity;

    /**
     * Set only by setUserName, so it stays false when the stored account type is neither "6" nor
     * "1", and send and confirm then take the mobile path.
     */
    private boolean isEmailAccount;
    /**
     * Static, so newInstance sets it and every later instance sees it. Whichever field is non-null
     * gets replaceFragment(0) on back or success, and both do if newInstance was called once with
     * each type.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;
    /**
     * Created lazily by showVerifyCodeBtn and set to null by closeDownTimer. A non-null value
     * means a timer object exists, not that it is running.
     */
    private CountDownTimer countDownTimer;

    /**
     * One flag per field, kept up to date by the watchers in setEvent; the confirm button is
     * enabled only while all four fields are non-empty.
     */
    private Boolean isEmailInput = false;
    private Boolean isVerifyInput = false;
    private Boolean isNewPwdInput = false;
    private Boolean isReNewPwdInput = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // orientation 1 selects the portrait layout
        int layoutId = SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                           ? R.layout.muu_fragment_forget_pwd_por : R.layout.muu_fragment_forget_pwd;
        View rootView = inflater.inflate(layoutId, container, false);
        initFragment(rootView);
        return rootView;
    }

    private void initFragment(View view) {
        emailEt = view.findViewById(R.id.email_input_edit);
        verifyEt = view.findViewById(R.id.verify_input_edit);
        newPwdEt = view.findViewById(R.id.pwd_input_edit);
        reNewPwdEt = view.findViewById(R.id.again_pwd_input_edit);
        sendCodeBtn = view.findViewById(R.id.reset_pwd_send_verify_tv);
        confirm = view.findViewById(R.id.comfirm_btn_tv);
        backBtn = view.findViewById(R.id.modify_pwd_linear_layout_back);
        forgetLogoImg = view.findViewById(R.id.dialog_register_logo_img);
        emailTitleBtn = view.findViewById(R.id.email_forget_title_tv);
        mobileTitleBtn = view.findViewById(R.id.mobile_forget_title_tv);
        tabLinearLayout = view.findViewById(R.id.forget_linearLayout);
        accountIconImg = view.findViewById(R.id.forget_account_icon);

        // Sets both password fields to Typeface.DEFAULT, replacing whatever typeface the layout or
        // input type gave them.
        newPwdEt.setTypeface(Typeface.DEFAULT);
        reNewPwdEt.setTypeface(Typeface.DEFAULT);

        sendCodeBtn.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        emailTitleBtn.setOnClickListener(this);
        mobileTitleBtn.setOnClickListener(this);

        // setEvent must run before setUserName. The filled-in username then passes through the
        // email watcher and sets isEmailInput, so a user who fills only the other three fields can
        // still confirm.
        setEvent();
        setUserName(SdkSession.getInstance().getAccountType());
    }

    /**
     * Stores the host dialog in the static field that matches its type. Any other DialogFragment
     * is ignored and leaves both fields unchanged.
     */
    public static ForgetPwdFragment newInstance(DialogFragment dialog) {
        if(dialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialog;
        } else if(dialog instanceof  CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
        }
        return new ForgetPwdFragment();
    }

    /**
     * The countdown starts only in the success callback, so a failed request leaves the button
     * usable. An email account needs an address that VerifyFormatUtil accepts; a mobile account
     * only needs non-empty text.
     */
    private void send() {
        final String email = emailEt.getText().toString().trim();

        if(isEmailAccount) {
            if(!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(mActivity,ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
                return;
            } else {
                LoadingDialog.start(mActivity);
                EmailRequestApi.sendCode(email, new IRequestListener<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> resultMap) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_email_success_send_to_email_2"));
                        showVerifyCodeBtn();
                    }

                    @Override
                    public void failed(int resultCode, String errMsg) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, errMsg);
                    }
                });
            }
        } else {
            if(TextUtils.isEmpty(email)) {
                CHToast.show(mActivity,ViewUtil.getString(mActivity, "string_please_input_mobile_4"));
                return;
            }
            LoadingDialog.start(mActivity);
            // The country code comes from the last login stored through SpUtil and falls back to
            // "84" when none is stored; the leading "2" is passed through as given.
            EmailRequestApi.sendMobileRegisterCode("2", email, SpUtil.getString(getActivity(), MuuConsts.SP_LAST_LOGIN_CC, "84"),new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> stringStringMap) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_mobile_register_sendcode_tips_4"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int resultCode, String errMsg) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, errMsg);
                }
            });
        }
    }

    /**
     * The checks run in order and stop at the first failure: the two trimmed entries must be
     * equal, then VerifyFormatUtil.verifyPassWord must pass, then the pattern below. For example,
     * "Pass_12" typed twice passes the equality check but fails the pattern because of the
     * underscore.
     */
    private void confirm() {
        final String email = emailEt.getText().toString().trim();
        String verifyCode = verifyEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String againPwd = reNewPwdEt.getText().toString().trim();

        if(!TextUtils.equals(newPwd,againPwd)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_new_pws_different_2"));
            return;
        }
        if(!VerifyFormatUtil.verifyPassWord(newPwd)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_password_need_length_error_2"));
            return;
        }

        // matches() needs the whole string to fit: "abc12" passes, while "abcd" (4 characters),
        // any 21-character string, and any string with a symbol or a non-ASCII letter fail.
        Pattern p = Pattern.compile("[a-zA-Z0-9]{5,20}");
        Matcher m = p.matcher(newPwd);
        if (!m.matches()) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_password_format_error_tips_2"));
            return;
        }

        // Only the email path checks the format of the account field; the mobile path submits the
        // trimmed text as it is.
        if(isEmailAccount) {
            if(!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(mActivity,ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
                return;
            } else {
                LoadingDialog.start(mActivity);
                // The new password is sent as CryptionUtil.encodeMd5(newPwd), not as the text
                // typed. Success cancels the countdown before the dialog leaves this screen.
                EmailRequestApi.modifyPwd(email, verifyCode, CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                    @Override
                    public void success(JSONObject resultMap) {
                        LoadingDialog.stop();
                        closeDownTimer();
                        if (sdkDialog != null) {
                            sdkDialog.replaceFragment(0);
                        }
                        if (sdkPorDialog != null) {
                            sdkPorDialog.replaceFragment(0);
                        }
                        CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_modify_password_success_2"));
                    }

                    @Override
                    public void failed(int resultCode, String errMsg) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, errMsg);
                    }
                });

            }
        } else {
            LoadingDialog.start(mActivity);
            // Handles success the same way as the email path, and reads the country code the same
            // way as send.
            EmailRequestApi.forgetMobilePassword(email, SpUtil.getString(getActivity(), MuuConsts.SP_LAST_LOGIN_CC, "84"),verifyCode, CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                @Override
                public void success(JSONObject jsonObj) {
                    LoadingDialog.stop();
                    closeDownTimer();
                    if (sdkDialog != null) {
                        sdkDialog.replaceFragment(0);
                    }
                    if (sdkPorDialog != null) {
                        sdkPorDialog.replaceFragment(0);
                    }
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_modify_password_success_2"));
                }

                @Override
                public void failed(int resultCode, String errMsg) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, errMsg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Send and confirm are throttled by ViewUtil.isFastClick, so a quick second tap is
        // dropped, not queued.
        if(v == sendCodeBtn) {
            if(!ViewUtil.isFastClick()) {
                send();
            }
        } else if (v == confirm) {
            if(!ViewUtil.isFastClick()) {
                confirm();
            }
        } else if(v == backBtn) {
            // The countdown is cancelled before the fast-click check, so even a throttled back tap
            // stops it while the screen stays open.
            closeDownTimer();
            if(!ViewUtil.isFastClick()) {
                if(sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }
                if(sdkPorDialog != null) {
                    sdkPorDialog.replaceFragment(0);
                }
            }
        }
    }

    /**
     * Each watcher sets its own flag from the current text length and then checks the other three
     * flags; only afterTextChanged does any work.
     */
    private void setEvent() {
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    isEmailInput = true;
                    if(isVerifyInput && isNewPwdInput && isReNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isEmailInput = false;
                    setConfirmStates(false);
                }
            }
        });

        verifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    isVerifyInput = true;
                    if(isEmailInput && isNewPwdInput && isReNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isVerifyInput = false;
                    setConfirmStates(false);
                }
            }
        });

        newPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    isNewPwdInput = true;
                    if(isEmailInput && isVerifyInput && isReNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isNewPwdInput = false;
                    setConfirmStates(false);
                }
            }
        });

        reNewPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    isReNewPwdInput = true;
                    if(isEmailInput && isVerifyInput && isNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isReNewPwdInput = false;
                    setConfirmStates(false);
                }
            }
        });
    }

    /**
     * Called from the watchers, including during the setText in setUserName from initFragment, so
     * getActivity() must already return the attached activity.
     */
    private void setConfirmStates(boolean isEnable) {
        if(isEnable) {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        } else {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        confirm.setEnabled(isEnable);
    }

    // account type "6" is a mobile account, "1" an email account
    private void setUserName(String type) {
        // Both known types fill in the same SdkSession username. An unknown type leaves the field
        // empty, the icon unchanged and isEmailAccount false.
        if(TextUtils.equals(type, "6")) {
            emailEt.setText(SdkSession.getInstance().getUserName());
            isEmailAccount = false;
            accountIconImg.setImageResource(R.drawable.muu_edit_mobile_icon);
        } else if(TextUtils.equals(type, "1")) {
            emailEt.setText(SdkSession.getInstance().getUserName());
            isEmailAccount = true;
            accountIconImg.setImageResource(R.drawable.muu_email_edit_icon);
        }
    }


    /**
     * Always posts through runOnUiThread. The view must be a TextView, or the cast throws
     * ClassCastException.
     */
    private void setViewEnable(final View view, final boolean enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(enable) {
                    ((TextView)view).setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                } else {
                    ((TextView)view).setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
                }
                view.setEnabled(enable);
            }
        });
    }

    private void showVerifyCodeBtn() {
        if (countDownTimer == null) {
            // 60 000 ms in total, ticking once a second. The label uses integer division, so 59
            // 400 ms left shows as "59s".
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeBtn.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendCodeBtn.setText(ViewUtil.getString(mActivity,"string_send_2"));
                    setViewEnable(sendCodeBtn, true);
                }
            };
        }

        // Calling start() on a timer from an earlier send restarts it from the full 60 seconds.
        // The button stays disabled until onFinish enables it again.
        countDownTimer.start();
        setViewEnable(sendCodeBtn, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown goes with the view; a new view shows the send button ready again.
        closeDownTimer();
    }

    /**
     * Cancels the timer and drops it, so the next showVerifyCodeBtn builds a fresh one. The
     * button's label and enabled state are not restored here.
     */
    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
