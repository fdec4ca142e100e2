// Stands in for the 360 Torch ad SDK's TorchAdRewardLoaderListener: what loading a rewarded video reports.
package com.ak.torch.core.services.adplaforms.listener;

public interface TorchAdRewardLoaderListener<T> {
    void onAdLoadSuccess(T ad);

    void onAdLoadFailed(int code, String msg);

    void onAdCached(T ad);

    void onAdCachedFailed(int code, String msg);
}
