// Stands in for the OPPO (heytap) ad SDK's RewardVideoAd: loads a rewarded video for one position id
// and plays it, once, to its end in the activity it was made with.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private final Context context;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Fails before MobAdManager.init with an app id, or without a position id. */
    public void loadAd(RewardVideoAdParams params) {
        if (!MobAdManager.getInstance().isInitialized() || TextUtils.isEmpty(posId)) {
            listener.onAdFailed(1, "sdk not initialised or no position id");
            return;
        }
        ready = true;
        listener.onAdSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            listener.onVideoPlayError("no loaded ad or no live activity");
            return;
        }
        ready = false;
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
        listener.onVideoPlayClose(0);
    }

    public void destroyAd() {
        ready = false;
    }
}
