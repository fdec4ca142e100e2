/*
 * Shows rewarded interstitial ads through the tradplus SDK and reports rewards to the game. Init
 * runs on the UI thread. It reads the app and unit IDs from metadata, initialises the SDK, creates
 * the interstitial and wires up its listeners. The SDK's can-load signal and each dismissal
 * trigger a new load, and failed load rounds retry after 30 seconds until the failure count
 * reaches three. ShowVideoAD stores the game's param in RewardParam and either shows a ready ad or
 * starts a load. The reward callback sends that param back to the game with ret 0. Lifecycle calls
 * are forwarded once the interstitial exists.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;

import org.json.JSONObject;

public class TradplusAdImpl implements IDodAD {

    private TradPlusInterstitialExt mTradPlusInterstitial;
    private Activity mActity;

    private static final int PlayVideoError = -3;
    private  String mCallbackGoName;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int HaveLoadedAdError = -1;
    private static final int PlayVideoAdSuccess = 0 ;
    /**
     * Static, so it is shared by every instance. ShowVideoAD sets it, the success message echoes
     * it as msg, and NotifyGame resets it to "" after sending.
     */
    private static String RewardParam = "";
    /**
     * Counts failed load rounds. Only a reward resets it to 0; once it reaches 3, no further
     * delayed retry is scheduled.
     */
    private static int loadErrorCount = 0;

    /**
     * Schedules a single load 30000 ms (30 s) later on a Handler bound to the calling thread's
     * looper; the load-status listener calls it after a failed round.
     */
    private  void LoadAd(){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("unity", "loadad  ");
                mTradPlusInterstitial.load();
                mHandler.removeCallbacks(this);
            }
        }, 30000);
    }

    private void NotifyGame(int ret, String msg) {
        //传递json {ret:int,msg:"string"}
        try {
            Log.e("Unity", "NotifyGame ret:" + ret + " msg " + msg);
            JSONObject object = new JSONObject();
            object.put("ret", String.valueOf(ret));
            object.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", object.toString());
            // Because it is cleared after sending, a later reward that follows no new ShowVideoAD
            // carries an empty msg.
            RewardParam= "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void Init(Activity activity, String goName) {
        mActity = activity ;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback name is assigned inside the runnable rather than before posting, so
                // it stays null until this runs.
                mCallbackGoName = goName;
                Bundle bundle = PlatformConfig.GetMetaData();
                String tradplusID = PlatformInterface.readMetaString(bundle, "DodAdTradplusID");
                String tradAppId = PlatformInterface.readMetaString(bundle, "DodAdTradplusAppId");
                TradPlus.invoker().initSDK(mActity, tradAppId);

                // Only the placeholder test unit ID switches the SDK into test-device mode.
                if(tradplusID.equals("YOUR_TRADPLUS_TEST_UNIT_ID")){
                    TestDeviceUtil.getInstance().setNeedTestDevice(true);//测试模式
                }
                mTradPlusInterstitial = new TradPlusInterstitialExt(mActity,
                        tradplusID);

                // The SDK calls canLoad when it is ready to accept a request; that is what issues
                // the first load.
                mTradPlusInterstitial.setCanLoadListener(new CanLoadListener() {
                    @Override
                    public void canLoad() {
                        //请求广告
                        mTradPlusInterstitial.load();

                    }
                });

                mTradPlusInterstitial.loadConfig();
                mTradPlusInterstitial.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoad(TradPlusInterstitial ad) {

                    }

                    @Override
                    public void onInterstitialLoaded(TradPlusInterstitial ad) {

                    }

                    @Override
                    public void onInterstitialFailed(TradPlusInterstitial ad, TradPlusErrorCode tradPlusErrorCode) {

                    }

                    @Override
                    public void onInterstitialShown(TradPlusInterstitial ad) {

                    }

                    @Override
                    public void onInterstitialClicked(TradPlusInterstitial ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(TradPlusInterstitial ad) {
                        // Each dismissal starts loading the next ad, so that one can be ready for
                        // the next ShowVideoAD.
                        mTradPlusInterstitial.load();

                    }

                    @Override
                    public void onInterstitialRewarded(TradPlusInterstitial ad, String name, int number) {
                        Log.e("TradplusAdImpl", "onInterstitialRewarded   播放完成，可以领取奖励");
                        // A reward resets the failure counter and reports success, with the stored
                        // request param as msg.
                        loadErrorCount = 0;
                        NotifyGame(PlayVideoAdSuccess,RewardParam);
                    }
                });

                mTradPlusInterstitial.setOnAllInterstatitialLoadedStatusListener(new OnAllInterstatitialLoadedStatusListener() {
                    @Override
                    public void onLoadStatus(boolean isLoadedSuccess, String adType) {
                        Log.e("unity", "OnAllInterstatitialLoadedStatusListener loadErrorCount:"+loadErrorCount +"  isLoadedSuccess:"+isLoadedSuccess);
                        // Trace of three failed rounds in a row: the count goes 1 (retry in 30 s),
                        // then 2 (retry), then 3 (stop). A successful round leaves the count as it
                        // is.
                        if (!isLoadedSuccess) {
                            loadErrorCount++;
                            if (loadErrorCount >= 3) {
                                return;
                            }
                            LoadAd();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        // The interstitial is created inside Init's posted runnable, so lifecycle calls that
        // arrive before it runs are skipped.
        if(mTradPlusInterstitial != null){
            mTradPlusInterstitial.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mTradPlusInterstitial != null){
            mTradPlusInterstitial.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if(mTradPlusInterstitial != null) mTradPlusInterstitial.destroy();
    }

    @Override
    public void ShowVideoAD(final String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardParam = param;
                Log.e("ShowVideoAD", "param:"+param);

                // If no ad is ready, the call only starts a load. Nothing is shown for this
                // request and no message is sent.
                if (mTradPlusInterstitial.isReady()) {
                    mTradPlusInterstitial.show();
                } else {
                    mTradPlusInterstitial.load();
                }
            }
        });
    }

    @Override
    public void LoadAdReadyEvent(String id) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the game's ready confirmation to the SDK; id is not used, and any
                // exception is only printed.
                if(mTradPlusInterstitial != null) {
                    try {
                        mTradPlusInterstitial.confirmUWSAd();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
