/*
 * Shows the first login screen, where the user picks email or, when the system language is
 * Vietnamese, a mobile number, then enters it and accepts the terms. initDialog binds the views,
 * fills the area code spinner and opens on the email tab. Tab clicks switch the input mode through
 * tabEmailSelect, which also clears the field. The login button validates the input and replaces
 * this dialog with NewVerifyLoginDialog, carrying the name, country code and mode. The back button
 * returns to the dialog held in dialogAction, and the account button opens LoginDialog.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

//切换手机和邮箱登录的窗口
public class NewLoginDialog extends BaseLoginDialog implements View.OnClickListener {

    private TextView tabEmail;
    private TextView tabMobile;
    private TextView loginBtn;
    private TextView gotoAccountBtn;
    private ImageView userNameIcon;
    private EditText userNameEdit;
    private LinearLayout backBtn;
    /**
     * Set only by tabEmailSelect; it chooses between the phone and email checks in onClick and is
     * passed on to the verify dialog.
     */
    private boolean isMobileLogin;
    private CheckBox checkBox;
    private LinearLayout spinnerLayout;
    /**
     * Starts true, so login is allowed until the checkbox reports being unchecked.
     */
    private boolean isCheck = true;
    private Spinner areaCodeSpinner;
    // 手机登陆国家区号
    private String ccCode;
    /**
     * With this single entry, initSpiner copies the list unchanged and skips the language
     * reordering.
     */
    private String areaCodeList[] = {"+84"};
    private String realAreaCodeList[];
    /**
     * Shown again when the user goes back; when it is null, going back only closes this dialog.
     */
    private IDialogAction dialogAction;

    /**
     * Picks the portrait or landscape layout name from the session's orientation before the base
     * class builds the view.
     */
    public NewLoginDialog(Activity activity, LoginCallBack callback, IDialogAction dialogAction) {
        super(activity, callback, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_new_login_por_dialog" : "muu_new_login_dialog");
        this.dialogAction = dialogAction;
    }

    // 初始化spiner 数据
    private void initSpiner() {
        // 首先初始化语言去掉，再把他放到第一个显示
        if (areaCodeList != null && areaCodeList.length > 1) {
            // With more than one code, the code for the system language goes first and the rest
            // keep their order. For example, {+66, +84, +86} with language zh becomes {+86, +66,
            // +84}. The array has the same length as areaCodeList, so the chosen code must appear
            // in areaCodeList exactly once for the other entries to fit.
            realAreaCodeList = new String[areaCodeList.length];
            String lan = LanguageUtils.getSystemPreferredLanguage().getLanguage();
            String code = null;
            if (TextUtils.equals(lan, "vi")) {
                code = "+84";
            } else if (TextUtils.equals(lan, "zh")) {
                code = "+86";
            } else if (TextUtils.equals(lan, "in")) {
                code = "+66";
            }
            if (!TextUtils.isEmpty(code)) {
                realAreaCodeList[0] = code;
                int index = 0;
                for (int i = 0; i < areaCodeList.length; i++) {
                    if (!TextUtils.equals(areaCodeList[i], code)) {
                        index++;
                        realAreaCodeList[index] = areaCodeList[i];
                    }
                }
            } else {
                // No code is tied to the system language, so the list is copied in its original
                // order.
                for (int i = 0; i < areaCodeList.length; i++) {
                    realAreaCodeList[i] = areaCodeList[i];
                }
            }
        } else if (areaCodeList.length == 1) {
            realAreaCodeList = new String[areaCodeList.length];
            realAreaCodeList[0] = areaCodeList[0];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.muu_area_code_spinner_bg, realAreaCodeList);
        adapter.setDropDownViewResource(R.layout.muu_area_code_spinner_bg);
        areaCodeSpinner.setAdapter(adapter);

        areaCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String areaCode = adapter.getItem(position);
                if (!TextUtils.isEmpty(areaCode)) {
                    // Drops the leading plus sign, so "+84" is stored as "84"; ccCode stays null
                    // until the spinner reports a selection.
                    ccCode = areaCode.substring(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * true shows the email tab with a text field and the account icon; false shows the mobile tab
     * with a numeric field and the country code spinner. Either way the typed text is cleared, so
     * input entered in one mode is never submitted under the other.
     */
    private void tabEmailSelect(boolean isSelect) {
        if (isSelect) {
            tabEmail.setSelected(true);
            tabMobile.setSelected(false);
            userNameIcon.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            userNameEdit.setHint(ViewUtil.getString(activity, "string_please_input_email_4"));
            userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            isMobileLogin = false;
            userNameEdit.setText("");
            loginBtn.setText(ViewUtil.getString(activity, "string_email_login_or_register_4"));
        } else {
            tabEmail.setSelected(false);
            tabMobile.setSelected(true);
            userNameIcon.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.VISIBLE);
            userNameEdit.setHint(ViewUtil.getString(activity, "string_please_register_mobile_4"));
            userNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            isMobileLogin = true;
            userNameEdit.setText("");
            loginBtn.setText(ViewUtil.getString(activity, "string_phone_login_or_register_4"));
        }
    }

    @Override
    protected void handleBackAction() {
        // Same as the back button: closes this dialog and shows the one that opened it, if any.
        dismiss();
        if (dialogAction != null) {
            dialogAction.show();
        }
    }

    @Override
    protected void initDialog() {
        tabEmail = getView("email_login_title_tv");
        tabMobile = getView("mobile_login_title_tv");
        userNameIcon = getView("login_account_icon");
        userNameEdit = getView("login_input_edit");
        loginBtn = getView("login_btn_tv");
        backBtn = getView("back_btn");
        gotoAccountBtn = getView("account_login_btn");
        checkBox = getView("cb_agree_msg");
        areaCodeSpinner = getView("login_phone_spiner");
        spinnerLayout = getView("login_phone_spiner_layout");
        tabEmail.setOnClickListener(this);
        tabMobile.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        gotoAccountBtn.setOnClickListener(this);
        // Called after the views are bound, so the spinner exists before its adapter is set.
        initSpiner();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });

        // 仅越南语时显示手机登陆，否则只显示邮箱登陆
        String lan = LanguageUtils.getSystemPreferredLanguage().getLanguage();
        if (TextUtils.equals(lan, "vi")) {
            tabMobile.setVisibility(View.VISIBLE);
            // Both branches open on the email tab; only the visibility of the mobile tab differs.
            tabEmailSelect(true);
        } else {
            tabMobile.setVisibility(View.GONE);
            tabEmailSelect(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tabEmail) {
            tabEmailSelect(true);
        } else if (v == tabMobile) {
            tabEmailSelect(false);
        } else if (v == loginBtn) {
            // isFastClick keeps a quick repeated tap from opening two verify dialogs.
            if (!ViewUtil.isFastClick()) {
                String userNameStr = userNameEdit.getText().toString();
                if (isMobileLogin) {
                    // Phone input is only checked for being non-empty, while email input must pass
                    // verifyEmail.
                    if (TextUtils.isEmpty(userNameStr)) {
                        CHToast.show(activity, getString("string_please_register_mobile_4"));
                        return;
                    }
                } else {
                    if (!VerifyFormatUtil.verifyEmail(userNameStr)) {
                        CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                        return;
                    }
                }
                if (!isCheck) {
                    CHToast.show(activity, getString("string_please_check_license_firest"));
                    return;
                }
                // This dialog is dismissed first and then passed to the verify dialog along with
                // the typed name, the country code and the mode.
                dismiss();
                new NewVerifyLoginDialog(activity, callback, this, userNameStr, ccCode, isMobileLogin).show();
                // The click log is uploaded only after every check has passed and only when the
                // SP_UPLOAD_LOG preference is 1.
                if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_FAST_LOGIN_BTN_CLICK, "", null);
                }
            }
        } else if (v == backBtn) {
            dismiss();
            if (dialogAction != null) {
                dialogAction.show();
            }
        } else if (v == gotoAccountBtn) {
            // Guarded by isFastClick like the login button; this dialog is closed and passed along
            // to the new LoginDialog.
            if (!ViewUtil.isFastClick()) {
                dismiss();
                new LoginDialog(activity, callback, this).show();
            }
        }
    }
}
