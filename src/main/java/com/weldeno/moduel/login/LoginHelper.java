/*
 * Chooses and shows the first login dialog for a login request.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.MetaDataUtil;
import com.rallero.api.LoginCallBack;

/**
 * 选择第一个登录弹窗
 */
public class LoginHelper {

    /**
     * autoLogin 且本地第一个账号可自动登录：AutoLoginDialog；
     * 否则 SDK_TYPE 为 "2" 时用账号密码登录 LoginDialog，其余用登录方式选择 AllLoginDialog。
     */
    public static void doLogin(Activity activity, LoginCallBack callBack, boolean autoLogin) {
        // AutoLoginDialog 读取 getUserList().get(0)，canAutoLogin 保证列表不为空
        if (autoLogin && SdkSession.getInstance().canAutoLogin()) {
            new AutoLoginDialog(activity, callBack).show();
            return;
        }
        // A missing SDK_TYPE compares unequal to "2" through the null-safe TextUtils.equals, so
        // AllLoginDialog is used in that case.
        String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
        if (TextUtils.equals(sdkType, "2")) {
            new LoginDialog(activity, callBack, null).show();
        } else {
            new AllLoginDialog(activity, callBack).show();
        }
    }
}
