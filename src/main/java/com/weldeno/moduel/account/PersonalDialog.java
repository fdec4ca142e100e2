/*
 * Shows the user's profile: account name, bound email, level and points, fetched from the server.
 * initDialog finds the views and starts a 100 ms CountDownTimer. When it finishes, it opens the
 * loading dialog and calls getUserInfo, whose success callback fills the views and saves the
 * points in SpUtil under MuuConsts.SP_POINT_KEY. Tapping the bind button opens BindEmaiDialog with
 * this dialog passed in, and the back image dismisses.
 */
package com.weldeno.moduel.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;

import java.util.Map;

/**
 * 个人信息界面
 */
public class PersonalDialog extends BaseDialog implements View.OnClickListener {

    private TextView bindEmailBtn;
    private TextView accountTv;
    private TextView emailTv;
    private TextView levelTv;
    private TextView userPointsTv;
    private ImageView backImg;
    private AccountDialog accountDialog;
    private IDialogAction dialogAction;
    private CountDownTimer countDownTimer;

    public PersonalDialog(AccountDialog accountDialog, IDialogAction dialogAction) {
        super(dialogAction.getActivity(), "ch_personal_dialog");
        this.dialogAction = dialogAction;
        this.accountDialog = accountDialog;
    }

    /**
     * 接口获取用户Info
     */
    public void getUserInfo(){
        // Both callbacks stop the loading dialog that the timer started. On failure the server
        // message is toasted and the views keep whatever they held.
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(Map<String, String> result) {
                LoadingDialog.stop();
                SdkSession session = SdkSession.getInstance();
                String userPoints = result.get("user_points");
                String bindEmail = result.get("bind_email");
                String level = result.get("user_level");

                String userId = session.getCurrentUserId();
                String accountType = session.getAccountType();
                // An empty or missing bind_email shows the bind button and the "none" string;
                // otherwise the button is hidden and the address is shown.
                if(TextUtils.isEmpty(bindEmail)){
                    bindEmailBtn.setVisibility(View.VISIBLE);
                    emailTv.setText(getString("string_none_2"));
                }else{
                    bindEmailBtn.setVisibility(View.GONE);
                    emailTv.setText(bindEmail);
                }
                // When the session's account type is "1", the account row shows the bound email;
                // any other type shows the current user id from SdkSession.
                if(TextUtils.equals(accountType, "1")){
                    accountTv.setText(bindEmail);
                }else{
                    accountTv.setText(userId);
                }
                levelTv.setText(level);
                userPointsTv.setText(userPoints);
                // SureAddressDialog reads this stored value back and subtracts a goods price from
                // it after an exchange.
                SpUtil.putString(activity, MuuConsts.SP_POINT_KEY, userPoints);
            }
        });
    }

    @Override
    protected void initDialog() {
        bindEmailBtn = getView("bindin_email_btn_tv");
        accountTv = getView("account_tv");
        emailTv = getView("bind_email_tv");
        levelTv = getView("account_level_tv");
        userPointsTv = getView("user_points_tv");
        backImg = getView("personal_dialog_back");

        bindEmailBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // The timer is built once per instance but started on every initDialog call, so each call
        // schedules one fetch about 100 ms later.
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LoadingDialog.start(activity);
                    getUserInfo();
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if(v == bindEmailBtn){
            new BindEmaiDialog(accountDialog, this, this).show();
        }else if(v == backImg){
            dismiss();
        }
    }
}
