/*
 * Plays MobGi rewarded videos by loading a fresh video on each show request and playing it as soon
 * as it loads. Init stores the activity and callback name. Then, on the UI thread, it initializes
 * the SDK with the configured app key and creates one MGVideoAd for the configured position id,
 * without waiting for the SDK init callback. ShowVideoAD records the game's param and calls load.
 * The video callback then shows the ad if it is valid and reports load failures, play failures and
 * rewards to the game as JSON.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.mobgi.MGAdConfig;
import com.mobgi.MobGiAdSDK;
import com.mobgi.openapi.MGAds;
import com.mobgi.openapi.MGVideoAd;

import org.json.JSONObject;

public class JinLiAdImp implements IDodAD , MobGiAdSDK.InitCallback{
    private final static int  HaveLoadedAdError =-1;
    private final static int  BuildAdSlotInfoErr= -2; //建参失败
    private final static int  PlayVideoError = -3; //播放失败
    private final static int PlayVideoAdSuccess = 0; //播放成功

    private static final String TAG = "JinLiAdImp";

    /**
     * Created once in initData and reused for every request. It is null until Init's runnable has
     * run.
     */
    private MGVideoAd mVideoAd;

    private Activity mActity;

    private String mCallbackGoName;

    /**
     * Static and shared by all instances. ShowVideoAD sets it, and every NotifyGame call clears
     * it, whether the message is a success or an error.
     */
    private static String RewardParam = "";

    @Override
    public void Init(Activity activity,String callbackGoName) {
        mActity = activity;
        // Set before the runnable is posted, so NotifyGame has a target as soon as Init returns.
        mCallbackGoName = callbackGoName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String DodAppKey = PlatformInterface.GetDodSdkCfg("DodAppKey");
                String DodPosId = PlatformInterface.GetDodSdkCfg("DodPosId");
                // initialize SDK
                MGAdConfig config = new MGAdConfig.Builder()
                        .setAppKey(DodAppKey)       //填写App Key
                        .setInitCallback(JinLiAdImp.this)
                        .check()
                        .debug()
                        .allowShowPageWhenScreenLock(true)
                        .useTextureView(true)
                        .build();
                // initData follows straight away rather than in onSuccess, so the video object is
                // created whether or not onSuccess is ever called.
                MobGiAdSDK.init(mActity, config);
                // initialize MgAdManager
                initData(DodPosId);
            }
        });
    }

    private void initData(String posId) {
        mVideoAd = MGAds.creator()
                .videoObtain(mActity, posId,
                        new MGVideoAd.VideoCallback() {
                            /**
                             * 当视频资源加载完成
                             */
                            @Override
                            public void onLoaded() {
                                Log.d(TAG, "onLoaded: ");
                                /**
                                 * 当前视频是否可播放
                                 */
                                if (mVideoAd.isValid()) {
                                    // Because ShowVideoAD only loads, playback starts here as soon
                                    // as the load finishes.
                                    mVideoAd.show();
                                } else {
                                    NotifyGame(PlayVideoError, "play video error :isValid is false");
                                }
                            }

                            /**
                             * 视频资源加载失败
                             * @param errorCode 错误码
                             * @param msg       错误信息
                             */
                            @Override
                            public void onLoadedFailed(int errorCode, String msg) {
                                String err = "errorCode=" + errorCode + " msg=" + msg;
                                Log.d(TAG, "onLoadedFailed: " + err);
                                // A load failure is reported as HaveLoadedAdError (-1) with the
                                // SDK's code and text, for example "errorCode=5 msg=timeout".
                                NotifyGame(HaveLoadedAdError, err);
                            }

                            /**
                             * 播放器视频播放
                             */
                            @Override
                            public void onPlay() {
                                Log.d(TAG, "onPlay: ");
                            }

                            /**
                             * 播放器播放失败
                             * @param errCode 错误码
                             * @param msg     错误信息
                             */
                            @Override
                            public void onPlayFailed(int errCode, String msg) {
                                String err = "errorCode=" + errCode + " msg=" + msg;
                                Log.d(TAG, "onPlayFailed: " + err);
                                // Play failures use PlayVideoError (-3), the same code sent when a
                                // loaded video is not valid.
                                NotifyGame(PlayVideoError,err);
                            }

                            /**
                             * 播放器主动关闭
                             */
                            @Override
                            public void onClose() {
                                Log.d(TAG, "onClose: ");
                            }

                            /**
                             * 视频是否播放到能够进行补偿的时间
                             * @param reward
                             */
                            @Override
                            public void onReward(boolean reward) {
                                Log.d(TAG, "onReward: " + reward);
                                //播放完成回调
                                if (reward) {
                                    // A false reward sends nothing, so the game gets no message
                                    // for that playback. A true one returns the param given to
                                    // ShowVideoAD.
                                    NotifyGame(PlayVideoAdSuccess, RewardParam);
                                }
                            }

                            /**
                             * 视频用户点击
                             */
                            @Override
                            public void onClick() {
                                Log.d(TAG, "onClick: ");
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
                // Each request overwrites the stored param and triggers a new load. There is no
                // ready check, so mVideoAd must already exist from Init.
                RewardParam = param;
                mVideoAd.load();
            }
        });
    }

    @Override
    public void onDestroy() {
        // release is skipped when Init never created the video object.
        if(mVideoAd != null){
            mVideoAd.release();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
    /**
     * The SDK init results are only logged; nothing here waits on them or notifies the game.
     */
    @Override
    public void onSuccess() {
        // SDK init success
        Log.e(TAG, "onSuccess: mobgi sdk init success");
    }

    @Override
    public void onError(Throwable e) {
        // SDK init failed
        Log.e(TAG, "onError: mobgi sdk init onError");
    }

    private void NotifyGame(int ret,String msg) {
        try {
            Log.e("Unity","on play ad failed ret:" + ret + " msg " + msg);
            JSONObject json = new JSONObject();
            // ret travels as a string; for example, an invalid video gives {"ret":"-3","msg":"play
            // video error :isValid is false"}.
            json.put("ret",String.valueOf(ret));
            json.put("msg",msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName,"OnMessage",json.toString());
            // Clearing here drops the param after any message, so a failed attempt needs a new
            // ShowVideoAD call carrying its param.
            RewardParam = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
