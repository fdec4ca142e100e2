/*
 * Loads and shows one rewarded video at a time through the Google Mobile Ads SDK, with AppLovin
 * mediation extras, and reports each paid impression to Adjust and Firebase. init starts the
 * Mobile Ads SDK and calls rewardVideoLoad once that finishes. A successful load stores the ad in
 * mRewardedAd, and playAdVideo shows it only if the session has a token. Closing the ad or failing
 * to show it clears mRewardedAd and starts the next load, and a failed load retries after five
 * seconds, so after init the class keeps trying to hold one ready ad. All state is static and
 * shared, and every outcome goes to the single listener set through SetAdVideoListener.
 */
package com.lanvarel.muuadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Admob rewarded video integration with Adjust and Firebase revenue reporting.
 */
public class MuuAdSDK {
    private static final String TAG = "MuuAdSDK";

    //当前版本号
    private static final String AD_SDK_VERSION = "10320260803";
    /**
     * Failure codes this class passes to videoShowFailed for cases it detects itself, next to the
     * error codes the ad SDK supplies.
     */
    private static final int AD_NOT_READY = -1002;
    private static final int USER_NOT_LOGIN = -1003;
    private static final int AD_INIT_FAILED = -1004;
    // 激励广告
    private static RewardedAd mRewardedAd;
    private static MaxRewardedAd mMaxRewardedAd;
    /**
     * Retry timer for failed loads. It is created on the first failure and restarted on each later
     * one, so only one instance is ever built.
     */
    private static CountDownTimer countDownTimer;
    private static CountDownTimer maxCountDownTimer;

    /**
     * Single receiver of every load, show, close and reward callback. It may be null, in which
     * case events are only logged, and each log line records whether it was null.
     */
    private static MuuVideoListener videoListener;
    /**
     * Assigned inside each paid event from the load context rather than at init, so it stays null
     * until the first paid impression.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Private so the class is used only through its static methods.
     */
    private MuuAdSDK() {
    }

    public static void TestLaunch(Activity activity) {
    }

    public static void appStartUp(Application app) {
    }

