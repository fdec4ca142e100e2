// Stands in for the 360 Torch ad SDK's TorchRewardVideoAd: a loaded video that plays once to its end.
package com.ak.torch.core.ad.reward;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardListener;

public class TorchRewardVideoAd {
    private boolean ready = true;
    private TorchAdRewardListener listener;

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(TorchAdRewardListener listener) {
        this.listener = listener;
    }

    /** Shown, complete, rewarded, closed; nothing without a live activity. */
    public void show(Activity activity) {
        if (!ready || listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        ready = false;
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdClose();
    }
}
