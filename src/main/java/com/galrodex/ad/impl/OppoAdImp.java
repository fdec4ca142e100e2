/*
 * Bridges a rewarded-video ad SDK to a Unity game object, loading a fresh ad for each request.
 * Init runs on the UI thread: it reads the game id, placement id and a debug flag from config,
 * initialises the ad manager, and builds one RewardVideoAd with a listener. ShowVideoAD stores the
 * caller's param and starts a load. When the load succeeds, the listener shows the ad. A reward
 * sends success with that param, and load or play errors send PlayVideoError.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import org.json.JSONObject;

public class OppoAdImp implements IDodAD {
    private static final String TAG = "OppoAdImp";
    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;
    private static String AD_HORIZONTAL_TAG_ID = "YOUR_AD_HORIZONTAL_TAG_ID";
    private static String AD_VER_TAG_ID = "YOUR_AD_VER_TAG_ID";
    private static boolean IsLandscape = false;
    private static boolean IsDebug = false;


    private Activity mActity;
    private RewardVideoAd mRewardVideoAd;
    private String mCallbackGoName ;
    /**
     * Static and shared. ShowVideoAD sets it, onReward returns it, and NotifyGame clears it.
     */
    private static String RewardParam = "";

    /**
     * Sends {"ret": "<code>", "msg": msg} to OnMessage on the game object from Init. For example,
     * onVideoPlayError("x") gives ret "-3" and msg "play video error :x". Exceptions are only
     * printed.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject job = new JSONObject();
            job.put("ret", String.valueOf(ret));
            job.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", job.toString());
            RewardParam = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Init(Activity activity, String gameObjectName) {
        mActity = activity;
        mCallbackGoName = gameObjectName;
        mActity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String appId = PlatformInterface.GetDodSdkCfg("DodOppoGameID");
                String PosID = PlatformInterface.GetDodSdkCfg("DodOppoPosId");
                String IsDebug = PlatformInterface.GetDodSdkCfg("DodOppoIsDebug");
                // Any non-empty DodOppoIsDebug value enables debug. The static flag is never
                // reset, so it stays true for later instances too.
                if (!TextUtils.isEmpty(IsDebug)){
                    OppoAdImp.IsDebug = true;
                }
                InitParams initParams = new InitParams.Builder()
                        .setDebug(OppoAdImp.IsDebug)
                        .build();

                MobAdManager.getInstance().init(mActity, appId, initParams);
                // Built once per Init. Every later ShowVideoAD reuses this object and its
                // listener, so Init must run before ShowVideoAD.
                mRewardVideoAd = new RewardVideoAd(mActity, PosID, new IRewardVideoAdListener() {
                    @Override
                    public void onAdSuccess() {
                        playVideo();
                    }

                    @Override
                    public void onReward(Object... objects) {
                        Log.i(TAG, "onReward");
                        NotifyGame(PlayVideoAdSuccess, RewardParam);
                    }

                    @Override
                    public void onVideoPlayStart() {

                    }

                    @Override
                    public void onVideoPlayError(String s) {
                        NotifyGame(PlayVideoError,"play video error :"+s);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                    }

                    @Override
                    public void onVideoPlayClose(long l) {

                    }

                    @Override
                    public void onAdClick(long l) {

                    }

                    // Load failures come through onAdFailed(int, String), which replies to that
                    // ShowVideoAD with PlayVideoError.
                    @Override
                    public void onAdFailed(String s) {
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        NotifyGame(PlayVideoError, "load video error :" + s);
                    }

                    @Override
                    public void onLandingPageOpen() {

                    }

                    @Override
                    public void onLandingPageClose() {

                    }
                });
            }
        });
    }

    /**
     * Starts a new load on each call, passing a fetch timeout of 3000 to the SDK. The outcome
     * arrives through the listener built in Init.
     */
    private void loadVideo() {
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        mRewardVideoAd.loadAd(rewardVideoAdParams);
    }

    /**
     * If the loaded ad is not ready, nothing is shown and no reply is sent to the game.
     */
    private void playVideo() {
        if (mRewardVideoAd.isReady()){
            mRewardVideoAd.showAd();
        }
    }
    @Override
    public void ShowVideoAD(final String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardParam = param;
                loadVideo();
            }
        });
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Needs Init's UI-thread task to have run, since mRewardVideoAd is assigned there.
     */
    @Override
    public void onDestroy() {
        mRewardVideoAd.destroyAd();
    }

}
