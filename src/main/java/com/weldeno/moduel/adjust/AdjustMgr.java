/*
 * Wraps the Adjust SDK as a process-wide singleton that turns game milestones into Adjust events.
 * init must run first: it stores the Application, configures and starts Adjust from manifest
 * meta-data, hooks activity lifecycle logging and hands the Firebase push token to Adjust. Each
 * tracking method then looks up its event token in the manifest and sends it, doing nothing while
 * the stored Application is still null. The register methods also route through AllRegister, which
 * sets global callback parameters identifying the account and device before tracking a combined
 * registration event.
 */
package com.weldeno.moduel.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.weldeno.local.SdkSession;
import com.weldeno.service.MuuFirebaseMessagingService;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class AdjustMgr extends MuuFirebaseMessagingService {
    private static final String TAG = AdjustMgr.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdjustMgr instance;
    /**
     * Set only by init; every tracking method checks it, so calls made before init are dropped
     * without error.
     */
    private Application mApplication;

    private AdjustMgr() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static AdjustMgr getInstance() {
        if (instance == null) {
            synchronized (AdjustMgr.class) {
                if (instance == null) {
                    instance = new AdjustMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Reads a manifest meta-data entry for this package. Returns null if the package lookup fails
     * or there is no meta-data bundle, but a key missing from an existing bundle yields the text
     * "null", because String.valueOf on a null object returns that string.
     */
    private static String getKey(Context ctx, String key) {
        ApplicationInfo ai = null;
        try {
            ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (ai != null && ai.metaData != null) {
            return String.valueOf(ai.metaData.get(key));
        }
        return null;
    }


    /**
     * type 1为MUU ID, 2为CP ID
     */
    private void setTAAccountId(int type, String cpUid, String userId) {

        // Type 1 tags the account with the user id, e.g. userId "123" gives "MUU123"; type 2
        // prefers the given CP uid and otherwise falls back to the session role id. Any other type
        // sets no account id but still sets the three parameters below.
        if (type == 1) {

            Adjust.addGlobalCallbackParameter("ta_account_id", "MUU" + userId);
        } else if (type == 2) {

            if (cpUid != null && !TextUtils.isEmpty(cpUid)) {

                Adjust.addGlobalCallbackParameter("ta_account_id", "CP" + cpUid);
            } else {

                Adjust.addGlobalCallbackParameter("ta_account_id", "CP" + SdkSession.getInstance().getGameInfo().roleId);
            }
        }
        //平台id
        Adjust.addGlobalCallbackParameter("platform_id", "1");
        // These parameters are added whatever the type; as global callback parameters, Adjust
        // sends them with each event tracked after this point. The device number passes through
        // CryptionUtil.encodeMd5 before it is sent.
        Adjust.addGlobalCallbackParameter("sdk_version", SdkSession.getInstance().getSdkVersion());
        //ta设备号
        Adjust.addGlobalCallbackParameter("ta_distinct_id", CryptionUtil.encodeMd5(SdkSession.getInstance().getDeviceNo()));


    }

    /**
     * Shared tail of every registration path: sets the account and user id parameters first, so
     * the combined registration event tracked last carries them.
     */
    private void AllRegister(String userId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "allRegister:" + getKey(mApplication, "Adjust_All_Register"));
            // 设置ta当前的账号ID 1是MUU ID, 2是CP ID
            setTAAccountId(1, null, userId);
            Adjust.addGlobalCallbackParameter("userid", userId);

            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_All_Register")));
        }


    }

    public void createRole() {
        if (mApplication != null) {

            LogUtil.debugLog(TAG, "createRole:" + getKey(mApplication, "Adjust_Create_Role"));

            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Create_Role")));
        }
    }

    /**
     * Unlike the other trackers, takes the Adjust event token directly from the caller instead of
     * looking it up in the manifest.
     */
    public void customAdjust(String key) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "customAdjust:" + key);

            Adjust.trackEvent(new AdjustEvent(key));

        }
    }

    public void eventNoviceTaskStart() {
        if (mApplication != null) {

            LogUtil.debugLog(TAG, "eventNoviceTaskStart:" + getKey(mApplication, "Adjust_EventNoviceTaskStart"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_EventNoviceTaskStart")));

        }
    }

    /**
     * Tracks the channel-specific registration event before AllRegister adds the user parameters,
     * so each registration sends two events: this one, then the combined one.
     */
    public void fbRegisterEvent(String userId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "fbRegisterEvent:" + getKey(mApplication, "Adjust_FB_Register"));

            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_FB_Register")));

            AllRegister(userId);
        }
    }

    /**
     * Sets the encoded device number, the SDK version and the caller's device id as global
     * parameters before tracking, so this event and later ones carry them.
     */
    public void gameActive(String deviceId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "gameActive:" + getKey(mApplication, "Adjust_Game_Active"));

            // 设置设备唯一标识
            Adjust.addGlobalCallbackParameter("ta_distinct_id", CryptionUtil.encodeMd5(SdkSession.getInstance().getDeviceNo()));
            // 设置sdk版本
            Adjust.addGlobalCallbackParameter("sdk_version", SdkSession.getInstance().getSdkVersion());
            Adjust.addGlobalCallbackParameter("device_id", deviceId);
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Game_Active")));
        }
    }

    /**
     * Same two-event sequence as fbRegisterEvent, with its own meta-data key.
     */
    public void googleRegisterEvent(String userId) {
        if (mApplication != null) {

            LogUtil.debugLog(TAG, "googleRegisterEvent:" + getKey(mApplication, "Adjust_Google_Register"));

            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Google_Register")));

            AllRegister(userId);
        }
    }

    /**
     * Must run before any other method, and only once: each call builds a new config, calls
     * Adjust.initSdk again and registers another lifecycle callback instance.
     */
    public void init(Application application) {
        mApplication = application;
        String token = getKey(application, "Adjust_App_Token");
        String fb_id = getKey(application, "MG_FB_ID");
        LogUtil.debugLog(TAG, "init:" + token + "__" + fb_id);
        // Events are always reported to the production environment, with verbose SDK logging and
        // sending allowed while the app is in the background.
        AdjustConfig config = new AdjustConfig(application, token, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setFbAppId(fb_id);
        config.enableSendingInBackground();
        // Both listeners only log the event token, so a failed event is not retried or reported to
        // the caller here.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {

                LogUtil.debugLog(TAG, "Adjust_Event_Track_Suc:" + eventSuccessResponseData.eventToken);

            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {

                LogUtil.debugLog(TAG, "Adjust_Event_Track_failed:" + eventFailureResponseData.eventToken);

            }
        });

        // SDK_TYPE 为 3 或 4 时，使用 meta-data 中配置的默认 tracker

        String sdk_type = MetaDataUtil.getKey(application, "SDK_TYPE");

        LogUtil.debugLog("__AJ_SDK_TYPE__:" + sdk_type);

        if (TextUtils.equals(sdk_type, "3") || TextUtils.equals(sdk_type, "4")) {
            String ad_tracker = MetaDataUtil.getKey(application, "MG_AD_TRACKER");
            LogUtil.debugLog("ad_tracker_:" + ad_tracker);
            // A null or empty tracker leaves the config's default tracker unset.
            if (ad_tracker != null && !TextUtils.isEmpty(ad_tracker)) {

                config.setDefaultTracker(ad_tracker);
            }
        }

        // The config is complete only after the steps above, so initSdk comes after every setter.
        Adjust.initSdk(config);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Fetches the push token asynchronously; on failure it only logs, and later tokens arrive
        // through onNewToken.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.debugLog("__getInstanceId failed__:" + task.getException());
                            return;
                        }
                        // Get FCM registration token
                        String token = task.getResult();
                        Adjust.setPushToken(token, application);

                        LogUtil.debugLog("__setPushToken__:" + token);

                    }
                });

    }

    public void loginEvent() {

        if (mApplication != null) {

            LogUtil.debugLog(TAG, "loginEvent:" + getKey(mApplication, "Adjust_Login"));

            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Login")));

        }
    }

    /**
     * Forwards a refreshed push token to Adjust only when this object has an Application from
     * init; otherwise the token is logged and dropped.
     */
    @Override
    public void onNewToken(String token) {
        LogUtil.debugLog("__FireBase_NewToken__:" + token);
        if (mApplication != null) {
            Adjust.setPushToken(token, mApplication);
        }
    }

    /**
     * Sends the recharge event with money as revenue in the given currency, e.g. 4.99 and "USD"
     * report 4.99 USD; the product id appears only in the log. The log line runs before the init
     * check, so it appears even when nothing is sent.
     */
    public void recharge(Activity act, float money, String currency, String productid) {
        LogUtil.debugLog(TAG, "adjust_money:" + money + "___" + currency + "___" + productid);
        if (mApplication != null) {
            AdjustEvent adjustEvent = new AdjustEvent(getKey(mApplication, "Adjust_Recharge"));
            LogUtil.debugLog(TAG, "Adjust_充值_key:" + getKey(mApplication, "Adjust_Recharge"));
            adjustEvent.setRevenue(money, currency);
            Adjust.trackEvent(adjustEvent);
        }
    }


    /**
     * Same two-event sequence as fbRegisterEvent, for the default registration path.
     */
    public void registerEvent(String userId) {

        if (mApplication != null) {

            LogUtil.debugLog(TAG, "registerEvent:" + getKey(mApplication, "Adjust_Register"));

            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Register")));

            AllRegister(userId);
        }
    }

    public void tutorialComplete() {

        if (mApplication != null) {

            LogUtil.debugLog(TAG, "tutorialComplete:" + getKey(mApplication, "Adjust_TutorialComplete"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_TutorialComplete")));
        }
    }

    /**
     * Registered by init on the Application; each callback logs the activity's simple name, plus
     * the saved state where one is passed.
     */
    private final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            LogUtil.debugLog("__onActivityCreated:" + activity.getClass().getSimpleName() + "___" + savedInstanceState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            LogUtil.debugLog("__onActivityDestroyed:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {

            LogUtil.debugLog("__onActivityPaused:" + activity.getClass().getSimpleName());
        }

        /**
         * Calls the interface's default method first, then logs.
         */
        @Override
        public void onActivityPostDestroyed(Activity activity) {
            Application.ActivityLifecycleCallbacks.super.onActivityPostDestroyed(activity);

            LogUtil.debugLog("__onActivityPostDestroyed:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            Application.ActivityLifecycleCallbacks.super.onActivityPreDestroyed(activity);

            LogUtil.debugLog("__onActivityPreDestroyed:" + activity.getClass().getSimpleName() + "____" + SdkSession.getInstance().getActivityName());

            if (TextUtils.equals(activity.getClass().getSimpleName(), SdkSession.getInstance().getActivityName())) {

            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

            LogUtil.debugLog("__onActivityResumed:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            LogUtil.debugLog("__onActivitySaveInstanceState:" + activity.getClass().getSimpleName() + "___" + outState);
        }

        @Override
        public void onActivityStarted(Activity activity) {

            LogUtil.debugLog("__onActivityStarted:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {

            LogUtil.debugLog("__onActivityStopped:" + activity.getClass().getSimpleName());
        }
    }


}
