// Stands in for the vivo ad SDK's VivoVideoAd: loads one rewarded video and plays it to its end.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoVideoAd {
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private boolean loaded;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /** Fails without the media id given to VivoAdManager or the position id. */
    public void loadAd() {
        if (TextUtils.isEmpty(VivoAdManager.getInstance().getMediaId()) || TextUtils.isEmpty(params.posId)) {
            listener.onAdFailed("no media id or position id");
            return;
        }
        loaded = true;
        listener.onAdLoad();
    }

    public void showAd(Activity activity) {
        if (!loaded || activity == null || activity.isFinishing()) {
            listener.onVideoError("no loaded ad or no live activity");
            return;
        }
        // Calls start, completion and close-after-complete at once with nothing played, unlike the
        // real SDK, which shows a video.
        loaded = false;
        listener.onVideoStart();
        listener.onVideoCompletion();
        listener.onVideoCloseAfterComplete();
    }
}
