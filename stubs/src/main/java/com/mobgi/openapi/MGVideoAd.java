// Stands in for the mobgi (JinLi) ad SDK's MGVideoAd: loads a rewarded video for one position id and
// plays it, once, to its end.
package com.mobgi.openapi;

import android.app.Activity;
import android.text.TextUtils;

import com.mobgi.MobGiAdSDK;

public class MGVideoAd {
    private final Activity activity;
    private final String posId;
    private final VideoCallback callback;
    private boolean valid;

    public interface VideoCallback {
        void onLoaded();

        void onLoadedFailed(int errorCode, String msg);

        void onPlay();

        void onPlayFailed(int errCode, String msg);

        void onClose();

        void onReward(boolean reward);

        void onClick();
    }

    MGVideoAd(Activity activity, String posId, VideoCallback callback) {
        this.activity = activity;
        this.posId = posId;
        this.callback = callback;
    }

    /** Fails before MobGiAdSDK.init with an app key, or without a position id. */
    public void load() {
        if (!MobGiAdSDK.isInitialized() || TextUtils.isEmpty(posId)) {
            callback.onLoadedFailed(1, "sdk not initialised or no position id");
            return;
        }
        valid = true;
        callback.onLoaded();
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        if (!valid || activity.isFinishing()) {
            callback.onPlayFailed(2, "no loaded ad or no live activity");
            return;
        }
        valid = false;
        callback.onPlay();
        callback.onReward(true);
        callback.onClose();
    }

    public void release() {
        valid = false;
    }
}
