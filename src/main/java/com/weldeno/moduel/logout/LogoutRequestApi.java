/*
 * Offers two independent logout paths. exit tears down local state: the floating window, billing
 * client, heartbeat, online timer, session and login flag. logout posts a logout request for the
 * current user and reports through an optional callback. logout does not call exit, so a caller
 * needing both must invoke each.
 */
package com.weldeno.moduel.logout;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameHeart;
import com.weldeno.moduel.game.GameHelper;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.utils.VerifyFormatUtil;
import com.rallero.api.RalleRo;

import org.json.JSONObject;

public class LogoutRequestApi {
    private static final String TAG = "LogoutRequestApi";

    /**
     * 24 hours in milliseconds: 1000*60*60*24 = 86,400,000.
     */
    private static final long UPDATE_INTERVAL = 1000 * 60 * 60 * 24;


    /**
     * 退出登录
     */
    public static void exit() {
        MuuFloatClass.getInstance().closeFloatWindow();
        GoogleProductMgr.getInstance().destoryClient();

        GameHeart.unregister(SdkSession.getInstance().getAppContext());
        if (GameHelper.onlineTimer != null) {
            GameHelper.onlineTimer.cancel();
            // Nulling the timer lets the null check above skip it if exit runs again.
            GameHelper.onlineTimer = null;
        }
        SdkSession.clear();
        RalleRo.isLogin = false;
    }


    /**
     * 注销
     */
    public static void logout(Activity activity, final IRequestListener<String> callback) {
        // With no current user id, no request is sent and the callback gets success, so "not
        // logged in" counts as a completed logout.
        if (TextUtils.isEmpty(SdkSession.getInstance().getCurrentUserId())) {
            //没登陆
            if (callback != null) {
                callback.success(null);
            }
            return;
        }
        Params params = new Params();
        params.setPassportUrl("login/userLogout");
        params.setTokenID();
        String un = SdkSession.getInstance().getUserName();
        // Account type sent as ut: 2 when the stored user name passes the phone-number check,
        // otherwise 1.
        int ut = VerifyFormatUtil.isPhoneNum(un) ? 2 : 1;
        params.setKV("ut", ut);
        params.setKV("un", un);

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject jsonResult) {
                // The JSON body is ignored; only the outcome is relayed, with null as the result.
                if (callback != null) {
                    callback.success(null);
                }
            }

            @Override
            public void failed(int errCode, String msg) {
                if (callback != null) {
                    callback.failed(errCode, msg);
                }
            }
        });
    }
}
