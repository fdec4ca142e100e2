/*
 * Shows the change-password screen inside an SDK dialog and sends the change to the server.
 * initFragment binds the views and attaches three text watchers that share three boolean flags, so
 * the confirm button is enabled only while all three fields hold text. A click on the button
 * validates the new password locally, hashes both passwords with CryptionUtil.encodeMd5 and calls
 * UserRequestApi.modifyPwd, with a loading dialog shown until the listener answers. newInstance
 * must run first so the static dialog fields are set, because the back button uses them to call
 * replaceFragment(0).
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * @description 修改密码界面
 */
public class ModifyPwdFragment extends Fragment implements View.OnClickListener{

    private LinearLayout backBtn;

    private EditText oldPwdEt; //旧密码输入编辑框
    private EditText newPwdEt; //新密码输入编辑框
    private EditText againPwdEt; //第二次输入新密码输入编辑框
    private TextView modifyPwdBtn; //确认修改密码按钮

    /**
     * Static host dialogs set by newInstance and shared by every instance of this fragment; each
     * call writes only the field that matches the argument's type.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    /**
     * One flag per field, each true while its field is non-empty; every watcher reads the other
     * two flags to decide whether the confirm button is enabled.
     */
    private boolean isOldPwdInput;
    private boolean isNewPwdInput;
    private boolean isAgainNewPwdInput;

    private void initFragment(View view){

        modifyPwdBtn = view.findViewById(com.rallero.api.R.id.modify_pwd_btn_tv);
        oldPwdEt = view.findViewById(com.rallero.api.R.id.old_pwd_input_edit);
        newPwdEt = view.findViewById(com.rallero.api.R.id.new_pwd_input_edit);
        againPwdEt = view.findViewById(com.rallero.api.R.id.again_pwd_input_edit);
        backBtn = view.findViewById(com.rallero.api.R.id.modify_pwd_linear_layout_back);

        oldPwdEt.setTypeface(Typeface.DEFAULT);
        newPwdEt.setTypeface(Typeface.DEFAULT);
        againPwdEt.setTypeface(Typeface.DEFAULT);

        modifyPwdBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // editEvent attaches watchers to the three fields, so it must run after the findViewById
        // calls above have assigned them.
        editEvent();
    }

    private void editEvent(){
        //编辑框监听事件
        oldPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length before any trim, so a field holding only spaces still
                // counts as filled; e.g. with the new and again fields already non-empty, typing
                // one character here enables the button.
                if (s.length() > 0) {
                    isOldPwdInput = true;
                    if (isNewPwdInput && isAgainNewPwdInput) {
                        modifyPwdBtn.setEnabled(true);
                    } else {
                        modifyPwdBtn.setEnabled(false);
                    }
                } else {
                    // Clearing this field always disables the button, whatever the other two flags
                    // say.
                    isOldPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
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
                // Same rule as the old-password watcher, applied to this field's flag with the
                // other two checked.
                if (s.length() > 0) {
                    isNewPwdInput = true;
                    if (isOldPwdInput && isAgainNewPwdInput) {
                        modifyPwdBtn.setEnabled(true);
                    } else {
                        modifyPwdBtn.setEnabled(false);
                    }
                } else {
                    isNewPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
                }
            }
        });

        againPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule again: the button turns on only when this field and both other flags
                // are non-empty.
                if (s.length() > 0) {
                    isAgainNewPwdInput = true;
                    if (isOldPwdInput && isNewPwdInput) {
                        modifyPwdBtn.setEnabled(true);
                    } else {
                        modifyPwdBtn.setEnabled(false);
                    }
                } else {
                    isAgainNewPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Stores the host dialog in the static field that matches its runtime type and returns a fresh
     * fragment; a dialog of neither type sets nothing, and the field for the other type keeps its
     * earlier value.
     */
    public static ModifyPwdFragment newInstance(DialogFragment fragment) {

        if(fragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) fragment;
        } else if(fragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) fragment;
        }

        return new ModifyPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        View view = inflater.inflate(com.rallero.api.R.layout.muu_fragment_modify_pwd, container, false);
        initFragment(view);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == modifyPwdBtn) {
            // Both branches act only when ViewUtil.isFastClick() returns false.
            if (!ViewUtil.isFastClick()) {
                // Values are trimmed here, so surrounding spaces never reach validation or
                // hashing.
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd = newPwdEt.getText().toString().trim();
                String againPwd = againPwdEt.getText().toString().trim();

                // The checks run in a fixed order and stop at the first failure, each with its own
                // toast: format via VerifyFormatUtil, allowed characters, a match between the two
                // new entries, then a difference from the old one.
                if (!VerifyFormatUtil.verifyPassWord(newPwd) || !VerifyFormatUtil.verifyPassWord(againPwd)) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_password_need_length_error_2"));
                    return;
                }

                // matches() needs the whole string to fit, which means 5 to 20 ASCII letters or
                // digits: "abc12" passes, "abc_12" fails on the underscore, and "abcd" is too
                // short. againPwd is not tested here because the equality check below forces it to
                // equal newPwd.
                Pattern letterDigitPatt = Pattern.compile("[a-zA-Z0-9]{5,20}");
                if (!letterDigitPatt.matcher(newPwd).matches()) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_password_format_error_tips_2"));
                    return;
                }

                if (!TextUtils.equals(newPwd, againPwd)) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_new_pws_different_2"));
                    return;
                }

                // Compares the plain trimmed text before hashing.
                if (TextUtils.equals(oldPwd,newPwd)){
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_old_new_pwd_identical_2"));
                    return;
                }

                // Only these MD5 strings from CryptionUtil are passed to UserRequestApi.modifyPwd.
                final String oldPwdMd5 = CryptionUtil.encodeMd5(oldPwd);
                final String newPwdMd5 = CryptionUtil.encodeMd5(newPwd);

                // The loading dialog is stopped in both callbacks.
                LoadingDialog.start(getActivity());
                UserRequestApi.modifyPwd(oldPwdMd5, newPwdMd5, new IRequestListener<Map<String, String>>() {

                    @Override
                    public void success(Map<String, String> data) {
                        LoadingDialog.stop();
                        // Clearing the fields fires their watchers with empty text, which resets
                        // all three flags and disables the button until the user types again.
                        oldPwdEt.setText("");
                        newPwdEt.setText("");
                        againPwdEt.setText("");
                        CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_modify_password_success_2"));
                    }

                    @Override
                    public void failed(int errcode, String errmsg) {
                        LoadingDialog.stop();
                        // Shows the server's message as given.
                        CHToast.show(getActivity(), errmsg);
                    }
                });
            }
        }else if (v == backBtn) {
            if (!ViewUtil.isFastClick()) {
                // Both fields are checked, so every non-null host dialog receives
                // replaceFragment(0).
                if (sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }
                if (sdkPorDialog != null){
                    sdkPorDialog.replaceFragment(0);
                }
            }
        }

    }

}
