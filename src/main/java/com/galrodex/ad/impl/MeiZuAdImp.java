/*
 * Bridges a rewarded-video ad SDK to a Unity game object. Init runs on the UI thread. It reads the
 * app key and placement id from the SDK config and initialises the SDK, and once that succeeds it
 * builds one RewardVideoAd and preloads it. ShowVideoAD stores the caller's param, then either
 * shows the preloaded ad or replies at once with LoadAdError. The inner listener replies with
 * success only when the closed ad reports a verified reward, echoing the stored param back. It
 * then preloads the next ad.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.meizu.ads.AdSDK;
import com.meizu.ads.rewardvideo.RewardVideoAd;
import com.meizu.ads.rewardvideo.RewardVideoAdListener;

import org.json.JSONObject;

public class MeiZuAdImp implements IDodAD {

    private RewardVideoAd mRewardVideoAd;
    private Activity mActity;
    private String mCallbackGoName;
    private String DodMeiZuAppKey = "";
    private String DodMeiZuPosId = "";
    /**
     * Static, so every instance shares it. ShowVideoAD sets it, a verified reward sends it back as
     * msg, and NotifyGame resets it to empty.
     */
    private static String RewardParam = "";
    private static final String TAG = "MeiZuAdImp";
    /**
     * Result codes sent to the game as the string value of "ret". Only 0 and -2 are sent by this
     * class.
     */
    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int LoadAdError = -2;
    private static final int PlayVideoError = -3;
    private static boolean IsDebug = false;

    /**
     * Sends {"ret": "<code>", "msg": msg} to the OnMessage method of the game object given to
     * Init. For example, NotifyGame(-2, "x") sends {"ret":"-2","msg":"x"}. Any exception is
     * printed and swallowed, so callers never see a failure.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject job = new JSONObject();
            job.put("ret", String.valueOf(ret));
            job.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", job.toString());
            // Because this is cleared after each reply, a later success with no new ShowVideoAD
            // carries an empty msg.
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
                DodMeiZuAppKey = PlatformInterface.GetDodSdkCfg("DodMeiZuAppKey");
                DodMeiZuPosId = PlatformInterface.GetDodSdkCfg("DodMeiZuPosId");

                AdSDK.init(mActity, DodMeiZuAppKey, new AdSDK.InitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "init success");

                        // Reuses the existing ad object if init succeeds again, so repeated
                        // initialisation does not attach a second listener.
                        if (mRewardVideoAd == null) {
                            mRewardVideoAd = new RewardVideoAd(mActity, DodMeiZuPosId,
                                    new VideoRewardVideoAdListener(mActity, DodMeiZuPosId));
                        }
                        mRewardVideoAd.loadAd();
                    }
                    // A failed init only logs. If no earlier init succeeded, mRewardVideoAd stays
                    // null and each ShowVideoAD replies with LoadAdError.
                    @Override
                    public void onError(int errCode, String errMsg) {
                        Log.i(TAG, "init onError msg :" + errMsg + "code :" + errCode);
                    }
                });
            }
        });
    }

    @Override
    public void ShowVideoAD(final String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardParam = param;
                // Replies immediately instead of waiting for a load. If the preload failed (onNoAd
                // only logs) or has not finished, the game gets LoadAdError and must ask again.
                if (mRewardVideoAd==null || !mRewardVideoAd.isReady()){
                    NotifyGame(LoadAdError, "load video 激励视频广告尚未缓存就绪");
                } else {
                    mRewardVideoAd.showAd();
                }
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

    @Override
    public void onDestroy() {

    }

    /**
     * videoAdSDK广告监听器
     */
    private class VideoRewardVideoAdListener implements RewardVideoAdListener {

        private Activity activity;
        private String blockId;

        VideoRewardVideoAdListener(Activity activity, String blockId) {
            this.activity = activity;
            this.blockId = blockId;
        }


        @Override
        public void onNoAd(int errCode, String errMsg) {
            Log.v(TAG, String.format("Failed to loadAd video AD, blockId=%s, errCode=%d, errMsg=%s ",
                    blockId, errCode, errMsg));
        }

        /**
         * Unlike onNoAd, this error is reported to the game, with LoadAdError as the code.
         */
        @Override
        public void onAdError(int errCode, String errMsg) {
            Log.v(TAG, "Video play error, blockId=> " + blockId
                    + ", code=> " + errCode + ", message=> " + errMsg);
            NotifyGame(LoadAdError, "load video error message:" + errMsg + "code :" + errCode);
        }

        @Override
        public void onAdLoaded() { // 激励视频广告
            // 广告加载成功
            Log.v(TAG, "Video AD loaded successfully : " + blockId);
        }

        @Override
        public void onAdShow() {
            Log.v(TAG, "onAdShow, blockId => " + blockId);
        }

        @Override
        public void onAdClicked() {
            Log.v(TAG, "onAdClicked, blockId => " + blockId);
        }

        /**
         * The game hears of success only when rewardVerify is true. Closing without a reward sends
         * nothing, but the next ad is still loaded.
         */
        @Override
        public void onAdClosed(boolean rewardVerify) {
            Log.v(TAG, "onAdsDismissed, blockId=>," + blockId + " reward=>" + rewardVerify);
            if (rewardVerify) {
                Log.v(TAG, "可以发放奖励");
                NotifyGame(PlayVideoAdSuccess,RewardParam);
            }
            // Loads the next ad, so a later ShowVideoAD can play it.
            mRewardVideoAd.loadAd();
        }
    }
}
