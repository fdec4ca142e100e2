// Stands in for the Meizu ad SDK's RewardVideoAdListener: what a rewarded video reports.
package com.meizu.ads.rewardvideo;

public interface RewardVideoAdListener {
    void onNoAd(int errCode, String errMsg);

    void onAdError(int errCode, String errMsg);

    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdClosed(boolean rewardVerify);
}
