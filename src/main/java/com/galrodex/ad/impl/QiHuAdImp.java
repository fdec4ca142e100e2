/*
 * Bridges a rewarded-video ad SDK to a Unity game object, loading a new ad for each request and
 * showing it once cached. Init runs on the UI thread: it reads the app key, ad space id and a
 * debug flag from config and initialises the SDK. ShowVideoAD stores the caller's param and calls
 * loadRewardVideoAd. loaderListener shows a cached, ready ad with adRewardListener attached, which
 * sends success with the stored param. Load or cache failures send PlayVideoError.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.shell.TorchAd;
import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;

import org.json.JSONObject;

public class QiHuAdImp implements IDodAD {

    private Activity mActity ;
    private String mCallbackGoName ;
    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int LoadAdError = -2;
    private static final int PlayVideoError = -3;

    /**
     * Static and shared. ShowVideoAD sets it, onReward echoes it, and NotifyGame clears it. The
     * app key and space id below are static too and are filled by Init.
     */
    private static String  RewardParam= "";
    private static String DodQiHuAppKey = "";
    private static String DodQiHuSpaceID = "";
    private static boolean IsDebug = false;
    private static final String TAG = "QihuAdImp";

    /**
     * Sends {"ret": "<code>", "msg": msg} to OnMessage on the game object from Init. For example,
     * a load failure with code 5 and msg "x" sends ret "-3" and msg "onAdLoadFailed  errorCode:5
     * msg:x".
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject job = new JSONObject();
            job.put("ret", String.valueOf(ret));
            job.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName,"OnMessage", job.toString());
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
                DodQiHuAppKey = PlatformInterface.GetDodSdkCfg("DodQiHuAppKey");
                DodQiHuSpaceID = PlatformInterface.GetDodSdkCfg("DodQiHuSpaceID");

                String IsDebugStr = PlatformInterface.GetDodSdkCfg("DodIsDebug");
                // Any non-empty DodIsDebug value turns debug on for the SDK builder, and the
                // static flag is never reset.
                if (!TextUtils.isEmpty(IsDebugStr)){
                    IsDebug = true;
                }
                TorchAd.Builder builder = new TorchAd.Builder(mActity, DodQiHuAppKey);
                builder.isDebugModel(IsDebug);
                TorchAd.initSdk(builder.build());
            }
        });
    }

    @Override
    public void ShowVideoAD(final String param) {

        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardParam = param;
                loadRewardVideoAd();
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
     * One reward listener reused for every ad shown; only onReward replies to the game.
     */
    private TorchAdRewardListener adRewardListener = new TorchAdRewardListener() {
        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onReward() {
            NotifyGame(PlayVideoAdSuccess,RewardParam);
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onAdShow() {

        }
    };
    private TorchAdRewardLoaderListener loaderListener = new TorchAdRewardLoaderListener<TorchRewardVideoAd>() {
        @Override
        public void onAdLoadSuccess(TorchRewardVideoAd torchRewardVideoAd) {

        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            NotifyGame(PlayVideoError,"onAdLoadFailed  errorCode:"+code + " msg:" + msg);
        }

        @Override
        public void onAdCached(TorchRewardVideoAd torchRewardVideoAd) {
            // An ad that is cached but not ready is neither shown nor reported, so the game
            // receives no reply for that request.
            if (torchRewardVideoAd.isReady()){
                torchRewardVideoAd.setRewardAdListener(adRewardListener);
                torchRewardVideoAd.show(mActity);
            }
        }

        @Override
        public void onAdCachedFailed(int code, String msg) {
            NotifyGame(PlayVideoError,"onAdCachedFailed  errorCode:" + code + " msg:" + msg);
        }
    };


    /**
     * Builds a new loader for the configured space id on every call. DodQiHuSpaceID is read from
     * config in Init, so Init must have run first.
     */
    private void loadRewardVideoAd() {
        TorchAd.getRewardVideoAdLoader(new TorchAdSpace(DodQiHuSpaceID), loaderListener).loadAds();
    }
}
