// Stands in for the Xiaomi mimo ad SDK's MMAdRewardVideo: loads rewarded videos for one tag id.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo {
    private final String tagId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /** Fails before MiMoNewSdk.init has succeeded or without a tag id. */
    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (!MiMoNewSdk.isInitialized() || TextUtils.isEmpty(tagId)) {
            listener.onRewardVideoAdLoadError(new MMAdError(1, "sdk not initialised or no tag id"));
            return;
        }
        // Calls back at once with no network request in this stub, unlike the real SDK's
        // asynchronous load.
        listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
    }
}
