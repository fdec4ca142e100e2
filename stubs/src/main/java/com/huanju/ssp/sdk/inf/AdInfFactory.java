// Stands in for the huanju (Nubia) ad SDK's AdInfFactory: attach the app, make rewarded-video ads and
// request them (getAdManager answers the requests).
package com.huanju.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class AdInfFactory {
    private static final AdInfFactory sInstance = new AdInfFactory();
    private String appId = "";

    public static AdInfFactory getInstance() {
        return sInstance;
    }

    public void attach(Context context, String appId, boolean debug) {
        this.appId = appId;
    }

    public AdInfFactory getAdManager() {
        return this;
    }

    // This stand-in has no separate utilities.
    public void getAdUtils() {
    }

    public RewardVideoAd createRewardVideoAd(Activity activity, String posId) {
        return new RewardVideoAd(posId);
    }

    /** Fails without the attached app id or the ad's position id. */
    public void reqRewardVideoAd(RewardVideoAd ad, int orientation, TTAdNative.RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(ad.posId)) {
            listener.onError(1, "no app id or position id");
            return;
        }
        ad.loaded();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
    }
}
