// Stands in for the 360 Torch ad SDK's TorchAd: init with the app key, then loaders of rewarded videos.
package com.ak.torch.shell;

import android.content.Context;
import android.text.TextUtils;

import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;

/**
 * Keeps the app key from the last initSdk in a static field, and each loader checks it when
 * loadAds runs, not when the loader is made.
 */
public class TorchAd {
    private static String sAppKey = "";
    private final String appKey;

    private TorchAd(String appKey) {
        this.appKey = appKey;
    }

    public static class Builder {
        private final String appKey;
        private boolean debug;

        public Builder(Context context, String appKey) {
            this.appKey = appKey;
        }

        public Builder isDebugModel(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The context and the debug flag are dropped.
         */
        public TorchAd build() {
            return new TorchAd(appKey);
        }
    }

    public static void initSdk(TorchAd config) {
        sAppKey = config.appKey;
    }

    public static RewardVideoAdLoader getRewardVideoAdLoader(TorchAdSpace space,
            TorchAdRewardLoaderListener<TorchRewardVideoAd> listener) {
        return new RewardVideoAdLoader(space, listener);
    }

    public static class RewardVideoAdLoader {
        private final TorchAdSpace space;
        private final TorchAdRewardLoaderListener<TorchRewardVideoAd> listener;

        RewardVideoAdLoader(TorchAdSpace space, TorchAdRewardLoaderListener<TorchRewardVideoAd> listener) {
            this.space = space;
            this.listener = listener;
        }

        /** Fails without the app key given to initSdk or the space id. */
        public void loadAds() {
            if (TextUtils.isEmpty(sAppKey) || TextUtils.isEmpty(space.getSpaceId())) {
                listener.onAdLoadFailed(1, "no app key or space id");
                return;
            }
            TorchRewardVideoAd ad = new TorchRewardVideoAd();
            listener.onAdLoadSuccess(ad);
            listener.onAdCached(ad);
        }
    }
}