    /**
     * The first rewarded ad is requested only from the completion callback, so no load starts
     * before initialization finishes. The Activity captured here is reused by that load and by
     * every reload chained from it.
     */
    public static void init(Activity activity) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                //激励广告加载
                rewardVideoLoad(activity);
            }
        });
    }

    /**
     * 播放激励广告
     */
    public static void playAdVideo(Activity activity) {
        // A missing or empty token stops playback before the ad is checked, so USER_NOT_LOGIN is
        // reported even when an ad is loaded.
        if (TextUtils.isEmpty(SdkSession.getInstance().getToken())) {
            FileUtil.saveLogToDevice(activity, "Muu_Ad_未登录:" + (videoListener == null));
            LogUtil.debugLog(TAG, "USER_NOT_LOGIN");
            if (videoListener != null) {
                videoListener.videoShowFailed(USER_NOT_LOGIN, "Please login first");
            }
            return;
        }
        // A null mRewardedAd means no load has succeeded since the last show or failure, so the
        // else branch reports AD_NOT_READY at once instead of waiting.
        if (mRewardedAd != null) {
            // The content callback is set again on each call before show, replacing any earlier
            // one, so its closures capture this call's Activity.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Pairs with the resetMetrics call made before show; the failure path repeats
                    // it so that both exits run it.
                    ScreenUtil.modifyDensity(activity.getApplication(), activity);
                    FileUtil.saveLogToDevice(activity, "Muu_Ad_广告关闭:" + (videoListener == null));
                    LogUtil.debugLog(TAG, "onAdDismissedFullScreenContent:" + (videoListener == null));
                    if (videoListener != null) {
                        videoListener.videoClosed();
                    }
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mRewardedAd = null;
                    // 视频广告加载
                    rewardVideoLoad(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Like the dismiss path, clears mRewardedAd and loads the next ad, so the
                    // failed ad is not offered again.
                    ScreenUtil.modifyDensity(activity.getApplication(), activity);
                    FileUtil.saveLogToDevice(activity, "Muu_Ad_播放失败:" + (videoListener == null));
                    LogUtil.debugLog(TAG, "onAdFailedToShowFullScreenContent:" + (videoListener == null) + "__" + adError.getCode() + "__" + adError.getMessage());
                    if (videoListener != null) {
                        videoListener.videoShowFailed(adError.getCode(), adError.getMessage());
                    }
                    mRewardedAd = null;
                    rewardVideoLoad(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Only notifies the listener; mRewardedAd stays set until the ad is dismissed
                    // or fails to show.
                    FileUtil.saveLogToDevice(activity, "Muu_Ad_播放成功:" + (videoListener == null));
                    LogUtil.debugLog(TAG, "onAdShowedFullScreenContent:" + (videoListener == null));
                    if (videoListener != null) {
                        videoListener.videoShowed();
                    }
                }
            });

            // Called after the callback is attached and just before show; the matching
            // modifyDensity calls are in the dismiss and failure callbacks.
            ScreenUtil.resetMetrics(activity.getApplication(), activity);

            // The reward listener is separate from the content callback: the server report and
            // videoEarnedReward fire here when the SDK grants the reward, while videoClosed fires
            // later, on dismissal.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Reports the view, keyed by the manifest ad unit ID. The result only reaches
                    // the debug log, and videoEarnedReward is called right after the request is
                    // issued, without waiting for it.
                    UserRequestApi.upVideoInfo(getKey(activity), new IRequestListener<Map<String, String>>() {
                        @Override
                        public void success(Map<String, String> data) {
                            LogUtil.debugLog(TAG, "upVideoInfo:sucess");
                        }

                        @Override
                        public void failed(int code, String msg) {
                            LogUtil.debugLog(TAG, "upVideoInfo:failed");
                        }
                    });
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // Handle the reward.
                    LogUtil.debugLog(TAG, "onUserEarnedReward:" + (videoListener == null) + "___" + rewardAmount + "___" + rewardType);
                    FileUtil.saveLogToDevice(activity, "Muu_Ad_广告获取奖励:" + (videoListener == null));
                    if (videoListener != null) {
                        videoListener.videoEarnedReward(rewardAmount, rewardType);
                    }
                }
            });
        } else {
            FileUtil.saveLogToDevice(activity, "Muu_Ad_广告未准备:" + (videoListener == null));
            LogUtil.debugLog(TAG, "AD_NOT_READY");
            if (videoListener != null) {
                videoListener.videoShowFailed(AD_NOT_READY, "The rewarded ad wasn't ready yet.");
            }
        }
    }

    /**
     * 从清单 meta-data 读取 Admob 广告单元 ID
     */
    private static String getKey(Context c) {
        ApplicationInfo ai = null;
        try {
            ai = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (ai != null && ai.metaData != null) {
            // Returns null if the package lookup fails or there is no meta-data. If meta-data
            // exists but lacks the key, String.valueOf on the null Object yields the text "null".
            return String.valueOf(ai.metaData.get("Mg_Ad_Unit_Id"));
        }
        return null;
    }

    /**
     * Same manifest lookup as getKey for the Ad_AppLovin_SDK_Key entry, with the same null and
     * "null" results.
     */
    private static String getAppLovinKey(Context c) {
        ApplicationInfo ai = null;
        try {
            ai = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (ai != null && ai.metaData != null) {
            return String.valueOf(ai.metaData.get("Ad_AppLovin_SDK_Key"));
        }
        return null;
    }

    /**
     * Same manifest lookup as getKey for the Mg_Applovin_Unit_Id entry, with the same null and
     * "null" results.
     */
    private static String getApplovinUnit(Context c) {
        ApplicationInfo ai = null;
        try {
            ai = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (ai != null && ai.metaData != null) {
            return String.valueOf(ai.metaData.get("Mg_Applovin_Unit_Id"));
        }
        return null;
    }

    /**
     * 视频广告设置回调
     *
     * @param listener
     */
    public static void SetAdVideoListener(MuuVideoListener listener) {
        // Replaces any earlier listener, and null silences callbacks. Callbacks read the field
        // when they fire, so a listener set after init still receives later load results.
        videoListener = listener;
    }

    /**
     * 激励视频广告加载
     *
     * @param context
     */
    private static void rewardVideoLoad(final Activity context) {
        AppLovinPrivacySettings.setHasUserConsent(true);
        // Asks the AppLovin mediation adapter to mute audio; the bundle reaches it only through
        // addNetworkExtrasBundle, keyed by the adapter class.
        Bundle extras =
                new AppLovinExtras.Builder()
                        .setMuteAudio(true)
                        .build();

        AdRequest adRequest = new AdRequest.Builder()
                // Pass the mediation adapter class and extras bundle.
                .addNetworkExtrasBundle(ApplovinAdapter.class, extras)
                .build();
        // The unit ID is read from the manifest again on every load, including timer retries.
        String key = getKey(context);
        LogUtil.debugLog(TAG, "Admob_Unit_id:" + key + "___version:" + AD_SDK_VERSION);
        RewardedAd.load(context, key,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        FileUtil.saveLogToDevice(context, "Muu_Ad_加载失败:" + (videoListener == null));
                        LogUtil.debugLog(TAG, "onAdFailedToLoad:" + (videoListener == null) + "___" + loadAdError.getMessage());
                        // Handle the error.
                        if (videoListener != null) {
                            videoListener.videoLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
                        }
                        // Cleared so that playAdVideo reports AD_NOT_READY until a later load
                        // succeeds.
                        mRewardedAd = null;
                        // 5 秒后重新加载
                        if (countDownTimer == null) {
                            // Built with the context of the first failed load. Later failures call
                            // start on the same instance, so retries keep using that first
                            // Activity. For example, a failure at t=0 reloads at t=5s.
                            countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // Only onFinish acts; the one-second ticks are ignored.
                                    rewardVideoLoad(context);
                                }
                            };
                        }
                        countDownTimer.start();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        LogUtil.debugLog(TAG, "onAdLoaded:" + (videoListener == null));
                        FileUtil.saveLogToDevice(context, "Muu_Ad_加载成功:" + (videoListener == null));
                        if (videoListener != null) {
                            videoListener.videoLoadSuccess();
                        }
                        // Ad successfully loaded.
                        mRewardedAd = rewardedAd;
                        // Attached once per loaded ad. When it fires, it reads the static
                        // mRewardedAd for the response info and unit ID, not the rewardedAd
                        // parameter.
                        mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                ResponseInfo responseInfo = mRewardedAd.getResponseInfo();
                                // Values arrive in micros, so 2500 micros become 0.0025 in the
                                // ad's own currency.
                                double revenue = adValue.getValueMicros() / 1000000.0;
                                String currencyCode = adValue.getCurrencyCode();
                                LogUtil.debugLog(TAG, "onPaidEvent:"+revenue+"___"+currencyCode);
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                adRevenue.setRevenue(revenue, currencyCode);
                                // The network name is added only when a loaded adapter response
                                // exists; otherwise Adjust gets the revenue and unit without a
                                // network.
                                AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                                if(loadedAdapterResponseInfo!=null) {
                                    LogUtil.debugLog(TAG, "onPaidEvent_network:" + loadedAdapterResponseInfo.getAdSourceName());
                                    adRevenue.setAdRevenueNetwork(loadedAdapterResponseInfo.getAdSourceName());
                                }
                                adRevenue.setAdRevenueUnit(mRewardedAd.getAdUnitId());
                                Adjust.trackAdRevenue(adRevenue);
                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                Bundle bundle = new Bundle();
                                bundle.putString("ad_platform", "admob");
                                // Same micros conversion as above. The Firebase bundle always
                                // carries the currency string USD, while Adjust received adValue's
                                // own currency code.
                                double valueUsd = adValue.getValueMicros() / 1000000.0;
                                bundle.putDouble("value", valueUsd);
                                bundle.putString("currency", "USD");
                                if(loadedAdapterResponseInfo!=null) {
                                    bundle.putString("ad_source", loadedAdapterResponseInfo.getAdSourceName());
                                }
                                // Maps the precision constant to a name for the event bundle; any
                                // other value is sent as Invalid.
                                int precision = adValue.getPrecisionType();
                                String precisionStr;
                                switch (precision) {
                                    case AdValue.PrecisionType.UNKNOWN:
                                        precisionStr = "UNKNOWN";
                                        break;
                                    case AdValue.PrecisionType.ESTIMATED:
                                        precisionStr = "ESTIMATED";
                                        break;
                                    case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                                        precisionStr = "PUBLISHER_PROVIDED";
                                        break;
                                    case AdValue.PrecisionType.PRECISE:
                                        precisionStr = "PRECISE";
                                        break;
                                    default:
                                        precisionStr = "Invalid";
                                        break;
                                }
                                bundle.putString("precisionType", precisionStr);
                                // The same bundle is logged under two event names.
                                mFirebaseAnalytics.logEvent("ad_impression", bundle);
                                mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);
                                // Four running totals kept in shared preferences, each defaulting
                                // to 0 and each tied to one threshold: 0.01, 0.02, 0.5 and 1.0.
                                float cachedTotal_001 = SpUtil.getFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_001, 0.0f);
                                float cachedTotal_002 = SpUtil.getFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_002, 0.0f);
                                float cachedTotal_050 = SpUtil.getFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_050, 0.0f);
                                float cachedTotal_100 = SpUtil.getFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_100, 0.0f);

                                // 累计收益达到阈值时上报并清零，否则保存累计值
                                final float totalRevenue_001 = (float) (cachedTotal_001 + valueUsd);
                                final float totalRevenue_002 = (float) (cachedTotal_002 + valueUsd);
                                final float totalRevenue_050 = (float) (cachedTotal_050 + valueUsd);
                                final float totalRevenue_100 = (float) (cachedTotal_100 + valueUsd);
                                LogUtil.debugLog("Roas_value:"+cachedTotal_001+"_"+cachedTotal_002+"_"+cachedTotal_050+"_"+cachedTotal_100+"=>"+valueUsd);
                                // Each total is checked on its own. With 0.004 cached and an
                                // impression worth 0.007, total_001 is about 0.011, so the event
                                // is logged with that whole sum and the cache is reset to 0.
                                // total_100 stays below 1.0 and is stored as about 0.011.
                                if (totalRevenue_001 >= 0.01f) {
                                    Bundle totalBundle = new Bundle();
                                    totalBundle.putDouble("value", totalRevenue_001);
                                    totalBundle.putString("currency", "USD");
                                    mFirebaseAnalytics.logEvent(MuuConsts.EVENT_Total_Ads_Revenue_001,
                                            totalBundle);
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_001, 0f);
                                } else {
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_001, totalRevenue_001);
                                }

                                if (totalRevenue_002 >= 0.02f) {
                                    Bundle totalBundle = new Bundle();
                                    totalBundle.putDouble("value",totalRevenue_002);
                                    totalBundle.putString("currency", "USD");
                                    mFirebaseAnalytics.logEvent(MuuConsts.EVENT_Total_Ads_Revenue_002,
                                            totalBundle);
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_002, 0f);
                                } else {
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_002, totalRevenue_002);
                                }

                                // The 0.5 and 1.0 totals follow the same report-and-reset rule, so
                                // one impression worth at least 1.0 triggers all four events.
                                if (totalRevenue_050 >= 0.5) {
                                    Bundle totalBundle = new Bundle();
                                    totalBundle.putDouble("value", totalRevenue_050);
                                    totalBundle.putString("currency", "USD");
                                    mFirebaseAnalytics.logEvent(MuuConsts.EVENT_Total_Ads_Revenue_050,
                                            totalBundle);
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_050, 0f);
                                } else {
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_050, totalRevenue_050);
                                }

                                if (totalRevenue_100 >= 1.0) {
                                    Bundle totalBundle = new Bundle();
                                    totalBundle.putDouble("value", totalRevenue_100 );
                                    totalBundle.putString("currency", "USD");
                                    mFirebaseAnalytics.logEvent(MuuConsts.EVENT_Total_Ads_Revenue_100,
                                            totalBundle);
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_100, 0f);
                                } else {
                                    SpUtil.putFloat(MuuInstance.getInstance().getApp(), MuuConsts.SP_TaichiTroasCache_100, totalRevenue_100);
                                }
                            }
                        });
                    }
                });
    }
}
