/*
 * Connects a Unity game to the Xiaomi mediation rewarded-video SDK. Init runs on the UI thread: it
 * reads the app id, app name, debug and landscape settings and the position id from the platform
 * config, initialises MiMoNewSdk, and creates the MMAdRewardVideo that every later load uses.
 * ShowVideoAD saves the caller's JSON string in RewardParam and passes it to loadAd. loadAd builds
 * an MMAdConfig from the orientation, reward name, reward amount and user id, then loads the ad.
 * When the ad loads it gets an interaction listener and is shown immediately. Results reach the
 * game through NotifyGame as JSON with ret and msg fields.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiAdImp implements IDodAD {
    private static final String TAG = "XiaoMiAdImp";
    private String mCallbackGoName;
    private Activity mActity;

    /**
     * Used in place of DodXiaoMiPosId whenever the debug setting is non-empty: the horizontal id
     * in landscape, otherwise the vertical one.
     */
    private static String AD_VER_TAG_ID = "YOUR_AD_VER_TAG_ID"; //竖版广告
    private static String AD_HORIZONTAL_TAG_ID = "YOUR_AD_HORIZONTAL_TAG_ID"; //横版广告
    /**
     * Static and shared by every instance; holds the latest ShowVideoAD JSON until NotifyGame
     * sends a message and empties it.
     */
    private static String RewardParam = "";
    /**
     * Init sets IsLandscape and IsDebug to true when their config values are non-empty; nothing
     * sets them back to false.
     */
    private static boolean IsLandscape = false;
    private static boolean IsDebug = false;

    /**
     * These are sent as the ret field; BuildAdSlotInfoErr (-2) is used only when loadAd cannot
     * read the request JSON.
     */
    private static final int PlayVideoAdSuccess = 0;            //播放广告成功
    private static final int HaveLoadedAdError = -1;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;                //播放广告失败



    /**
     * Sends a JSON object with ret as a string and msg to the OnMessage method of mCallbackGoName,
     * then empties RewardParam; exceptions are only printed.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            //回调广告
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ret", String.valueOf(ret));
            jsonObj.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", jsonObj.toString());

            RewardParam = ""; // 重置参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    /**
     * Created in Init's UI-thread task and used by every loadAd call, so Init must have run before
     * any ad is shown.
     */
    private MMAdRewardVideo mAdRewardVideo;
    @Override
    public void Init(final Activity activity, String unitySendMsgTarget) {
        mActity = activity;
        mCallbackGoName = unitySendMsgTarget;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mediaId = PlatformInterface.GetDodSdkCfg("DodAppId");
                String appName = PlatformInterface.GetDodSdkCfg("DodXiaoMiAppName");
                String isDebug = PlatformInterface.GetDodSdkCfg("DodXiaoMiAdDebug");
                String isLandScape = PlatformInterface.GetDodSdkCfg("DodXiaoMiAdLandscape");
                String mmAdRewardVideoPath = PlatformInterface.GetDodSdkCfg("DodXiaoMiPosId");

                // Any non-empty value turns landscape on, even "0" or "false".
                if(!TextUtils.isEmpty(isLandScape)){
                    IsLandscape = true; // 是否横屏广告
                }
                if(!TextUtils.isEmpty(isDebug)) {
                    IsDebug = true;

                    // In debug mode the configured position id is ignored and one of the two
                    // static ids is used, chosen by orientation.
                    if(IsLandscape) {
                        mmAdRewardVideoPath = AD_HORIZONTAL_TAG_ID;
                    } else {
                        mmAdRewardVideoPath = AD_VER_TAG_ID;
                    }
                }
                Log.e(TAG, "IsDebug :" + IsDebug + "IsLandscape :" + IsLandscape + "XIAOMIPOS_ID :" + mmAdRewardVideoPath);
                // The result of initialisation is only logged, and creating mAdRewardVideo below
                // does not wait for onSuccess.
                MiMoNewSdk.init(mActity, mediaId, appName,
                        new MIMOAdSdkConfig.Builder()
                                .setDebug(IsDebug)
                                .setStaging(IsDebug) // 正式环境false，测试环境true
                                .build(),
                        new IMediationConfigInitListener() {
                            @Override
                            public void onSuccess() {
                                Log.e(TAG, "MiMoNewSdk success" );
                            }

                            @Override
                            public void onFailed(int code) {
                                Log.e(TAG, "MiMoNewSdk error errorCode:" + code);
                            }
                        });

                // The same debug flag turns on both SDK logging and the staging environment.
                MiMoNewSdk.setDebugLog(IsDebug); // 日志开关
                MiMoNewSdk.setStaging(IsDebug); // 测试环境

                // onCreate runs right after construction, so the object is ready before loadAd can
                // use it.
                mAdRewardVideo = new MMAdRewardVideo(activity, mmAdRewardVideoPath);
                mAdRewardVideo.onCreate();
            }
        });
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    @Override
    public void ShowVideoAD(final  String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored in a static field so NotifyGame can send it back and then clear it once
                // the reward is reached.
                RewardParam = param;
                loadAd(RewardParam);
            }
        });
    }



    /**
     * jsonStr must be a JSON object. Malformed JSON or a missing CodeId throws JSONException, and
     * the catch below ends the load and sends BuildAdSlotInfoErr.
     */
    public void loadAd(String jsonStr){
        try {

            JSONObject   json =  new JSONObject(jsonStr);
            json.getString("CodeId");
            // The user id defaults to the platform role id and is replaced when the request JSON
            // has a UserID entry.
            String   UserId = PlatformInterface.getRoleID();//用戶ID

            if(json.has("UserID")){
                UserId	= json.getString("UserID");
            }

            if(json.has("UserID")){
                UserId	= json.getString("UserID");
            }
            MMAdConfig mAdSlot = new MMAdConfig();
            // The image size follows orientation: landscape asks for 1920x1080, portrait for
            // 1080x1920.
            if(IsLandscape) {
                mAdSlot.imageWidth = 1920;
                mAdSlot.imageHeight = 1080;
            } else {
                mAdSlot.imageWidth = 1080;
                mAdSlot.imageHeight = 1920;
            }
            if(json.has("RewardName")) {
                mAdSlot.rewardName = json.getString("RewardName");
            }
            if(json.has("RewardAmount")) {
                // RewardAmount is read as a string and parsed as an integer, e.g. "10" gives a
                // reward count of 10.
                mAdSlot.rewardCount = Integer.valueOf(json.getString("RewardAmount"));
            }


            // 配置扩展参数
            mAdSlot.userId = UserId;
            // The activity is passed to the slot config as well as to showAd below.
            mAdSlot.setRewardVideoActivity(mActity);
            mAdRewardVideo.load(mAdSlot, new MMAdRewardVideo.RewardVideoAdListener(){
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {

                        // The interaction listener is attached before showAd so that reward and
                        // error callbacks are received during playback.
                        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                            // 激励视频广告展现
                            @Override
                            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                                Log.i(TAG, "onAdShown");
                            }

                            @Override
                            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                                Log.i(TAG, "mmAdError");
                                // An error during playback reports PlayVideoError and ends with
                                // RewardParam cleared.
                                NotifyGame(PlayVideoError, "play video error :"+ mmAdError);
                            }

                            @Override
                            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                                // 达到激励视频广告奖励条件
                                // The message is the full request JSON.
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                                // 视频播放完成
                            }

                            @Override
                            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                                // 该激励视频广告被点击
                            }

                            @Override
                            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                                // 该激励视频广告被关闭
                            }

                            @Override
                            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                                // 点击跳过
                            }
                        });
                        // The ad is shown as soon as it loads, so each ShowVideoAD call both loads
                        // and plays an ad.
                        ad.showAd(mActity);
                }
                @Override
                public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                    // Load failures also use PlayVideoError (-3); only the "load video error"
                    // prefix in msg tells them apart from playback errors.
                    NotifyGame(PlayVideoError, "load video error :" + mmAdError);
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
            // A parse failure happens before any load starts, so the game gets this message and no
            // ad callbacks.
            NotifyGame(BuildAdSlotInfoErr, "build adslot info failed");
        }


    }

    @Override
    public void onDestroy() {

    }






}
