/*
 * Connects a Unity game to the vivo rewarded-video SDK. Init stores the activity and the callback
 * target, then on the UI thread reads the media and position ids from the platform config and
 * initialises VivoAdManager. ShowVideoAD saves the caller's parameter in the static RewardParam
 * and creates and loads a new VivoVideoAd. The listener shows the ad as soon as it loads. Load
 * failure, play failure and full completion are reported to the game by NotifyGame, and on
 * completion the message carries the saved parameter.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import org.json.JSONObject;

public class VivoAdImp implements IDodAD {
    private static final String TAG = "VivoAdImp";
    /**
     * Unity game object name that NotifyGame sends to; set by Init.
     */
    private String mCallbackGoName;
    private Activity mActity;
    private VivoVideoAd mVivoVideoAd;
    /**
     * Read from DodPosId inside Init's UI-thread task, so it stays empty until that task has run;
     * every request built in requestVideoAd uses it.
     */
    private String mPosId = "";
    /**
     * Static, so it is shared by every instance; it holds the parameter of the latest ShowVideoAD
     * until NotifyGame sends a message and empties it.
     */
    private static String RewardParam = "";
    private static boolean IsLandscape = false;
    private static boolean IsDebug = false;

    /**
     * These are sent as the ret field: 0 means success and the negative values mean failure.
     */
    private static final int PlayVideoAdSuccess = 0;            //播放广告成功
    private static final int HaveLoadedAdError = -1;
    private static final int LoadAdError = -2;                    //加载广告失败
    private static final int PlayVideoError = -3;                //播放广告失败



    /**
     * Builds a JSON object whose ret is the code as a string, e.g. LoadAdError gives "-2", and
     * sends it to the OnMessage method of mCallbackGoName. Any exception is only printed.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            //回调广告
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ret", String.valueOf(ret));
            jsonObj.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", jsonObj.toString());

            // Cleared after every send, success or failure, so a later completion with no new
            // ShowVideoAD call reports an empty msg.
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

    @Override
    public void Init(final Activity activity, String unitySendMsgTarget) {
        mActity = activity;
        mCallbackGoName = unitySendMsgTarget;
        // mActity and mCallbackGoName are set at once, but SDK setup and mPosId wait for the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mediaId = PlatformInterface.GetDodSdkCfg("DodMediaID");
                String posId = PlatformInterface.GetDodSdkCfg("DodPosId");
                mPosId = posId;

                VivoAdManager vAdManager = VivoAdManager.getInstance();
                vAdManager.init(activity.getApplication(), mediaId);
            }
        });
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    @Override
    public void ShowVideoAD(final String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set inside the UI-thread task, so a second ShowVideoAD overwrites the parameter
                // of a request that is still pending.
                RewardParam = param;
                requestVideoAd();
            }
        });
    }

    /**
     * Called from onAdLoad; shows the most recently created ad, or only logs when none exists.
     */
    public void playVideoAd(){
        if (mVivoVideoAd != null) {
            mVivoVideoAd.showAd(mActity);
        } else {
            Log.v(TAG, "本地沒有廣告");
        }
    }

    /**
     * Each call replaces mVivoVideoAd with a new ad for mPosId and starts loading it; onAdLoad
     * does the showing.
     */
    public void requestVideoAd(){
        VideoAdParams.Builder builder = new VideoAdParams.Builder(mPosId);
        mVivoVideoAd = new VivoVideoAd(mActity, builder.build(), mVideoAdListener);
        mVivoVideoAd.loadAd();
    }

    @Override
    public void onDestroy() {

    }


    /**
     * Only onAdFailed, onVideoError and onVideoCompletion send anything to the game; the other
     * callbacks only log.
     */
    private VideoAdListener mVideoAdListener = new VideoAdListener() {
        /**
         * 获取广告失败时回调
         */
        @Override
        public void onAdFailed(String msg) {
            Log.v(TAG, "onAdFailed");
            NotifyGame(LoadAdError, "load video error :"+msg);
        }

        /**
         * 成功获得广告并会回调该方法
         */
        @Override
        public void onAdLoad() {
            Log.v(TAG, "onAdLoad");
            // A successful load goes straight to showing, so one ShowVideoAD call both requests
            // and plays the ad.
            playVideoAd();
        }

        /**
         * 视频播放过程中出现错误会回调该方法
         * @param msg 视频播放错误原因
         */
        @Override
        public void onVideoError(String msg) {
            Log.v(TAG, "onVideoError");
            NotifyGame(PlayVideoError, "play video error :"+msg);
        }

        /**
         * 用户观看了整个视频会回调这个方法，对用户进行奖励
         */
        @Override
        public void onVideoCompletion() {
            Log.v(TAG, "onVideoCompletion");
            NotifyGame(PlayVideoAdSuccess, RewardParam);
        }

        /**
         * 视频播放开始会调用该方法
         */
        @Override
        public void onVideoStart() {
            Log.v(TAG, "onVideoStart");
        }

        /**
         * 视频播放被用户关闭时会调用该方法
         */
        @Override
        public void onVideoClose(int playTime) {
            Log.v(TAG, "onVideoClose");

        }

        /**
         * 视频播放完成后关闭时回调
         */
        @Override
        public void onVideoCloseAfterComplete() {
            Log.v(TAG, "onVideoCloseAfterComplete");

        }

        /**
         * 联网请求错误回调该方法
         */
        @Override
        public void onNetError(String vivoAdError) {
            Log.v(TAG, "onNetError");

        }

        /**
         * 频次限制错误回调该方法
         */
        @Override
        public void onFrequency() {
            Log.v(TAG, "onFrequency");

        }

        /**
         * 请求广告次数达到上限会回调该方法
         */
        @Override
        public void onRequestLimit() {
            Log.v(TAG, "onRequestLimit");

        }
    };


}
