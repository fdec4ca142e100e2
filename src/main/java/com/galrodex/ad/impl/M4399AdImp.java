/*
 * Shows 4399 AdUnion rewarded videos and reports results to the game as JSON. Init reads the app
 * id and position id on the UI thread and starts the SDK. Only the SDK's success callback creates
 * the single AdUnionRewardVideo. ShowVideoAD shows that video if it exists and is ready, and the
 * video listener sends load failures and completion.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

import org.json.JSONObject;

public class M4399AdImp implements IDodAD {
    private static final String TAG = "M4399AdImp";
    private final static int  HaveLoadedAdError =-1;
    /**
     * Here -2 means a load or not-ready failure, while AppLovinAdImpl and IronSourceAdImpl use -2
     * for BuildAdSlotInfoErr.
     */
    private final static int  LoadAdError= -2;
    private final static int  PlayVideoError = -3; //播放失败

    private final static int PlayVideoAdSuccess = 0; //播放成功


    /**
     * Static and shared by all instances. ShowVideoAD sets it before the ready check, and every
     * NotifyGame call clears it.
     */
    private static String RewardParam = "";

    private Activity mActity;
    private String mCallbackGoName;
    private AdUnionRewardVideo videoAd;

    private String posId = "";

    @Override
    public void Init(Activity activity,String callbackGoName) {
        mActity = activity;
        mCallbackGoName = callbackGoName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appId = PlatformInterface.GetDodSdkCfg("Dod4399AppId");
                // posId is stored in a field because loadAd reads it later, from the init success
                // callback.
                posId = PlatformInterface.GetDodSdkCfg("DodPosId");
                AdUnionSDK.init(activity, appId, onAuInitListener);
            }
        });
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    @Override
    public void ShowVideoAD(String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set even when the ad is not ready; the LoadAdError message that follows clears
                // it again.
                RewardParam = param;
                // If the ad is not created or not ready, nothing is shown and LoadAdError is sent
                // to the game.
                if (videoAd != null && videoAd.isReady()) {
                    videoAd.show();

                } else {
                    NotifyGame(LoadAdError, "load video error :ad not ready");
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
    /**
     * A field initializer, so it is already assigned when Init runs, although it is declared after
     * the methods.
     */
    private OnAuInitListener onAuInitListener = new OnAuInitListener() {
        @Override
        public void onSucceed() {
            // 初始化成功
            loadAd();
        }

        // On init failure nothing is created, so videoAd stays null and every ShowVideoAD answers
        // with LoadAdError (-2).
        @Override
        public void onFailed(String msg) {

        }
    };

    private void loadAd() {

        // Created once. Nothing here makes a new instance after a show, so later requests rely on
        // the same object's isReady.
        videoAd = new AdUnionRewardVideo(mActity, posId, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                // 视频加载成功
                Log.e(TAG, "VideoAd loaded");
            }

            @Override
            public void onVideoAdFailed(String message) {
                // 视频加载失败
                Log.e(TAG, message);
                NotifyGame(LoadAdError,"load video error :" + message);
            }

            @Override
            public void onVideoAdShow() {
                // 展示广告
            }

            @Override
            public void onVideoAdClosed() {
                // 视频关闭
                Log.e(TAG, "VideoAd closed");
            }

            @Override
            public void onVideoAdClicked() {
                // 视频被点击
                Log.e(TAG, "VideoAd clicked");
            }

            @Override
            public void onVideoAdComplete() {
                // 视频播放完成
                Log.e(TAG, "VideoAd complete");
                // Completion, not closing, triggers the success message, which carries back the
                // param given to ShowVideoAD.
                NotifyGame(PlayVideoAdSuccess,RewardParam);
            }
        });
    }



    private void NotifyGame(int ret,String msg) {
        try {
            Log.e("Unity","on play ad failed ret:" + ret + " msg " + msg);
            JSONObject json = new JSONObject();
            // The code is sent as a string; for example, a load failure gives "ret":"-2". The
            // message goes to the game object's OnMessage method.
            json.put("ret",String.valueOf(ret));
            json.put("msg",msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName,"OnMessage",json.toString());
            RewardParam="";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
