// Stands in for AppLovin MAX's MaxRewardedAd: loads a rewarded ad for one ad unit and plays it, once,
// to its end.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Makes a new ad on every call, while AppLovin MAX hands back one shared instance per ad
        // unit id.
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Fails before AppLovinSdk.initializeSdk or without an ad unit id. */
    public void loadAd() {
        if (!AppLovinSdk.isInitialized() || TextUtils.isEmpty(adUnitId)) {
            ready = false;
            listener.onAdLoadFailed(adUnitId, new MaxError(1, "sdk not initialised or no ad unit id"));
            return;
        }
        ready = true;
        // Reports the ad loaded at once, inside loadAd, while AppLovin MAX loads over the network
        // and calls back later.
        listener.onAdLoaded(new MaxAd(adUnitId));
    }

    public boolean isReady() {
        return ready;
    }

    /** Displayed, rewarded, hidden. */
    public void showAd() {
        MaxAd ad = new MaxAd(adUnitId);
        if (!ready || activity.isFinishing()) {
            listener.onAdDisplayFailed(ad, new MaxError(2, "no loaded ad or no live activity"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward());
        listener.onAdHidden(ad);
    }
}
