/*
 * Wraps Firebase Analytics in a lazily created process-wide singleton that logs sign-up, login,
 * purchase and several custom game events. setContext must be called before the first event,
 * because each event method builds the FirebaseAnalytics instance on first use from the stored
 * context. Login and sign-up events turn numeric type codes into a source label parameter. Several
 * custom events carry the current local time as a formatted string.
 */
package com.weldeno.moduel.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseMgr {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FirebaseMgr instance = null;
    private FirebaseAnalytics analytics;
    private Context mContext;


    // 注册来源
    private static String REGISTER_TYPE = "注册来源";
    // 登录来源
    private static String LOGIN_TYPE = "登录来源";

    // 货币单位
    private static String MONEY_UNIT = "money_unit";

    // 充值金额
    private static String RECHARGE_AMOUNT = "recharge_amount";

    public static FirebaseMgr getInstance() {
        if (instance == null) {
            synchronized (FirebaseMgr.class) {
                if (instance == null) {
                    instance = new FirebaseMgr();
                }
            }
        }
        return instance;
    }

    private FirebaseMgr() {
    }

    /**
     * Must run before the first event call; init reads this context only while analytics is still
     * null.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * With no context set, this leaves analytics null.
     */
    private void init() {
        if (mContext != null) {
            analytics = FirebaseAnalytics.getInstance(mContext);
        }
    }

    public void tutorialCompleteEvent(){
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tutorialComplete_time", getCurrentTime());
        analytics.logEvent("完成新手任务", bundle);

        LogUtil.debugLog("__Firebase__tutorialComplete__");
    }

    /**
     * 自定义 firebase
     */
    public void customFirebase(String name) {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        // Each custom event carries the session's device id as its only parameter.
        bundle.putString("device_id", SdkSession.getInstance().getAdid());
        analytics.logEvent(name, bundle);

        LogUtil.debugLog("__Firebase__自定义__:" + name);
    }


    public void eventNoviceTaskStart(){
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("eventNoviceTaskStart_time", getCurrentTime());
        analytics.logEvent("开始新手任务", bundle);

        LogUtil.debugLog("__Firebase__eventNoviceTaskStart__");
    }


    private String getCurrentTime() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // gives year-month-day hour:minute:second in the default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 登录 firebase
     */
    public void loginEvent(String index) {
        // 加入登录平台
        // 加入user id
        if (analytics == null) {
            init();
        }
        // The user id is set before logging, so this login and later events are tied to the
        // current session user.
        analytics.setUserId(SdkSession.getInstance().getCurrentUserId());

        Bundle bundle = new Bundle();
        // Codes 1 and 6 share one label, and 2, 3 and 7 each have their own. Any other code logs
        // LOGIN with an empty bundle.
        if (TextUtils.equals(index, "1") || TextUtils.equals(index, "6")) {
            bundle.putString(LOGIN_TYPE, "账号登录");
        } else if (TextUtils.equals(index, "2")) {
            bundle.putString(LOGIN_TYPE, "游客登录");
        } else if (TextUtils.equals(index, "3")) {
            bundle.putString(LOGIN_TYPE, "FB账号登录");
        }else if (TextUtils.equals(index, "7")) {
            bundle.putString(LOGIN_TYPE, "Google账号登录");
        }
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

        LogUtil.debugLog("__Firebase__Login__");
    }

    /**
     * 注册 firebase
     */
    public void registerEvent(String type) {

        if (analytics == null) {
            init();
        }
        // 注册来源
        Bundle bundle = new Bundle();
        // Types 1, 2 and 3 each set a source label under REGISTER_TYPE; any other value sends
        // SIGN_UP with no parameters.
        if (TextUtils.equals(type, "1")) {
            bundle.putString(REGISTER_TYPE, "平台注册");
        } else if (TextUtils.equals(type, "2")) {
            bundle.putString(REGISTER_TYPE, "FB注册");
        } else if (TextUtils.equals(type, "3")) {
            bundle.putString(REGISTER_TYPE, "Google注册");
        }
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

        LogUtil.debugLog("__Firebase__Register__");
    }

    public void levelGear(int level){

        LogUtil.debugLog("等级档位Ⅰ__:"+level);
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        // Only level 1 sends an event; every level is still written to the debug log above.
        if (level == 1){
            analytics.logEvent("等级档位Ⅰ", bundle);
            LogUtil.debugLog("等级档位Ⅰ__Success");
        }

    }

    /**
     * 充值 firebase
     *
     * @param rechargeAmount 本次充值金额
     */
    public void rechargeEvent(float rechargeAmount, String currency) {

        LogUtil.debugLog("__Firebase__recharge:"+rechargeAmount+";;;"+currency);
        if (analytics == null) {
            init();
        }

        Bundle bundle = new Bundle();

        //充值金额
        LogUtil.debugLog("double:_" + Double.valueOf(String.valueOf(rechargeAmount)));
        // The float goes through its decimal string before becoming a double, so 9.99f is sent as
        // 9.99 rather than the widened 9.989999771118164.
        bundle.putDouble("value", Double.valueOf(String.valueOf(rechargeAmount)));

        //货币单位
        bundle.putString("currency", currency);

        // "purchase" with "value" and "currency" keys matches Firebase's standard purchase event
        // parameters.
        analytics.logEvent("purchase", bundle);

        LogUtil.debugLog("__FIREBASE__RECHARGE_SUCCESS");
    }


    public void createRoleEvent(){
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("createRole_time", getCurrentTime());
        analytics.logEvent("创建角色", bundle);

        LogUtil.debugLog("__Firebase__createRole__");
    }
}
