/*
 * Lets a signed-in user change their password from a dialog. initDialog looks up the three
 * password fields, the submit button and the back image, then editEvent attaches watchers that
 * keep the submit button enabled only while all three fields hold text. On submit, onClick checks
 * the entries locally, hashes both passwords with MD5 and sends them through
 * UserRequestApi.modifyPwd. A loading dialog shows until either callback runs. The three boolean
 * fields are the state the watchers share.
 */
package com.weldeno.moduel.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPwdDialog extends BaseDialog implements View.OnClickListener {

    private TextView modifyPwdBtn;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText againPwdEt;
    private ImageView backImg;

    /**
     * Each flag records whether its field is non-empty. All three watchers read them, so each
     * watcher decides the button state from its own field plus the other two flags.
     */
    private boolean isOldPwdInput;
    private boolean isNewPwdInput;
    private boolean isAgaginNewPwdInput;

    public ModifyPwdDialog(IDialogAction dialogAction) {
        super(dialogAction.getActivity(), "ch_account_modify_pwd_dialog");
    }

    /**
     * 实时监听输入框的事件
     * 判断输入框的个数，让按钮状态发生改变（可点击，不可点击）
     */
    private void editEvent() {
        oldPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts untrimmed text, so a field holding only spaces still counts as
                // filled here; the trimmed checks happen later in onClick.
                if(s.length() > 0){
                    isOldPwdInput = true;
                    // Example: the old and new fields are filled and the confirm field is empty;
                    // typing into the old field sets its flag but leaves the button disabled until
                    // the confirm field gets text.
                    if(isNewPwdInput && isAgaginNewPwdInput){
                        modifyPwdBtn.setEnabled(true);
                    }else{
                        modifyPwdBtn.setEnabled(false);
                    }
                }else{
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
                if(s.length() > 0){
                    isNewPwdInput = true;
                    if(isOldPwdInput && isAgaginNewPwdInput){
                        modifyPwdBtn.setEnabled(true);
                    }else{
                        modifyPwdBtn.setEnabled(false);
                    }
                }else{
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
                if(s.length() > 0){
                    isAgaginNewPwdInput = true;
                    if(isOldPwdInput && isNewPwdInput){
                        modifyPwdBtn.setEnabled(true);
                    }else{
                        modifyPwdBtn.setEnabled(false);
                    }
                }else{
                    isAgaginNewPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initDialog() {

        modifyPwdBtn = getView("modify_pwd_btn_tv");
        oldPwdEt = getView("old_pwd_input_edit");
        newPwdEt = getView("new_pwd_input_edit");
        againPwdEt = getView("again_pwd_input_edit");
        backImg = getView("modify_pwd_dialog_back");

        modifyPwdBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // The watchers are attached only after every view is found, since each one touches
        // modifyPwdBtn.
        editEvent();
    }

    @Override
    public void onClick(View v) {
        if(v == modifyPwdBtn){
            // A tap that ViewUtil.isFastClick reports as too quick returns at once, before any
            // check or request.
            if(ViewUtil.isFastClick()){
                return;
            }
            // Both values are trimmed before comparing, so "abc " and "abc" count as the same new
            // password. A mismatch stops with a toast.
            if(!TextUtils.equals(newPwdEt.getText().toString().trim(), againPwdEt.getText().toString().trim())){
                CHToast.show(getContext(), getString("string_new_pws_different_2"));
                return;
            }
            String oldPwd = oldPwdEt.getText().toString().trim();
            String newPwd = newPwdEt.getText().toString().trim();
            // This runs after the match test, so an old password equal to the new one is reported
            // only once the new and confirm entries agree.
            if(TextUtils.equals(oldPwd, newPwd)){
                CHToast.show(getContext(), getString("string_old_new_pwd_identical_2"));
                return;
            }
            // Only the MD5 digests of the trimmed passwords are passed to the request; the plain
            // text goes no further.
            String oldPwdMd5 = CryptionUtil.encodeMd5(oldPwd);
            String newPwdMd5 = CryptionUtil.encodeMd5(newPwd);
            // The loading dialog started here is stopped in both failed and success, so either
            // outcome clears it.
            LoadingDialog.start(activity);

            UserRequestApi.modifyPwd(oldPwdMd5, newPwdMd5, new IRequestListener<Map<String, String>>() {
                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    // The server message is shown as given, and the dialog stays open so the user
                    // can try again.
                    CHToast.show(activity, msg);
                }

                @Override
                public void success(Map<String, String> result) {
                    LoadingDialog.stop();
                    dismiss();
                    CHToast.show(activity, getString("string_modify_password_success_2"));
                }
            });
        }else if(v == backImg){
            dismiss();
        }
    }
}
