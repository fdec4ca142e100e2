// Stands in for the 360 Torch ad SDK's TorchAdRewardListener: what a shown rewarded video reports.
package com.ak.torch.core.services.adplaforms.listener;

public interface TorchAdRewardListener {
    void onVideoComplete();

    void onReward();

    void onAdClick();

    void onAdClose();

    void onAdShow();
}
