/*
 * Base for login dialogs: keeps the game's LoginCallBack and the SdkSession singleton for
 * subclasses and routes results to the game. callbackSuccess forwards the user data without
 * touching RalleRo.isLogin, while callbackFailed and the root back action reset it before
 * notifying. Each callback call is skipped when no callback was given.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;
import com.rallero.api.LoginCallBack;
import com.rallero.api.RalleRo;

/**
 * 登录弹窗基类：持有游戏的登录回调和当前会话。
 * 登录失败或关闭根登录弹窗时把 RalleRo.isLogin 置回 false，之后游戏再调用 RalleRo.login 仍会打开登录弹窗。
 */
public abstract class BaseLoginDialog extends BaseDialog {

    protected LoginCallBack callback;

    protected SdkSession session;

    public BaseLoginDialog(Activity activity, LoginCallBack callBack, String layout) {
        super(activity, layout);
        this.callback = callBack;
        this.session = SdkSession.getInstance();
    }

    protected void callbackSuccess(String userName, String userId, String token, boolean needBind) {
        if (callback != null) {
            callback.success(userName, userId, token, needBind);
        }
    }

    /**
     * 本次登录失败（或取消）：弹窗仍可继续使用，游戏也可以重新调用 RalleRo.login。
     */
    protected void callbackFailed(String msg) {
        RalleRo.isLogin = false;
        if (callback != null) {
            callback.failed(msg);
        }
    }

    /**
     * 根登录弹窗（没有上一级弹窗）按返回键：关闭弹窗，结束本次登录并通知游戏退出。
     * 有上一级的弹窗各自重写为回到上一级。
     */
    @Override
    protected void handleBackAction() {
        // Dismisses before clearing the flag and calling exit, so the dialog is already gone when
        // the game reacts.
        dismiss();
        RalleRo.isLogin = false;
        if (callback != null) {
            callback.exit();
        }
    }
}
