/*
 * Shows the first saved account's name and, after two seconds, logs in with it unless "change
 * user" is tapped first. Two flags coordinate the tap with the delayed task: a tap sets
 * cancelAutoLogin, and the task clears canChangeUser once it starts. The stored account type
 * selects a guest, mobile or username/password request. On success the post-login steps mirror
 * AllLoginDialog. On failure the dialog falls back to LoginDialog or AllLoginDialog, depending on
 * SDK_TYPE.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.rallero.api.LoginCallBack;

/**
 * @Description: 自动登录
 */

public class AutoLoginDialog extends BaseLoginDialog {

    private TextView ch_dialog_username, ch_dialog_change_user;
    /**
     * true:点击过切换帐号，停止自动登录过程
     */
    private boolean cancelAutoLogin = false;
    /**
     * true:自动登录开始前，可点击切换到其他方式登录
     */
    private boolean canChangeUser = true;

    /**
     * Fallback dialog opened from the change-user link; the null check creates and shows it at
     * most once.
     */
    private BaseLoginDialog loginDialog;

    public AutoLoginDialog(Activity activity, LoginCallBack callBack) {
        super(activity, callBack, "ch_dialog_new_auto_login");
    }

    @Override
    protected void initDialog() {
        ch_dialog_change_user = getView("ch_dialog_change_user");
        ch_dialog_username = getView("ch_dialog_username");

        ch_dialog_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the flag check, so a tap after auto-login began
                // just closes it while the request continues.
                dismiss();
                if(canChangeUser){
                    cancelAutoLogin = true;
                    if(loginDialog == null){
                        String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
                        // SDK_TYPE "2" selects LoginDialog with a null third argument; every other
                        // value, including missing metadata, selects AllLoginDialog.
                        if(TextUtils.equals(sdkType, "2")){
                            loginDialog = new LoginDialog(activity, callback,null);
                        }else {
                            loginDialog = new AllLoginDialog(activity, callback);
                        }
                        loginDialog.show();
                    }
                }
            }
        });

        // Precondition: the session's user list must hold at least one entry, because get(0)
        // throws on an empty list.
        final LoginUserInfo info = session.getUserList().get(0);
        ch_dialog_username.setText(info.getAutoLoginName());
        // The task runs on the UI thread 2000 ms after setup. A change-user tap before then sets
        // cancelAutoLogin and the task does nothing.
        ch_dialog_username.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cancelAutoLogin) {
                    // canChangeUser is cleared before the finishing check, so even if the task
                    // returns early the link can no longer open the fallback chooser.
                    canChangeUser = false;
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Disabling the link and showing the loading text tells the user the switch
                    // window has closed.
                    ch_dialog_change_user.setEnabled(false);
                    ch_dialog_change_user.setText(getString("string_loading"));
                    doAutoLogin(info);
                }
            }
        }, 2000);
    }

    /**
     * Both callbacks return early when the activity is finishing, so no dialog is dismissed or
     * shown on a closing screen.
     */
    private void doAutoLogin(final LoginUserInfo info) {
        IRequestListener<String> listener = new IRequestListener<String>() {
            @Override
            public void failed(int code, String message) {
                if (activity.isFinishing()) {
                    return;
                }
                dismiss();
                SdkSession.getInstance().setLogin(false);
                CHToast.show(activity, message);
                String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
                if(TextUtils.equals(sdkType, "2")){
                    // The fallback uses the same SDK_TYPE rule as the change-user link, but always
                    // builds a new dialog.
                    new LoginDialog(activity, callback,null).show();
                }else {
                    new AllLoginDialog(activity, callback).show();
                }
            }

            @Override
            public void success(String msg) {
                if (activity.isFinishing()) {
                    return;
                }
                dismiss();

                AdjustMgr.getInstance().loginEvent();
                FirebaseMgr.getInstance().loginEvent(session.getAccountType());
                SdkSession.getInstance().setLogin(true);

                MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);
                //游客帐号：判断游戏进入次数
                if(session != null
                        && session.getAccountType().equals("2")){
                    int enterGameCount = SpUtil.getInt(activity, "muu_enter_game_count", 1);
                    if (enterGameCount > 1) {
                        AccountVisitorLoginDialog dialog = new AccountVisitorLoginDialog(activity, callback);
                        dialog.show();
                    }
                    SpUtil.putInt(activity, "muu_enter_game_count", enterGameCount + 1);
                }
                boolean needBind = true;
                if(session != null
                        && session.IsBindMobile() //这边是判断是否绑定了手机号
                        && session.IsBindGift()){
                    needBind = false;
                }
                // Unlike AllLoginDialog, the user name reported is the saved entry's userName, not
                // the session's.
                callbackSuccess(info.userName, session.getCurrentUserId(), session.getToken(), needBind);
            }
        };
        // Type 2 logs in as guest. Type 3 logs in by mobile, using the last stored country code,
        // which defaults to "84". Any other type logs in with username and password.
        if (info.type == 2) {
            LoginRequestApi.loginGuest(listener);
        } else if(info.type == 3){
            String account_cc = SpUtil.getString(getContext(), MuuConsts.SP_LAST_LOGIN_CC, "84");
            LoginRequestApi.loginMobileNormal(info.userName, info.passwd, account_cc,  listener);
        } else {
            LoginRequestApi.loginNormal(info.userName, info.passwd, listener);
        }

    }

    /**
     * Empty override, so this dialog adds no handling of its own for the back action.
     */
    @Override
    protected void handleBackAction() {

    }
}
