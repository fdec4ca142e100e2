// Stands in for the Pangle (TT) ad SDK's TTRewardVideoAd: a loaded video that plays once to its end.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    protected String rewardName = "";
    protected int rewardAmount;
    protected boolean ready;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the video through: shown, complete, reward, closed. An ad not loaded, already shown or
     * given no live activity reports a video error.
     */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!ready || activity == null || activity.isFinishing()) {
            listener.onVideoError();
            return;
        }
        ready = false;
        // Here the four callbacks fire at once on the calling thread, before this method returns;
        // the Pangle SDK opens a video screen and reports as it plays.
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, rewardAmount, rewardName);
        listener.onAdClose();
    }
}
