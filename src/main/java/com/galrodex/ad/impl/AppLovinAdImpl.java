/*
 * Shows AppLovin MAX rewarded video ads and reports each outcome to the game as a JSON message.
 * Init starts the AppLovin SDK on the UI thread. Once the SDK reports ready, one MaxRewardedAd is
 * created for the configured ad unit, with this object as its listener, and loaded. ShowVideoAD
 * shows it only when it is ready. The listener callbacks reload the ad after a hide or a display
 * failure and notify the game of clicks, closes, failures and rewards.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.quickgame.android.sdk.QuickGameManager;

import org.json.JSONObject;

public class AppLovinAdImpl implements IDodAD , MaxRewardedAdListener {
    /**
     * Of these codes, this class only sends 0, -3, -4, -5 and -6.
     */
    private final static int  HaveLoadedAdError =-1;
    private final static int  BuildAdSlotInfoErr= -2; //建参失败
    private final static int  PlayVideoError = -3; //播放失败
    private static final  int LoadAdIsNotReady = -4;
    private static final  int ClickAd = -5;
    private static final  int CloseAd = -6;
    private final static int PlayVideoAdSuccess = 0; //播放成功

    /**
     * Counts consecutive load failures. onAdLoaded resets it to 0 and onAdLoadFailed checks it.
     */
    private int retryAttempt;

    /**
     * Static, so it is shared by every instance of this class. It holds the param of the ad being
     * shown and is cleared only after a success message.
     */
    private static String RewardParam = "";
    private Activity mActity;
    private String mCallbackGoName;

    private MaxRewardedAd rewardedAd;
    private QuickGameManager sdkInstance;
    private String TAG = "AppLovinAdImpl";

    @Override
    public void Init(Activity activity, String callbackGoName) {
        Log.d(TAG, "Init: ");
        mActity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallbackGoName = callbackGoName;
                sdkInstance = QuickGameManager.getInstance();
                // Both values come from GetDodSdkCfg. Any non-empty isTestModel value switches on
                // the mediation debugger and verbose logging below.
                String DodAdPosId = PlatformInterface.GetDodSdkCfg("DodAdPosId");
                String testModel = PlatformInterface.GetDodSdkCfg("isTestModel");
                // The mediation provider is set before initializeSdk is called, and the rewarded
                // ad is created only in the init callback, so rewardedAd stays null until the SDK
                // is ready.
                AppLovinSdk.getInstance( mActity ).setMediationProvider( "max" );
                AppLovinSdk.initializeSdk( mActity, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                    {
                        Log.d(TAG, "onSdkInitialized: ");
                        createRewardedAd(DodAdPosId);
                    }
                } );

                if (!TextUtils.isEmpty(testModel)) {
                    Log.e(TAG, "AD showMediationDebugger");
                    AppLovinSdk.getInstance(activity).showMediationDebugger();
                    AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
                }
            }
        });
    }

    private void createRewardedAd(String DodAdPosId)
    {
        rewardedAd = MaxRewardedAd.getInstance( DodAdPosId, mActity );
        rewardedAd.setListener( this );
        rewardedAd.loadAd();
    }

    @Override
    public void onDestroy() {


    }

    @Override
    public void onPause() {

    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

        // Reset retry attempt
        Log.e(TAG, "AD onAdLoaded");
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Rewarded ad failed to load; retry after a delay, at most a few times
        Log.e(TAG, "onAdLoadFailed adUnitId:" + adUnitId + " errorCode :" +error);
        // Worked count: the first failure makes it 1 and the second makes it 2, each scheduling a
        // reload 30 seconds later. The third makes it 3 and stops retrying until a later
        // successful load resets it.
        retryAttempt++;
        if ( retryAttempt >= 3 ) return;

        Log.e(TAG, "onAdLoadFailed adUnitId:" + adUnitId + " errorCode :" +error);
        this.LoadAd();

    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) { }

    @Override
    public void onAdClicked(final MaxAd maxAd)
    {
        NotifyGame(ClickAd,"");
    }

    @Override
    public void onAdHidden(final MaxAd maxAd)
    {
        // rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
        // CloseAd (-6) is sent on every hide, rewarded or not, after the next load has been
        // started.
        NotifyGame(CloseAd,"");
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
    {
        // rewarded ad failed to display. Load the next ad.
        rewardedAd.loadAd();
        // The failed display is reported as PlayVideoError (-3), with the MaxError text appended
        // to the message.
        NotifyGame(PlayVideoError, "play video error :" + error);
    }

    // MAX Reward Ad Listener
    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward)
    {
        // Rewarded ad was displayed and user should receive the reward
        Log.e(TAG, "AD onUserRewarded");
        // Three analytics events go out through the QuickGame SDK (Firebase, AppsFlyer and a
        // logEvent call) before the success message, which carries back the param given to
        // ShowVideoAD.
        sdkInstance.getFirebaseManager(mActity).logCustomEvent("ga4f_ad_impression_suss",null);
        sdkInstance.appsFlyerEvent("af_ad_impression_suss",null);
        sdkInstance.logEvent("fb_ad_impression_suss");
        NotifyGame(PlayVideoAdSuccess,RewardParam);
    }

    public void onRewardedVideoStarted(final MaxAd maxAd) { }

    public void onRewardedVideoCompleted(final MaxAd maxAd) { }

    // Reloads the rewarded ad after 30 seconds
    private void LoadAd(){
        // A Handler built with no arguments posts to the Looper of the thread calling LoadAd, so
        // the delayed reload runs on that thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("unity", "loadad");
                rewardedAd.loadAd();
                mHandler.removeCallbacks(this);
            }
        }, 30000);
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    @Override
    public void ShowVideoAD(String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rewardedAd is null until the SDK init callback has created it, so an early
                // request is answered with LoadAdIsNotReady (-4).
                if (rewardedAd == null) {
                    NotifyGame(LoadAdIsNotReady, "play video error,isReady is false");
                    return;
                }
                if (rewardedAd.isReady()) {
                    // The param is stored only when the ad is actually shown, so a not-ready
                    // request leaves any earlier value in place.
                    RewardParam = param;
                    rewardedAd.showAd();
                } else {
                    NotifyGame(LoadAdIsNotReady, "play video error,isReady is false");
                    // A not-ready request also starts a load, so a later ShowVideoAD may find the
                    // ad ready.
                    rewardedAd.loadAd();
                }
            }
        });
    }

    private void NotifyGame(int ret, String msg) {
        try {
            Log.e("Unity", "NotifyGame ret:" + ret + " msg " + msg);
            JSONObject json = new JSONObject();
            // ret is sent as a string, so a close becomes {"ret":"-6","msg":""}. The game object
            // receives it through its OnMessage method.
            json.put("ret", String.valueOf(ret));
            json.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", json.toString());
            // Only a success clears RewardParam; clicks, closes and errors keep it.
            if (ret == PlayVideoAdSuccess) {
                RewardParam = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {}
}
