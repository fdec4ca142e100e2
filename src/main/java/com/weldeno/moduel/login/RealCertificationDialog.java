/*
 * Collects a name, birth date, phone number, verification code and gender for real-name
 * certification, with a fixed country code of "84". A shared watcher enables the confirm button
 * only while all four text fields hold non-blank text. A second watcher formats the birth date as
 * dd/MM/yyyy while it is typed. Submitting checks the date, the gender and an over-18 rule, then
 * sends the data. On success a CertInfoBean is stored in MuuInstance and the dialog closes. When
 * isSecond is set, the fields are filled from that stored bean and locked, and the close button is
 * hidden. The resend countdown is cancelled when the dialog is dismissed.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.SDKInitFlag;
import com.weldeno.bean.CertInfoBean;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealCertificationDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeDialogBtn;
    private EditText editName;
    private EditText editPhone;
    private EditText editBirthDate;
    private EditText editVerifyCode;
    private RadioGroup genderGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    private TextView sendCodeBtn;
    private TextView confirmBtn;

    /**
     * The four text fields checked by the shared watcher; gender is not among them, so it is
     * checked again on submit.
     */
    private List<EditText> editList;
    private CountDownTimer countDownTimer;

    /**
     * When true, the form is shown filled in from the stored certification data and cannot be
     * edited.
     */
    private boolean isSecond;

    public RealCertificationDialog(Activity activity, boolean isSecond) {
        // Picks the portrait layout when the session orientation is portrait, and the landscape
        // layout name otherwise.
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_real_certification_por_dialog" : "muu_real_certification_dialog");
        this.isSecond = isSecond;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        this.closeDialogBtn = this.getView("dialog_close_btn");
        this.editName = this.getView("edit_name");
        this.editBirthDate = this.getView("edit_date");
        this.editPhone = this.getView("edti_phonenumber");
        this.editVerifyCode = this.getView("edit_verify_code");
        this.sendCodeBtn = this.getView("send_verify_btn_tv");
        this.confirmBtn = this.getView("confirm_btn_tv");
        this.genderGroup = this.getView("gender_group");
        this.maleRadioButton = this.getView("maleRadioButton");
        this.femaleRadioButton = this.getView("femaleRadioButton");
        this.editList = Arrays.asList(editName, editBirthDate, editPhone, editVerifyCode);

        this.closeDialogBtn.setOnClickListener(this);
        this.sendCodeBtn.setOnClickListener(this);
        this.confirmBtn.setOnClickListener(this);

        editBirthDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // setText below fires afterTextChanged again; this flag makes that nested call return
            // early instead of reformatting the text again.
            private boolean isUpdating = false;

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    return;
                }
                // Removes the slashes, caps the input at 8 digits, and puts a slash after the 2nd
                // and 4th digit unless that digit is the last one. For example "0103" gives
                // "01/03", and "01031990" gives "01/03/1990".
                String input = s.toString().replace("/", "");

                if (input.length() > 8) {
                    input = input.substring(0, 8);
                }
                StringBuilder formattedText = new StringBuilder();
                for (int i = 0; i < input.length(); i++) {
                    formattedText.append(input.charAt(i));
                    if (i == 1 || i == 3) {
                        if (i != input.length() - 1) {
                            formattedText.append("/");
                        }
                    }
                }
                isUpdating = true;
                editBirthDate.setText(formattedText.toString());
                // Reformatting moves the cursor, so it is placed back at the end.
                editBirthDate.setSelection(formattedText.length());
                isUpdating = false;
            }
        });

        for (EditText edt : editList) {
            edt.addTextChangedListener(watcher);
        }

        // In second-time mode the close button is hidden whether or not stored data exists.
        if (isSecond) {
            closeDialogBtn.setVisibility(View.INVISIBLE);
            CertInfoBean certInfo = MuuInstance.getInstance().getCertInfoBean();
            // Fields are filled in only when the stored bean exists and has a user id.
            if (certInfo != null && certInfo.getUserId() != null) {
                editName.setText(certInfo.getName());
                editName.setEnabled(false);
                String birth = "";
                // The stored date "1990-03-01" becomes "01031990"; setText then runs the date
                // watcher, which shows it as "01/03/1990".
                String[] birthStrs = certInfo.getBirth().split("-");
                if (birthStrs.length == 3) {//Convert yyyy-MM-dd to ddMMyyyy for display
                    birth = birthStrs[2] + birthStrs[1] + birthStrs[0];
                }
                editBirthDate.setText(birth);
                editBirthDate.setEnabled(false);
                String mobile = "";
                // A stored mobile such as "84-912345678" shows as "912345678"; any value without
                // exactly one dash leaves the field empty.
                String[] mobiles = certInfo.getMobile().split("-");
                if (mobiles.length == 2) {
                    mobile = mobiles[1];
                }
                editPhone.setText(mobile);
                editPhone.setEnabled(false);
                // Gender "1" checks male and "2" checks female; any other value checks neither.
                maleRadioButton.setChecked(TextUtils.equals(certInfo.getGender(), "1"));
                femaleRadioButton.setChecked(TextUtils.equals(certInfo.getGender(), "2"));
                // Disabling a RadioGroup does not disable its child buttons, so each child is
                // disabled as well.
                setRadioGroupEnabled(genderGroup, false);

            }
        } else {
            // On first entry the close button is hidden while the FLAG_NEED_REAL flag is set, so
            // the user cannot close the dialog with it.
            if (SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_NEED_REAL)) {
                closeDialogBtn.setVisibility(View.INVISIBLE);
            } else {
                closeDialogBtn.setVisibility(View.VISIBLE);
            }
        }

    }
    private void setRadioGroupEnabled(RadioGroup group, boolean enabled) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
        }
    }
    @Override
    public void onClick(View v) {
        if (v == closeDialogBtn) {
            // Each button goes through isFastClick, so rapid repeated taps act once.
            if (!ViewUtil.isFastClick()) {
                this.dismiss();
            }
        } else if (v == sendCodeBtn) {
            if (!ViewUtil.isFastClick()) {
                send();
            }
        } else if (v == confirmBtn) {
            if (!ViewUtil.isFastClick()) {
                submitCertificationInfo();
            }
        }
    }

    private void send() {
        String phoneNumber = editPhone.getText().toString().trim();
        // Check if the phone number is empty
        if (TextUtils.isEmpty(phoneNumber)) {
            CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
            return;
        } else {
            LoadingDialog.start(activity);
            // The number is trimmed before sending, and the country code is fixed at "84".
            EmailRequestApi.sendMobileCode(phoneNumber, "84", new IRequestListener<JSONObject>() {
                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }

                @Override
                public void success(JSONObject object) {
                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_mobile_register_sendcode_tips_4"));
                    //显示60s倒计时
                    showVerifyCodeBtn();
                }
            });
        }
    }

    @Override
    protected void handleBackAction() {
    }

    @Override
    protected void onDismissAction() {
        super.onDismissAction();
        // Cancelling on dismiss stops the ticks from updating the button of a closed dialog.
        closeDownTimer();
    }

    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showVerifyCodeBtn() {
        if (null == countDownTimer) {
            // The timer is built once and reused; it runs for 60 s, with each 1 s tick showing the
            // whole seconds left on the send button.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeBtn.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    sendCodeBtn.setText(getString("string_send_verify_code_2"));
                    setViewEnable(sendCodeBtn, true);
                }
            };
        }
        countDownTimer.start();
        // The send button stays disabled until onFinish re-enables it.
        setViewEnable(sendCodeBtn, false);
    }

    private void setViewEnable(final View view, final boolean enable) {
        // Posted to the UI thread; the colour and the enabled state change together.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click_2));
                } else {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.ch_white_50));
                }
                view.setEnabled(enable);
            }
        });
    }

    private void submitCertificationInfo() {
        //input par
        String name = editName.getText().toString().trim();
        String code = editVerifyCode.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String birthDate = editBirthDate.getText().toString().trim();
        // Gender code 0 means no selection, 1 means male and 2 means female, matched by radio
        // button id.
        int sex = 0;
        int selectedRadioButtonId = genderGroup.getCheckedRadioButtonId();
        if (selectedRadioButtonId == R.id.maleRadioButton) {
            sex = 1;
        } else if (selectedRadioButtonId == R.id.femaleRadioButton) {
            sex = 2;
        }

        // Check if the birth date is valid
        if (birthDate.length() < 10) {// Assuming the format is dd/MM/yyyy
            CHToast.show(activity, ViewUtil.getString(activity, "string_input_right_date_format"));
            return;
        }

        // Check if the gender is selected
        if (sex == 0) {
            CHToast.show(activity, ViewUtil.getString(activity, "string_check_sex_tips_4"));
            return;
        }

        // Split the date
        String[] dateParts = birthDate.split("/");
        // Stops any text that does not split into exactly three slash-separated parts before the
        // number parsing below.
        if (dateParts.length != 3) {
            CHToast.show(activity, ViewUtil.getString(activity, "string_date_format_error"));
            return;
        }

        // The parts are in day/month/year order, so index 2 is the year and index 0 the day.
        int year = Integer.parseInt(dateParts[2]);
        int month = Integer.parseInt(dateParts[1]);
        int dayOfMonth = Integer.parseInt(dateParts[0]);

        // Check if the date is older than 18 years
        if (!TimeUtils.isOver18YearsOld(year, month, dayOfMonth)) {
            CHToast.show(activity, ViewUtil.getString(activity, "string_birthday_18"));
            return;
        }

        // All checks passed, proceed with the rest of the method
        final String birthDateFormatted = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
// Final can be used in the internal implementation class
        final int sexCode = sex;
        LoadingDialog.start(activity);
        // Sends the raw gender number, the reformatted date, the fixed "84" and the trimmed phone
        // number and code.
        UserRequestApi.realName(name, sex, birthDateFormatted, "84", phone, code, new IRequestListener<JSONArray>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(JSONArray object) {
                // The response array is not read. The bean is built from the submitted values,
                // with the mobile stored as "84-" plus the phone number, which matches the split
                // done in the prefill.
                CertInfoBean certInfoBean = new CertInfoBean();
                certInfoBean.setName(name);
                certInfoBean.setGender(String.valueOf(sexCode));
                certInfoBean.setBirth(birthDateFormatted);
                certInfoBean.setMobile("84" + "-" + phone);
                // The user id comes from the current SDK session; a non-null id is what later lets
                // the second-time mode fill in the form.
                certInfoBean.setUserId(SdkSession.getInstance().getCurrentUserId());
                MuuInstance.getInstance().setCertInfoBean(certInfoBean);
                LoadingDialog.stop();
                // The loading dialog is stopped before dismissing, and the success toast is shown
                // afterwards.
                dismiss();
                CHToast.show(activity, ViewUtil.getString(activity, "string_real_cert_success"));
            }
        });
    }

    /**
     * Attached to all four text fields, so any edit re-checks every field, not only the one that
     * changed.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The loop stops at the first blank field; the confirm button is enabled only when
            // every trimmed field is non-empty.
            boolean allFieldsNotEmpty = true;
            for (EditText editText : editList) {
                String text = editText.getText().toString().trim();
                if (text.isEmpty()) {
                    allFieldsNotEmpty = false;
                    break;
                }
            }
            confirmBtn.setEnabled(allFieldsNotEmpty);
        }
    };
}
