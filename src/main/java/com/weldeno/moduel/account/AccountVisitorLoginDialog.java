/*
 * Shows the visitor account's user name from the session and offers two actions. Entering the game
 * only dismisses this dialog. Upgrading opens AccountUpdateDialog on top of it, passing this
 * dialog, 0 and the login callback. The layout is picked once in the constructor, so a dialog
 * built in one orientation keeps that layout.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;

/**
 * 游客账号登录提示：显示游客账号，可立即升级账号或直接进入游戏。
 * 游客第二次及以后进入游戏时在登录成功后弹出。
 */
public class AccountVisitorLoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Not used here except to be handed on to AccountUpdateDialog.
     */
    private LoginCallBack loginCallBack;
    private View upgradeBtn;
    private View intoGameBtn;

    public AccountVisitorLoginDialog(Activity activity, LoginCallBack loginCallBack) {
        // Only a portrait orientation picks the por layout; every other value, including
        // undefined, gets the landscape layout.
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "ch_account_visitor_login_por_dialog" : "ch_account_visitor_login_dialog");
        this.loginCallBack = loginCallBack;
    }

    @Override
    protected void initDialog() {
        TextView tips = getView("tourist_account_number_tips");
        TextView accountTv = getView("tourist_account_number_tv");
        upgradeBtn = getView("account_upgrade_tv");
        intoGameBtn = getView("into_game_tv");

        tips.setText(getString("string_tourist_account_number_2"));
        accountTv.setText(SdkSession.getInstance().getUserName());
        upgradeBtn.setOnClickListener(this);
        intoGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == intoGameBtn) {
            dismiss();
        } else if (view == upgradeBtn) {
            // The fast-click guard stops rapid taps from stacking several upgrade dialogs; the
            // enter-game path has no such guard.
            if (!ViewUtil.isFastClick()) {
                // 与账号中心相同的升级弹窗，打开在本弹窗之上
                new AccountUpdateDialog(this, 0, loginCallBack).show();
            }
        }
    }
}
