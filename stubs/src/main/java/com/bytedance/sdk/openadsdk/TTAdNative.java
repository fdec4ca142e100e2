// Stands in for the Pangle (TT) ad SDK's TTAdNative: loads a rewarded video for an AdSlot.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Fails without an app id from TTAdSdk.init or without the slot's code id. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TTAdSdk.sConfig == null || TextUtils.isEmpty(TTAdSdk.sConfig.appId)) {
            listener.onError(1, "no app id");
            return;
        }
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(2, "no code id");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        ad.rewardName = slot.rewardName;
        ad.rewardAmount = slot.rewardAmount;
        ad.ready = true;
        // Calls back at once, inside the load call, while Pangle loads over the network and calls
        // back later.
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
    }
}
