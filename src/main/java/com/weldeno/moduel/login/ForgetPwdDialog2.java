/*
 * Runs the forgot-password dialog, which resets an account password either by email or by mobile
 * number with an area code. initDialog binds the views, wires the text watchers, builds the
 * area-code spinner and starts in email mode. registerType then decides which request send() and
 * confirm() make. send() asks the server for a verification code and starts a 60-second lock on
 * the send button. confirm() checks the two password fields and submits the code with the new
 * password through EmailRequestApi. The back button, the system back action and a successful reset
 * all cancel the timer, dismiss this dialog and show parentDialog again.
 */
package com.weldeno.moduel.login;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 作用 : 忘记密码弹窗
 */
public class ForgetPwdDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * emailEt holds either an email address or a mobile number, depending on registerType; send()
     * and confirm() read it in both modes.
     */
    private EditText emailEt;  //邮箱输入栏
    private EditText verifyEt;  //验证码输入栏
    private EditText newPwdEt;  //新密码输入栏
    private EditText reNewPwdEt;  //重新输入密码栏
    private TextView sendCodeBtn; //发送验证码按钮
    private TextView confirm;  //确定按钮
    private LinearLayout backBtn; //返回按钮


    /**
     * These four flags each record whether their field is non-empty, as seen by the watchers in
     * setEvent. The confirm button is enabled only while all four are true.
     */
    private Boolean isEmailInput = false;
    private Boolean isVerifyInput = false;
    private Boolean isNewPwdInput = false;
    private Boolean isReNewPwdInput = false;

    /**
     * Dialog to return to on back or after a successful reset; its getActivity() also supplies the
     * host activity to the constructor.
     */
    private IDialogAction parentDialog;

    /**
     * Created lazily in showVerifyCodeBtn and reused for later sends. closeDownTimer cancels it
     * and sets it to null, so the next send builds a fresh one.
     */
    private CountDownTimer countDownTimer;
    private ImageView forgetLogoImg;

    private TextView emailTitleBtn;
    private TextView mobileTitleBtn;
    private LinearLayout tabLinearLayout;
    private ImageView accountIconImg;

    private Spinner areaCodeSpinner;
    private LinearLayout spinnerLayout;

    /**
     * Area code without its leading plus sign, for example "84" from "+84". It is only ever
     * assigned by the spinner listener, so it stays null until a selection is reported.
     */
    private String ccCode;
    /**
     * 1 means email mode and 2 means mobile mode, set only by setTitleCheck. With any other value,
     * send() and confirm() do nothing.
     */
    private int registerType;
    /**
     * Ordered copy of areaCodeList that the spinner adapter displays. It is filled by initSpiner.
     */
    private String[] realAreaCodeList;
    private String[] areaCodeList = {"+84"};

    public ForgetPwdDialog2(IDialogAction parentDialog) {
        // The layout name is chosen from the session orientation: the portrait layout when the
        // orientation is ORIENTATION_PORTRAIT, otherwise the landscape one.
        super(parentDialog.getActivity(),
                SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                        ? "ch_forget_pwd_por_dialog" : "ch_forget_pwd_dialog");
        this.parentDialog = parentDialog;

        // Every log upload in this class is gated the same way. The stored SP_UPLOAD_LOG int must
        // equal 1, and it reads as 0 when nothing has been stored.
        if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
            UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_EMIAL_DIALOG, "", null);
        }
    }

    @Override
    protected void initDialog() {
        emailEt = getView("email_input_edit");
        verifyEt = getView("verify_input_edit");
        newPwdEt = getView("pwd_input_edit");
        reNewPwdEt = getView("again_pwd_input_edit");
        sendCodeBtn = getView("reset_pwd_send_verify_tv");
        confirm = getView("comfirm_btn_tv");
        backBtn = getView("forget_pwd_linear_layout_back");
        forgetLogoImg = getView("dialog_register_logo_img");
        emailTitleBtn = getView("email_forget_title_tv");
        mobileTitleBtn = getView("mobile_forget_title_tv");
        tabLinearLayout = getView("forget_linearLayout");
        accountIconImg = getView("forget_account_icon");
        areaCodeSpinner = getView("login_phone_spiner");
        spinnerLayout = getView("login_phone_spiner_layout");
        // The two password fields get the default typeface, so their hint and text don't fall back
        // to the font a password input type may apply.
        newPwdEt.setTypeface(Typeface.DEFAULT);
        reNewPwdEt.setTypeface(Typeface.DEFAULT);

        sendCodeBtn.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        emailTitleBtn.setOnClickListener(this);
        mobileTitleBtn.setOnClickListener(this);
        // setEvent must run before the setTitleCheck calls below, so that the field clearing done
        // there passes through the watchers and leaves confirm disabled.
        setEvent();
        initSpiner();
        String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
        String sdkArraignment = MetaDataUtil.getKey(activity, "SDK_Arraignment");
        // When the SDK_TYPE meta-data is "2", the logo is shown and the tab row is hidden.
        // INVISIBLE still keeps the space the tab row takes up in the layout.
        if (TextUtils.equals(sdkType, "2")) {
            forgetLogoImg.setVisibility(View.VISIBLE);
            tabLinearLayout.setVisibility(View.INVISIBLE);
        }
        // Picks the logo from SDK_Arraignment: "true" or "1" gives ch_float_logo_img, "2" gives
        // ch_float_logo_img_3, and any other value, null included, gives ch_float_logo_img_2.
        if (TextUtils.equals(sdkArraignment, "true") || TextUtils.equals(sdkArraignment, "1")) {
            forgetLogoImg.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ch_float_logo_img));
        } else {
            if (TextUtils.equals(sdkArraignment, "2")) {
                forgetLogoImg.setImageDrawable(
                        activity.getResources().getDrawable(R.drawable.ch_float_logo_img_3));
            } else {
                forgetLogoImg.setImageDrawable(
                        activity.getResources().getDrawable(R.drawable.ch_float_logo_img_2)
                );
            }
        }

        String languageStr = LanguageUtils.getSystemPreferredLanguage().getLanguage();
        // Both branches open in email mode. Only the visibility of the mobile tab depends on the
        // language, so that tab is offered only when the system language is "vi".
        if (TextUtils.equals(languageStr, "vi")) {
            mobileTitleBtn.setVisibility(View.VISIBLE);
            setTitleCheck(true);
        } else {
            mobileTitleBtn.setVisibility(View.GONE);
            setTitleCheck(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on send and confirm are dropped while ViewUtil.isFastClick reports true, so a
        // double tap cannot fire two requests.
        if (v == sendCodeBtn) {
            if (!ViewUtil.isFastClick()) {
                send();
            }
        } else if (v == confirm) {
            if (!ViewUtil.isFastClick()) {
                confirm();
            }
        } else if (v == backBtn) {
            // The timer is cancelled before dismissing, so its callbacks stop updating the send
            // button of a dialog that is no longer shown.
            closeDownTimer();
            dismiss();
            if (parentDialog != null) {
                parentDialog.show();
            }
        } else if (v == emailTitleBtn) {
            // Switching tabs clears all four fields through setTitleCheck and then logs which tab
            // was opened.
            setTitleCheck(true);
            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_EMIAL_DIALOG, "", null);
            }
        } else if (v == mobileTitleBtn) {
            setTitleCheck(false);
            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_PHONE_DIALOG, "", null);
            }
        }
    }

    /**
     * 发送验证码
     */
    private void send() {
        // In mobile mode the same trimmed text is used as the phone number.
        String email = emailEt.getText().toString().trim();
        // Email mode requires a valid email format. Mobile mode below only rejects empty input and
        // leaves any other checks to the server.
        if (registerType == 1) {
            if (!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }
            // The loading dialog is started before the request, and both callbacks stop it, so it
            // closes whether the request succeeds or fails.
            LoadingDialog.start(activity);

            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_SEND_CODE_BTN, "", null);
            }
            EmailRequestApi.sendCode(email, new IRequestListener<Map<String, String>>() {
                @Override
                public void failed(int code, String message) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        // Failure logs carry "code:message", for example "1001:bad email" for code
                        // 1001. The server message is then shown to the user unchanged.
                        UserRequestApi.uploadGameLog(MuuConsts.
                                LOG_EMAIL_SEND_CODE_FAIL, code + ":" + message, null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, message);
                }

                @Override
                public void success(Map<String, String> result) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_SEND_CODE_SUC, "", null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                    // The send button is locked only after a code has been sent; a failed request
                    // leaves it usable for another try.
                    showVerifyCodeBtn();
                }
            });
        } else if (registerType == 2) {
            if (TextUtils.isEmpty(email)) {
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
                return;
            }
            LoadingDialog.start(activity);

            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_SEND_CODE_BTN, "", null);
            }
            // Mobile code request with the trimmed number and ccCode; the leading "2" argument is
            // passed through as written.
            EmailRequestApi.sendMobileRegisterCode("2",email, ccCode, new IRequestListener<Map<String, String>>() {
                @Override
                public void failed(int code, String message) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.
                                LOG_PHONE_SEND_CODE_FAIL, code + ":" + message, null);
                    }

                    LoadingDialog.stop();
                    CHToast.show(activity, message);
                }

                @Override
                public void success(Map<String, String> result) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_SEND_CODE_SUC, "", null);
                    }

                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_mobile_register_sendcode_tips_4"));
                    showVerifyCodeBtn();
                }
            });
        }
    }

    /**
     * 修改密码
     */
    private void confirm() {
        // The password fields are trimmed here, although the watchers counted untrimmed length. A
        // field holding only spaces therefore enables confirm but reaches these checks as empty.
        String email = emailEt.getText().toString().trim();
        String verifyCode = verifyEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String reNewPwd = reNewPwdEt.getText().toString().trim();
        // Checks run in a fixed order: matching fields, then VerifyFormatUtil.verifyPassWord, then
        // the regex. The first check that fails shows its toast and stops.
        if (!TextUtils.equals(newPwd, reNewPwd)) {
            CHToast.show(activity, getString("string_new_pws_different_2"));
            return;
        }
        if (!VerifyFormatUtil.verifyPassWord(newPwd)) {
            CHToast.show(activity, getString("string_password_need_length_error_2"));
            return;
        }
        // The whole password must be 5 to 20 ASCII letters or digits. For example, "abc12" passes,
        // "abcd" fails with only 4 characters, and "abc!12" fails because of the "!".
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{5,20}");
        Matcher matcher = pattern.matcher(newPwd);
        if (!matcher.matches()) {
            CHToast.show(activity, getString("string_password_format_error_tips_2"));
            return;
        }

        // The email format is checked again here because the address may have been edited since
        // the code was sent.
        if (registerType == 1) {
            if (!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(activity);

            // The new password is sent only as the output of CryptionUtil.encodeMd5, never as the
            // typed text.
            EmailRequestApi.modifyPwd(email, verifyCode, CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                @Override
                public void failed(int code, String message) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.
                                LOG_EMAIL_FIND_RESULT_FAIL, code + ":" + message, null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, message);
                }

                @Override
                public void success(JSONObject jsonObject) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_FIND_RESULT_SUC, "", null);
                    }
                    LoadingDialog.stop();
                    // After a successful reset the flow is: cancel the timer, close this dialog,
                    // return to the parent, then show the success toast.
                    closeDownTimer();
                    dismiss();
                    ForgetPwdDialog2.this.parentDialog.show();
                    CHToast.show(activity, getString("string_reset_pwd_success_2"));

                }
            });
        } else if (registerType == 2) {

            LoadingDialog.start(activity);

            // Mobile reset sends the number, ccCode, the code and the encoded password; no phone
            // format check runs in this branch.
            EmailRequestApi.forgetMobilePassword(email, ccCode,verifyCode, CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                @Override
                public void failed(int code, String message) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.
                                LOG_PHONE_FIND_RESULT_FAIL, code + ":" + message, null);
                    }

                    LoadingDialog.stop();
                    CHToast.show(activity, message);
                }

                @Override
                public void success(JSONObject jsonObject) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_FIND_RESULT_SUC, "", null);
                    }

                    LoadingDialog.stop();
                    closeDownTimer();
                    dismiss();
                    parentDialog.show();
                    CHToast.show(activity, getString("string_reset_pwd_success_2"));
                }
            });
        }
    }

    /**
     * Clears all four fields first, which through the watchers resets every input flag and
     * disables confirm. It then switches the icon or the area-code spinner, the hint, registerType
     * and the keyboard type.
     */
    private void setTitleCheck(boolean isEmailCheck) {
        emailEt.setText("");
        newPwdEt.setText("");
        verifyEt.setText("");
        reNewPwdEt.setText("");
        if (isEmailCheck) {
            emailTitleBtn.setSelected(true);
            mobileTitleBtn.setSelected(false);

            accountIconImg.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);

            emailEt.setHint(getString("string_please_input_your_email_2"));
            registerType = 1;
            // An input type of 1 is InputType.TYPE_CLASS_TEXT, for an email address.
            emailEt.setInputType(1);
        } else {
            emailTitleBtn.setSelected(false);
            mobileTitleBtn.setSelected(true);

            accountIconImg.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.VISIBLE);

            emailEt.setHint(getString("string_please_register_mobile_4"));
            registerType = 2;
            // An input type of 2 is InputType.TYPE_CLASS_NUMBER, so a numeric keyboard is shown
            // for the phone number.
            emailEt.setInputType(2);
        }
    }

    /**
     * Attaches one watcher to each of the four fields. The watchers share the four flags, and the
     * last change to any field decides the state of the confirm button.
     */
    private void setEvent() {
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An edit that leaves text marks this field filled, but confirm is enabled only
                // when the other three flags are also true. Emptying the field always disables it.
                if (editable.length() > 0) {
                    isEmailInput = true;
                    if (isVerifyInput && isNewPwdInput && isReNewPwdInput) {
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the email watcher, applied to the verification code field.
                if (editable.length() > 0) {
                    isVerifyInput = true;
                    if (isEmailInput && isNewPwdInput && isReNewPwdInput) {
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule, applied to the new password field.
                if (editable.length() > 0) {
                    isNewPwdInput = true;
                    if (isEmailInput && isVerifyInput && isReNewPwdInput) {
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule, applied to the repeated password field.
                if (editable.length() > 0) {
                    isReNewPwdInput = true;
                    if (isEmailInput && isVerifyInput && isNewPwdInput) {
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
     * 设置按钮状态
     *
     * @param enable 是否可点击
     */
    private void setConfirmStates(boolean enable) {
        // The text color dims along with the disabled state: ch_white when enabled, ch_white_50
        // when disabled.
        if (enable) {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        } else {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        confirm.setEnabled(enable);
    }


    @Override
    protected void handleBackAction() {
        // The system back action follows the same steps as the back button in onClick.
        closeDownTimer();
        dismiss();
        if (parentDialog != null) {
            parentDialog.show();
        }
    }

    //显示发送验证码按钮文本
    private void showVerifyCodeBtn() {
        if (null == countDownTimer) {
            // Counts down 60 seconds, ticking each second. For example, a tick at 59999 ms left
            // shows "59s", because integer division drops the remainder.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeBtn.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    //倒计时结束后还原原始状态
                    sendCodeBtn.setText(getString("string_send_2"));
                    setViewEnable(sendCodeBtn, true);
                }
            };
        }
        // start() also restarts a timer that was reused. The button is disabled immediately,
        // rather than on the first tick.
        countDownTimer.start();
        setViewEnable(sendCodeBtn, false);
    }


    //关闭Timer
    private void closeDownTimer() {
        // Sets the timer to null after cancelling, so showVerifyCodeBtn creates a new one on the
        // next send.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * @param v      控件
     * @param enable 是否可点击
     */
    private void setViewEnable(View v, final boolean enable) {
        // The change is posted through runOnUiThread because the timer and request callbacks may
        // call this. v must be a TextView, since it is cast to one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    ((TextView) v).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click_2));
                } else {
                    ((TextView) v).setTextColor(getContext().getResources().getColor(R.color.ch_white_50));
                }
                v.setEnabled(enable);
            }
        });
    }

    private void initSpiner() {
        // With more than one code, the code for the system language goes first and the rest follow
        // in their original order. For example, {"+86","+84","+66"} with "vi" becomes
        // {"+84","+86","+66"}.
        if (areaCodeList != null && areaCodeList.length > 1) {
            realAreaCodeList = new String[areaCodeList.length];
            String preferredLanguage = LanguageUtils.getSystemPreferredLanguage().getLanguage();
            String preferredCode = null;
            if (TextUtils.equals(preferredLanguage, "vi")) {
                preferredCode = "+84";
            } else if (TextUtils.equals(preferredLanguage, "zh")) {
                preferredCode = "+86";
            } else if (TextUtils.equals(preferredLanguage, "in")) {
                preferredCode = "+66";
            }

            if (!TextUtils.isEmpty(preferredCode)) {
                // 首选区号放在第一位，其余依次排在后面
                realAreaCodeList[0] = preferredCode;
                // index points at the last slot filled; slot 0 already holds the preferred code,
                // so the others go into slots 1 onward and the preferred entry is skipped in the
                // loop.
                int index = 0;
                for (int i = 0; i < areaCodeList.length; i++) {
                    if (!TextUtils.equals(areaCodeList[i], preferredCode)) {
                        index++;
                        realAreaCodeList[index] = areaCodeList[i];
                    }
                }
            } else {
                // When the language has no preferred code, the list is copied in its original
                // order.
                for (int i = 0; i < areaCodeList.length; i++) {
                    realAreaCodeList[i] = areaCodeList[i];
                }
            }
        } else if (areaCodeList.length == 1) {
            // A single code is copied as it is, with no reordering.
            realAreaCodeList = new String[areaCodeList.length];
            realAreaCodeList[0] = areaCodeList[0];
        }

        // The same row layout is used for both the closed spinner and its drop-down rows.
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(activity, R.layout.muu_area_code_spinner_bg, realAreaCodeList);
        arrayAdapter.setDropDownViewResource(R.layout.muu_area_code_spinner_bg);
        areaCodeSpinner.setAdapter(arrayAdapter);
        areaCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String ccCodeStr = (String) arrayAdapter.getItem(pos);
                if (!TextUtils.isEmpty(ccCodeStr)) {
                    // Drops the first character, the plus sign, so "+84" is stored as "84". An
                    // empty entry leaves ccCode unchanged.
                    ccCode = ccCodeStr.substring(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
