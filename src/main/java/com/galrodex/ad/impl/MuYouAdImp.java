/*
 * Bridges a rewarded-video ad SDK, driven through static calls, to a Unity game object. Init runs
 * on the UI thread: it optionally enables test launch from config, initialises the SDK, and
 * registers one listener that reports back to the game. ShowVideoAD stores the caller's param and
 * asks the SDK to play a video. The reward callback echoes that param back as success, and a show
 * failure sends PlayVideoError.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.lanvarel.muuadsdk.MuuAdSDK;
import com.lanvarel.muuadsdk.MuuVideoListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MuYouAdImp implements IDodAD {
    private static final String TAG = "MuYouAdImp";
    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;
    private static final int CloseVideoAdSuccess = 1;
    private static boolean IsLandscape = false;
    private static boolean IsDebug = false;

    /**
     * Static and shared. ShowVideoAD writes it, videoEarnedReward sends it back, and NotifyGame
     * empties it after every reply.
     */
    private static String RewardParam = "";

    private String mCallbackGoName;

    private Activity mActivity;



    /**
     * Builds {"ret": "<code>", "msg": msg} and sends it to the game object's OnMessage. For
     * example, a show failure with code 3 and text "x" gives ret "-3" and msg "play video error
     * :3---x". Exceptions are printed, not thrown.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e(TAG, "on play ad failed ret:" + ret + " msg " + msg);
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
    public void Init(final Activity activity, String gameObjectName) {
        mActivity = activity;
        mCallbackGoName = gameObjectName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String test = PlatformInterface.GetDodSdkCfg("test");
                // Any non-empty "test" config value turns on test launch; the two listed ids are only logged.
                // It must come before MuuAdSDK.init.
                if (!TextUtils.isEmpty(test) && test != null) {
                    List<String> test_list = new ArrayList<>();
                    test_list.add("8b2fe3e0-cf3d-490d-9996-6b17a288b03a");
                    test_list.add("2a5b1795-fcf0-4444-8fba-76d46f0777eb");
                    Log.d(TAG, "test: " + test_list);
                    MuuAdSDK.TestLaunch(activity);
                }

                MuuAdSDK.init(activity);
                // The listener is registered once at init and serves every later playAdVideo call.
                // Only videoEarnedReward and videoShowFailed reply to the game; load failures are
                // only logged.
                MuuAdSDK.SetAdVideoListener(new MuuVideoListener() {
                    @Override
                    public void videoClosed() {
                        Log.d(TAG, "videoClosed: ");
                    }

                    // The amount and type from the SDK are ignored; the game receives its own
                    // param back instead.
                    @Override
                    public void videoEarnedReward(int amount, String type) {
                        Log.d(TAG, "videoEarnedReward: " + RewardParam);
                        NotifyGame(PlayVideoAdSuccess, RewardParam);
                    }

                    @Override
                    public void videoLoadFailed(int i, String s) {
                        Log.d(TAG, "videoLoadFailed: " + i + ",Msg: " + s);
                    }

                    @Override
                    public void videoLoadSuccess() {
                        Log.d(TAG, "videoLoadSuccess: ");
                    }

                    @Override
                    public void videoShowFailed(int i, String s) {
                        Log.d(TAG, "videoShowFailed: ");
                        NotifyGame(PlayVideoError, "play video error :" + i + "---" + s);
                    }

                    @Override
                    public void videoShowed() {
                        Log.d(TAG, "videoShowed: ");
                    }

                });
            }
        });
    }

    /**
     * Posts to the UI thread, so the RewardParam write and the SDK play call both happen there,
     * after the task Init posted.
     */
    @Override
    public void ShowVideoAD(final String param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardParam = param;
                //激励视频广告调用
                loadAd(RewardParam);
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
        Log.d(TAG, "onPause: ");
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Parses msg only to log it. Playback starts only if msg is a valid JSON object; otherwise the
     * exception is printed and neither a video nor a reply follows.
     */
    public void loadAd(String msg){
        try {
            JSONObject jsonObject = new JSONObject(msg);
            Log.e(TAG, "loadAd: "+jsonObject);
            MuuAdSDK.playAdVideo(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
