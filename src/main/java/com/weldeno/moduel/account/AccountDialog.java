/*
 * Presents the account menu and routes each tap to a sub-dialog or to logout. Which entries are
 * visible depends on the account type code and on whether an email is bound. Sub-dialogs receive
 * this dialog as their host, and each tap that opens one is ignored while ViewUtil.isFastClick
 * reports a fast click. The logout entry dismisses the menu, calls the logout API, exits, and
 * switches account. The LoginCallBack is notified only from the switch callback.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;

public class AccountDialog extends BaseDialog implements View.OnClickListener {

    private TextView personalBtn, updateBtn, bindEmailBtn, modifyPwd, logoutBtn, giftBtn;
    private ImageView closeDialogBtn;
    private Activity mActivity;
    private String accountType;
    private boolean isEmailBind;
    private LoginCallBack loginCallBack;

    /**
     * setAccount compares accountType with the codes "1", "2" and "3". loginCallBack may be null:
     * the logout path checks for that, but AccountUpdateDialog receives it as is.
     */
    public AccountDialog(Activity activity, String accountType, boolean isEmailBind, LoginCallBack loginCallBack) {
        super(activity, "ch_dialog_account");
        this.mActivity = activity;
        this.accountType = accountType;
        this.isEmailBind = isEmailBind;
        this.loginCallBack = loginCallBack;
    }

    @Override
    protected void handleBackAction() {
        super.handleBackAction();
        MuuFloatClass.getInstance().show();
    }

    @Override
    protected void initDialog() {
        closeDialogBtn = getView("account_dialog_close_btn");
        personalBtn = getView("account_personal_btn_tv");
        updateBtn = getView("account_update_btn_tv");
        bindEmailBtn = getView("account_bind_email_btn_tv");
        modifyPwd = getView("account_modify_pwd_btn_tv");
        logoutBtn = getView("account_cancellation_btn_tv");
        giftBtn = getView("account_gift_btn_tv");
        personalBtn.setOnClickListener(this);
        closeDialogBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        bindEmailBtn.setOnClickListener(this);
        modifyPwd.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        giftBtn.setOnClickListener(this);
        setAccount();
    }

    /**
     * Type "1" hides the update entry and shows bind-email only when no email is bound. Type "2"
     * hides the personal, bind-email and password entries. Type "3" is like "1" but also hides the
     * password entry. Any other code, null included, changes nothing, so every entry keeps its
     * initial visibility.
     */
    private void setAccount() {
        if (TextUtils.equals(accountType, "1")) {
            updateBtn.setVisibility(View.GONE);
            if (isEmailBind) {
                bindEmailBtn.setVisibility(View.GONE);
            } else {
                bindEmailBtn.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(accountType, "2")) {
            personalBtn.setVisibility(View.GONE);
            bindEmailBtn.setVisibility(View.GONE);
            modifyPwd.setVisibility(View.GONE);
        } else if (TextUtils.equals(accountType, "3")) {
            updateBtn.setVisibility(View.GONE);
            modifyPwd.setVisibility(View.GONE);
            if (isEmailBind) {
                bindEmailBtn.setVisibility(View.GONE);
            } else {
                bindEmailBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must be called only after initDialog has run, because bindEmailBtn is assigned there and is
     * null before that.
     */
    public void hideEmailBind() {
        bindEmailBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == closeDialogBtn) {
            dismiss();
            MuuFloatClass.getInstance().show();
        } else if (view == personalBtn) {
            if (!ViewUtil.isFastClick()) {
                new PersonalDialog(this, this).show();
            }
        } else if (view == updateBtn) {
            if (!ViewUtil.isFastClick()) {
                new AccountUpdateDialog(this, 0, loginCallBack).show();
            }
        } else if (view == bindEmailBtn) {
            if (!ViewUtil.isFastClick()) {
                new BindEmaiDialog(this,null,this).show();
            }
        } else if (view == modifyPwd) {
            if (!ViewUtil.isFastClick()) {
                new ModifyPwdDialog(this).show();
            }
        }else if (view == giftBtn) {
            if (!ViewUtil.isFastClick()) {
                new AccountGiftDialog(this).show();
            }
        } else if (view == logoutBtn) {
            if (!ViewUtil.isFastClick()) {
                // The menu is dismissed before the logout calls. accountLogout reaches the
                // LoginCallBack only through the Runnable given to SwitchAccountMgr.doSwitch, not
                // directly from logout or exit.
                dismiss();
                LogoutRequestApi.logout(activity, null);
                LogoutRequestApi.exit();
                SwitchAccountMgr.doSwitch(activity, activity.getApplication(), new Runnable() {
                    @Override
                    public void run() {
                        if (loginCallBack != null) {
                            loginCallBack.accountLogout();
                        }
                    }
                });
            }
        }
    }
}
