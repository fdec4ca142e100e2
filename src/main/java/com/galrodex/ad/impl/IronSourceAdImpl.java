/*
 * Shows IronSource rewarded videos and reports the result to the game as JSON. Init reads the app
 * key from meta-data on the UI thread and starts an AsyncTask that fetches the advertiser id off
 * the main thread. That task then registers this object as the rewarded-video listener and
 * initializes IronSource with the id as user id. ShowVideoAD parses the game's JSON request for a
 * placement, attaches role and area server parameters and shows the video. The reward callback
 * clears those parameters and reports success.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceAdImpl implements IDodAD, RewardedVideoListener {

    private final static int HaveLoadedAdError = -1;
    private final static int BuildAdSlotInfoErr = -2; //建参失败
    private final static int PlayVideoError = -3; //播放失败

    private final static int PlayVideoAdSuccess = 0; //播放成功
    private Activity mActity;
    private String mCallbackGoName;
    /**
     * Empty until Init's runnable reads "DodAdAppKey" from the app meta-data, which happens before
     * the init task is started.
     */
    private String APP_KEY = "";
    /**
     * User id passed to IronSource when no advertiser id can be read.
     */
    private String FALLBACK_USER_ID = "userId";
    @Override
    public void Init(Activity activity, String callbackGoName) {
        mActity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallbackGoName = callbackGoName;
                APP_KEY = PlatformInterface.readMetaString(PlatformConfig.GetMetaData(), "DodAdAppKey");
                IntegrationHelper.validateIntegration(activity);
                startIronSourceInitTask();
            }
        });

    }

    private void initIronSource(String appKey, String userId) {
        IronSource.setRewardedVideoListener(this);
        IronSource.setUserId(userId);
        IronSource.init(this.mActity, appKey);
    }

    private void startIronSourceInitTask() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs on a background thread, and the result is handed to onPostExecute on the
                // main thread.
                return IronSource.getAdvertiserId(mActity);
            }

            @Override
            protected void onPostExecute(String advertiserId) {
                // In case we were unable to get the advertiser id,
                // we will assign it a fallback value.
                String userId = TextUtils.isEmpty(advertiserId) ? FALLBACK_USER_ID : advertiserId;
                initIronSource(APP_KEY, userId);
            }
        }.execute();
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    @Override
    public void ShowVideoAD(String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // check if the rewarded video is available
                if (IronSource.isRewardedVideoAvailable()) {
                    // play the video if available
                    try {
                        // The param must be JSON with a string "CodeId", for example
                        // {"CodeId":"Reward"}. A malformed string or a missing key throws
                        // JSONException, which is reported as BuildAdSlotInfoErr (-2).
                        JSONObject info = new JSONObject(param);
                        String codeId = info.getString("CodeId");
                        Map<String, String> params = new HashMap<>();
                        // Server parameters carry the player's role id, the area id and the CodeId
                        // as "adtype". CodeId also names the placement that is shown.
                        params.put("roleid", PlatformInterface.getRoleID());
                        params.put("world", PlatformInterface.getAreaID());
                        params.put("adtype", codeId);
                        IronSource.setRewardedVideoServerParameters(params);
                        IronSource.showRewardedVideo(codeId);
                    } catch (JSONException e) {
                        NotifyGame(BuildAdSlotInfoErr, "build adslot info failed");
                    }
                } else {
                    // When IronSource reports no video available, PlayVideoError (-3) is sent and
                    // nothing is loaded here.
                    NotifyGame(PlayVideoError, "PlayVideoError");
                }
            }
        });
    }

    private void NotifyGame(int ret, String msg) {
        try {
            Log.e("Unity", "NotifyGame ret:" + ret + " msg " + msg);
            JSONObject json = new JSONObject();
            // The code travels as a string; for example, a reward gives {"ret":"0","msg":""}. It
            // is delivered to the game object's OnMessage method.
            json.put("ret", String.valueOf(ret));
            json.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // Lifecycle calls are not forwarded to IronSource until Init has stored the activity.
        if(this.mActity != null){
            IronSource.onPause(this.mActity);
        }

    }

    @Override
    public void onResume() {
        if(this.mActity != null){
            IronSource.onResume(this.mActity);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean canShowAd) {

    }

    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // Clearing the parameters set in ShowVideoAD keeps them from following the next show.
        // Success carries an empty msg, since this class keeps no copy of the request.
        IronSource.clearRewardedVideoServerParameters();
        NotifyGame(PlayVideoAdSuccess, "");

    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {

    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }
}
