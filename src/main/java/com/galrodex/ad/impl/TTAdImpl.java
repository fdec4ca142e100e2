/*
 * Shows rewarded video ads through the openadsdk SDK and reports results to the game as JSON
 * messages. Init stores the activity and the callback object name, then on the UI thread
 * initialises the SDK from manifest metadata and creates the ad loader in mTTAdNative. ShowVideoAD
 * parses the game's JSON request on the UI thread, builds an ad slot and starts a load with this
 * object as listener. When the load succeeds the ad is shown at once, and this same object
 * receives the playback callbacks. SDK errors, playback failure and a verified reward each end in
 * NotifyGame with a ret code, so Init must run before ShowVideoAD.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;

import org.json.JSONObject;

public class TTAdImpl implements IDodAD , TTAdNative.RewardVideoAdListener , TTRewardVideoAd.RewardAdInteractionListener {


    /**
     * Result codes sent as "ret" to the game: negative values are failures and 0 is a verified
     * reward.
     */
    private static final int PlayVideoError = -3;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int HaveLoadedAdError = -1;
    private static final int PlayVideoAdSuccess = 0 ;

    /**
     * Holds the loaded ad only while onRewardVideoAdLoad is showing it; ShowVideoAD refuses to
     * start a new load while it is non-null.
     */
    private TTRewardVideoAd mttRewardVideoAd;


    @Override
    public void onError(int i, String s) {
        // Load failures pass the SDK's own error code and message straight through, so the game
        // can receive codes other than the -3..0 values defined above.
        NotifyGame(i,s);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // The listener is attached before showing so that video errors and reward verification
        // reach this object; the ad is shown as soon as it loads rather than kept for later.
        mttRewardVideoAd = ttRewardVideoAd;
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        mttRewardVideoAd.showRewardVideoAd(mActity);
        mttRewardVideoAd = null;
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
        NotifyGame(PlayVideoError,"play video error");
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s) {
        // Only a verified reward notifies the game; a failed verification sends nothing.
        if (b) {
            NotifyGame(PlayVideoAdSuccess,"");
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    private Activity mActity;
    private String mCallbackGoName;
    private  TTAdNative mTTAdNative;

    /**
     * Builds {"ret": "<code>", "msg": ...} and sends it to the "OnMessage" method of the game
     * object named at Init. ret is stored as a string, so -3 becomes "-3"; JSON errors are only
     * printed.
     */
    private void NotifyGame(int ret, String msg) {
        //传递json {ret:int,msg:"string"}
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject object = new JSONObject();
            object.put("ret", String.valueOf(ret));
            object.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void Init(Activity activity, String goName) {
        mActity = activity ;
        mCallbackGoName = goName;
        // SDK setup is posted to the UI thread, so mTTAdNative stays null until this runnable
        // runs; a ShowVideoAD runnable queued after it on the same thread sees it set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdSdk.init(activity, buildConfig(activity));

                TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
            }
        });
    }

    /**
     * Reads TTADID, TTADAPPName and TTADDebug from manifest metadata. Debug is on only when
     * TTADDebug parses to 1; a value that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private static TTAdConfig buildConfig(Context ctx) {
        Bundle bundle = PlatformConfig.GetMetaData();
        String appID = PlatformInterface.readMetaString(bundle,"TTADID");
        String appName =   PlatformInterface.readMetaString(bundle,"TTADAPPName");
        boolean useTextureView = true;
        boolean debug = Integer.parseInt(PlatformInterface.readMetaString(bundle,"TTADDebug"))  == 1;
        return new TTAdConfig.Builder()
                .appId(appID)
                .useTextureView(useTextureView) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(debug)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(true)//是否支持多进程，true支持
                .needClearTaskReset()
                .build();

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
     * Both the already-loaded check and the load itself run on the UI thread, in the same order as
     * other posted UI work.
     */
    @Override
    public void ShowVideoAD(final String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mttRewardVideoAd!= null){
                    NotifyGame(HaveLoadedAdError,"have loaded ad");
                    return;
                }
                loadAd(param);
            }
        });
    }
    @Override
    public void LoadAdReadyEvent(String id) {
    }
    /**
     * Expects JSON with the required keys CodeId and Extra, and the optional keys UserID,
     * RewardName and RewardAmount; UserID defaults to the role ID. Extra and the area ID go into
     * the media extra as {"ad_type","world_id"}. A missing required key, malformed JSON or a bad
     * RewardAmount lands in the catch and reports -2.
     */
    private void loadAd(String param){
        try {
            JSONObject info = new JSONObject(param);
            String codeId = info.getString("CodeId");
            String defaultUserId = PlatformInterface.getRoleID();
            String userId = info.has("UserID") ? info.getString("UserID") : defaultUserId;
            String adType = info.getString("Extra");
            JSONObject _ext = new JSONObject();
            _ext.put("ad_type",adType);
            _ext.put("world_id",PlatformInterface.getAreaID());
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID(userId)
                    .setMediaExtra(_ext.toString());


            if(info.has("RewardName"))
                builder.setRewardName(info.getString("RewardName"));
            if(info.has("RewardAmount"))
                builder.setRewardAmount(Integer.parseInt(info.getString("RewardAmount")));

            AdSlot slot = builder.build();
            // The result arrives asynchronously, in onError or onRewardVideoAdLoad.
            mTTAdNative.loadRewardVideoAd(slot,this);
        }catch (Exception ee){
            NotifyGame(BuildAdSlotInfoErr,"build adslot info failed");
        }
    }
}
