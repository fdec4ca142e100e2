/*
 * Bridges a rewarded-video ad SDK to a Unity game object. Init runs on the UI thread: it reads the
 * app id, placement id and two flag settings from config, attaches the SDK, and creates one
 * RewardVideoAd. ShowVideoAD shows that ad when it is ready. Otherwise loadAd fills user and
 * reward fields from the caller's JSON param, requests a video, and attaches the interaction
 * listener once one loads. A verified reward sends success with the stored param, and a video
 * error sends PlayVideoError.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.huanju.ssp.sdk.inf.AdInfFactory;
import com.huanju.ssp.sdk.inf.RewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

public class NuBiYaAdImpl implements IDodAD {
    private static final String TAG = "NuBiYaAdImpl";
    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;

    /**
     * Orientation codes passed to the SDK with each request. VERTICAL is the default until Init
     * sees a landscape setting.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    private RewardVideoAd mRewardVideoAd;
    private static int orientation = VERTICAL;
    /**
     * Static and shared by all instances. ShowVideoAD sets it, a verified reward echoes it, and
     * NotifyGame clears it.
     */
    private static String RewardParam = "";
    private static boolean mIsDeBug = false;

    private Activity mActity;
    private String mCallbackGoName;

    /**
     * Sends {"ret": "<code>", "msg": msg} to OnMessage on the game object from Init, then clears
     * RewardParam. Errors are printed and swallowed.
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

    /**
     * Requires Init to have set mRewardVideoAd. The user id defaults to the platform role id and
     * is replaced by "UserID" from param when that key exists. "RewardName" and "RewardAmount" are
     * applied only when present.
     */
    private void loadAd(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String userId = PlatformInterface.getRoleID() ;
            if (jsonObject.has("UserID")){
                userId = jsonObject.getString("UserID");
            }
            if (jsonObject.has("RewardName")){
                mRewardVideoAd.setmRewardName(jsonObject.getString("RewardName"));
            }
            if (jsonObject.has("RewardAmount")){
                // RewardAmount arrives as a JSON string, e.g. "10", and is converted here to the
                // integer 10.
                mRewardVideoAd.setmRewardAmount(Integer.valueOf(jsonObject.getString("RewardAmount")));
            }
            mRewardVideoAd.setmUserID(userId);
            mRewardVideoAd.setmOrientation(orientation);
            AdInfFactory.getInstance().getAdManager().reqRewardVideoAd(mRewardVideoAd, orientation, new TTAdNative.RewardVideoAdListener() {

                // A failed request is only logged; the game gets no reply for it.
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "code :" + i + "MSG :" + s );
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    // The listener goes on mRewardVideoAd, not on the loaded ttRewardVideoAd, and
                    // nothing here shows the video. It is shown by a later ShowVideoAD whose
                    // readiness check passes.
                    mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.e(TAG, "onAdShow");
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            Log.e(TAG, "onAdVideoBarClick");
                        }
                        @Override
                        public void onAdClose() {
                            Log.e(TAG, "onAdClose");
                        }
                        @Override
                        public void onVideoComplete() {
                            // Success is sent from onRewardVerify once the reward is verified, not
                            // when the video completes.
                        }
                        @Override
                        public void onSkippedVideo() {
                            Log.e(TAG, "onSkippedVideo");
                        }
                        @Override
                        public void onVideoError() {
                            Log.e(TAG, "onVideoError");
                            NotifyGame(PlayVideoError, "play video error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            Log.e(TAG, "onRewardVerify" +
                                    "rewardVerify" + rewardVerify + ","
                                    + "rewardName:" + rewardName + ","
                                    + "rewardAmount:" + rewardAmount
                            );
                            // Only a verified reward reaches the game. The SDK's rewardAmount and
                            // rewardName are logged, but the reply carries the caller's param.
                            if (rewardVerify) {
                                NotifyGame(PlayVideoAdSuccess,RewardParam);
                            }
                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    Log.e("123qwe", "onRewardVideoCached");
                }
            });
        } catch (JSONException e) {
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
                String appId = PlatformInterface.GetDodSdkCfg("DodNuBiYaAppId");
                String PosID = PlatformInterface.GetDodSdkCfg("DodNuBiYaPosId");
                String IsLandscape = PlatformInterface.GetDodSdkCfg("DodIsLandscape");
                String IsDeBug = PlatformInterface.GetDodSdkCfg("IsDeBug") ;
                // Any non-empty value turns the flag on, so even "false" enables debug mode. The
                // same holds for DodIsLandscape below, where "1" or "0" both switch orientation to
                // HORIZONTAL (2).
                if (!TextUtils.isEmpty(IsDeBug)){
                    mIsDeBug = true;
                }
                if (!TextUtils.isEmpty(IsLandscape)) {
                    orientation = HORIZONTAL;
                }

                AdInfFactory.getInstance().attach(mActity, appId, mIsDeBug);
                AdInfFactory.getInstance().getAdManager();
                AdInfFactory.getInstance().getAdUtils();
                mRewardVideoAd = AdInfFactory.getInstance().createRewardVideoAd(mActity, PosID);
            }
        });
    }

    @Override
    public void ShowVideoAD(final String param) {

        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardParam = param;
                // When the ad is not ready, this call loads instead of showing, so the game must
                // call ShowVideoAD again to see the video.
                if (mRewardVideoAd.isVideoReady()) {
                    mRewardVideoAd.showRewardVideoAd(mActity);
                } else {
                    Log.e(TAG, "isVideoReady is flase");
                    loadAd(param);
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


}
