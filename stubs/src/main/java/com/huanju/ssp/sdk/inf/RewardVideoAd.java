// Stands in for the huanju (Nubia) ad SDK's RewardVideoAd: a rewarded video that reports through the
// Pangle listener types.
package com.huanju.ssp.sdk.inf;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAd extends TTRewardVideoAd {
    final String posId;
    String userId = "";
    int orientation;

    RewardVideoAd(String posId) {
        this.posId = posId;
    }

    public void setmRewardName(String name) { rewardName = name; }

    public void setmRewardAmount(int amount) { rewardAmount = amount; }

    public void setmUserID(String userId) { this.userId = userId; }

    public void setmOrientation(int orientation) { this.orientation = orientation; }

    public boolean isVideoReady() {
        return ready;
    }

    void loaded() {
        ready = true;
    }
}
