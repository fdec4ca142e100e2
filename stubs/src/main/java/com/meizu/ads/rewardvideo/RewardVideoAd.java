// Stands in for the Meizu ad SDK's RewardVideoAd: loads a rewarded video for one position id and plays
// it, once, to its end (closed with the reward verified).
package com.meizu.ads.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

public class RewardVideoAd {
    private final Activity activity;
    private final String posId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Activity activity, String posId, RewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAd(1, "no position id");
            return;
        }
        ready = true;
        listener.onAdLoaded();
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready || activity.isFinishing()) {
            listener.onAdError(2, "no loaded ad or no live activity");
            return;
        }
        ready = false;
        listener.onAdShow();
        listener.onAdClosed(true);
    }
}
