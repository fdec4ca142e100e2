/*
 * Runs a real-name certification form where the user enters name, birth date, gender, phone and an
 * SMS code. The code is requested through EmailRequestApi.sendMobileCode and the form is submitted
 * through UserRequestApi.realName, both with the fixed country code "84". onCreateView inflates a
 * portrait or landscape layout and hands it to initFragment, which wires the listeners and
 * pre-fills the form from the CertInfoBean held by MuuInstance. A successful submit writes a new
 * CertInfoBean back to MuuInstance in the same formats the pre-fill reads, then close() sends the
 * host dialog back to its fragment 0. The host dialog is reached only through the static fields
 * that newInstance sets.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldeno.bean.CertInfoBean;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：实名
 */
public class CertInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so a later newInstance call overwrites these for every instance. Neither is ever
     * cleared, so if both dialog types have been passed in over time, close() acts on both.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;

    private LinearLayout closeDialogBtn;
    private EditText editName;
    private EditText editBirthDate;
    private EditText editPhone;
    private EditText editVerifyCode;
    private TextView sendCodeBtn;
    private TextView confirmBtn;
    /**
     * Captured in initFragment and used later by the toasts, the loading dialog, the countdown
     * label and setViewEnable.
     */
    private Activity activity;
    /**
     * Built on the first showVerifyCodeBtn call and reused by later calls; onDestroyView cancels
     * it and drops it.
     */
    private CountDownTimer countDownTimer;
    private RadioGroup genderGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    /**
     * True only while the date watcher writes its own formatted text, so the change event that
     * write fires is ignored.
     */
    private boolean isUpdating = false;
    /**
     * The four text fields the shared watcher checks before enabling confirm; gender is not among
     * them and is checked only on submit.
     */
    private List<EditText> editList;
    /**
     * Returns whichever stored host dialog is set to its fragment 0; with neither set, nothing
     * happens.
     */
    private void close(){
        if(null != sdkDialog){
            sdkDialog.replaceFragment(0);
        }
        if (porSdkDialog != null){
            porSdkDialog.replaceFragment(0);
        }
    }

    private void initFragment(View view) {
        closeDialogBtn = view.findViewById(R.id.bind_mobile_linear_layout_back);
        editName = view.findViewById(R.id.edit_name);
        editBirthDate = view.findViewById(R.id.edit_date);
        editPhone = view.findViewById(R.id.edti_phonenumber);
        editVerifyCode = view.findViewById(R.id.edit_verify_code);
        sendCodeBtn = view.findViewById(R.id.send_verify_btn_tv);
        confirmBtn = view.findViewById(R.id.confirm_btn_tv);
        genderGroup = view.findViewById(R.id.gender_group);
        maleRadioButton = view.findViewById(R.id.maleRadioButton);
        femaleRadioButton = view.findViewById(R.id.femaleRadioButton);
        editList= Arrays.asList(editName, editBirthDate, editPhone, editVerifyCode);
        closeDialogBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        activity = getActivity();
        // formats the birth date as dd/MM/yyyy while typing
        editBirthDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Without this guard the setText below would re-enter this method and format again
                // without end.
                if (isUpdating) {
                    return;
                }
                // Works from the raw characters each time, so typing or deleting re-places the
                // slashes; anything past 8 characters (ddMMyyyy) is dropped.
                String clearString = s.toString().replace("/", "");
                if (clearString.length() > 8) {
                    clearString = clearString.substring(0, 8);
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < clearString.length(); i++) {
                    sb.append(clearString.charAt(i));
                    // A slash goes after the day and month characters only when more characters
                    // follow, so "1505" becomes "15/05", "15" stays "15" and "15052000" becomes
                    // "15/05/2000"; deleting the character after a slash also removes the slash,
                    // as "15/" reformats to "15".
                    if ((i == 1 || i == 3) && i != clearString.length() - 1) {
                        sb.append("/");
                    }
                }
                isUpdating = true;
                editBirthDate.setText(sb.toString());
                // Moves the cursor to the end of the rewritten text so typing continues after the
                // last character.
                editBirthDate.setSelection(sb.length());
                isUpdating = false;
            }
        });
        for (EditText editText : editList) {
            editText.addTextChangedListener(watcher);
        }
        // Pre-fills only a bean that carries a user id, which submitCertificationInfo always sets
        // on success.
        CertInfoBean bean = MuuInstance.getInstance().getCertInfoBean();
        if (bean!=null&&bean.getUserId()!=null){
            editName.setText(bean.getName());
            // Birth is stored as yyyy-MM-dd; the parts are joined in reverse without separators
            // and the date watcher then adds the slashes, so "2000-05-15" becomes "15052000" and
            // shows as "15/05/2000". Any other shape leaves the field empty.
            String[] parts = bean.getBirth().split("-");
            String result = "";
            if (parts.length == 3) {
                result = parts[2] + parts[1] + parts[0];
            }
            editBirthDate.setText(result);
            // The mobile is stored as "84-<number>"; only a value that splits into exactly two
            // parts yields the number, otherwise the field is left empty.
            String[] mobileParts = bean.getMobile().split("-");
            String mobileResult = "";
            if (mobileParts.length ==2) {
                mobileResult=mobileParts[1];
            }
            editPhone.setText(mobileResult);

            // Once a certified bean exists the phone cannot be edited, while the other fields
            // still can.
            editPhone.setEnabled(false);
            // Gender codes "1" and "2" match the sex values that submitCertificationInfo sends.
            maleRadioButton.setChecked(TextUtils.equals(bean.getGender(),"1"));
            femaleRadioButton.setChecked(TextUtils.equals(bean.getGender(),"2"));
        }
    }

    /**
     * Stores the host in the static field for its type, testing CustomerPorSdkDialog first; a
     * dialog of any other type stores nothing, and the other field keeps whatever it held before.
     */
    public static CertInfoFragment newInstance(DialogFragment modelDialog) {
        if (modelDialog instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) modelDialog;
        } else if( modelDialog instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog) modelDialog;
        }
        return new CertInfoFragment();
    }

    /**
     * Each button first drops taps that ViewUtil.isFastClick reports as too quick.
     */
    @Override
    public void onClick(View v) {
        if (v == sendCodeBtn) {
            if (ViewUtil.isFastClick())
                return;
            send();
        }else if(v == confirmBtn){
            if (ViewUtil.isFastClick())
                return;
            submitCertificationInfo();
        }else if(v == closeDialogBtn){
            if (ViewUtil.isFastClick())
                return;
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;
        // The session's stored orientation picks the layout, so both layouts must hold every view
        // id that initFragment looks up.
        if(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            fragmentView = inflater.inflate(R.layout.muu_cert_info_por_dialog, container, false);
        }else{
            fragmentView = inflater.inflate(R.layout.muu_cert_info_dialog, container, false);
        }
        initFragment(fragmentView);
        return fragmentView;
    }

    /**
     * Stops the countdown so its ticks no longer write to the old button; setting it to null lets
     * the next showVerifyCodeBtn build a fresh timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }
    /**
     * An empty phone only shows a toast; otherwise the loading dialog stays up until one of the
     * two callbacks stops it.
     */
    private void send(){
        String mobile = editPhone.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            CHToast.show(activity, ViewUtil.getString(activity,"string_please_input_mobile_4"));
            return;
        }
        LoadingDialog.start(activity);
        EmailRequestApi.sendMobileCode(mobile, "84", new IRequestListener<JSONObject>() {
            @Override
            public void failed(int codeValue, String msgValue) {
                LoadingDialog.stop();
                CHToast.show(activity,msgValue);
            }

            @Override
            public void success(JSONObject object) {
                LoadingDialog.stop();
                CHToast.show(activity, ViewUtil.getString(activity,"string_mobile_register_sendcode_tips_4"));
                // A reply after the page has closed starts no countdown on its destroyed view.
                if (getView() != null) {
                    showVerifyCodeBtn();
                }
            }
        });
    }
    /**
     * Posts its work to the UI thread so it can be called from timer or request callbacks; the
     * cast means the view must be a TextView, and its text colour follows the enabled state.
     */
    private void setViewEnable(final View view, final boolean isEnable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isEnable) {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click_2));
                } else {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.ch_white_50));
                }
                view.setEnabled(isEnable);
            }
        });
    }
    /**
     * Counts down 60,000 ms in 1,000 ms steps, showing the whole seconds left on the button, and
     * keeps the button disabled until onFinish restores its label and enables it. Calling start
     * again on the reused timer restarts the count.
     */
    private void showVerifyCodeBtn() {
        if(null == countDownTimer){
            countDownTimer = new CountDownTimer(1*60*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeBtn.setText(millisUntilFinished / 1000 + "s");
                }
                @Override
                public void onFinish() {
                    sendCodeBtn.setText(activity.getString(R.string.string_send_verify_code_2));
                    setViewEnable(sendCodeBtn, true);
                }
            };
        }
        countDownTimer.start();
        setViewEnable(sendCodeBtn, false);
    }
    /**
     * Checks run in this order: date length, gender, date shape, then age. The first failure shows
     * its toast and returns before any request is made.
     */
    private void submitCertificationInfo(){
        String  userName = editName.getText().toString().trim();
        String verifyCode = editVerifyCode.getText().toString().trim();
        String mobile = editPhone.getText().toString().trim();
        String  birthDate= editBirthDate.getText().toString().trim();
        int selectedId = genderGroup.getCheckedRadioButtonId();
        // Stays 0 when no radio button is checked, which the gender check below rejects.
        int gender= 0;
        if (selectedId == R.id.maleRadioButton) {
            gender= 1;
        } else if (selectedId == R.id.femaleRadioButton) {
            gender= 2;
        }
        // A complete dd/MM/yyyy date is 10 characters long, so anything shorter is incomplete.
        if (birthDate.length()<10) {
            CHToast.show(activity, ViewUtil.getString(activity,"string_input_right_date_format"));
            return;
        }
        if (gender==0) {
            CHToast.show(activity, ViewUtil.getString(activity,"string_check_sex_tips_4"));
            return;
        }
        String[] parts = birthDate.split("/");
        if (parts.length != 3) {
            CHToast.show(activity, ViewUtil.getString(activity,"string_date_format_error"));
            return;
        }
        int day = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int year = Integer.parseInt(parts[2]);
        // The request is blocked whenever TimeUtils.isOver18YearsOld returns false.
        if (!TimeUtils.isOver18YearsOld(year,month,day)) {
            CHToast.show(activity, ViewUtil.getString(activity,"string_birthday_18"));
            return;
        }
        // Reorders the date to yyyy-MM-dd, so 15/05/2000 becomes 2000-05-15, the form that
        // initFragment splits back apart.
        String  birth = parts[2] + "-" + parts[1] + "-" + parts[0];
        LoadingDialog.start(activity);
        // gender is reassigned above, so the anonymous listener cannot capture it; sex is an
        // effectively final copy it can use.
        int sex = gender;
        UserRequestApi.realName(userName, gender, birth, "84", mobile, verifyCode, new IRequestListener<JSONArray>() {
            @Override
            public void failed(int codeValue, String msgValue) {
                LoadingDialog.stop();
                CHToast.show(activity,msgValue);
            }

            @Override
            public void success(JSONArray object) {
                // Saves the submitted values locally so that reopening the form pre-fills them,
                // with the mobile prefixed by "84-" to match the split in initFragment.
                CertInfoBean certInfoBean = new CertInfoBean();
                certInfoBean.setName(userName);
                certInfoBean.setGender(String.valueOf(sex));
                certInfoBean.setBirth(birth);
                certInfoBean.setMobile("84" + "-" + mobile);
                certInfoBean.setUserId(SdkSession.getInstance().getCurrentUserId());
                MuuInstance.getInstance().setCertInfoBean(certInfoBean);
                LoadingDialog.stop();
                CHToast.show(activity, ViewUtil.getString(activity,"string_real_cert_success"));
                close();
            }
        });
    }
    /**
     * Shared by the four fields in editList; it enables confirm only while every one of them has
     * non-blank text after trimming.
     */
    TextWatcher  watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean allFieldsFilled = true;
            for (EditText editText : editList) {
                String text = editText.getText().toString().trim();
                if (text.isEmpty()) {
                    allFieldsFilled = false;
                    break;
                }
            }
            confirmBtn.setEnabled(allFieldsFilled);
        }
    };
}
