// Stands in for the 4399 ad union SDK's AdUnionRewardVideo: loads a rewarded video for one position id
// as soon as it is made, plays it to its end and loads the next.
package com.mob4399.adunion;

import android.app.Activity;
import android.text.TextUtils;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo {
    private final Activity activity;
    private final String posId;
    private final OnAuRewardVideoAdListener listener;
    private boolean ready;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        load();
    }

    private void load() {
        if (TextUtils.isEmpty(posId)) {
            listener.onVideoAdFailed("no position id");
            return;
        }
        ready = true;
        listener.onVideoAdLoaded();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready || activity.isFinishing()) {
            listener.onVideoAdFailed("no loaded ad or no live activity");
            return;
        }
        ready = false;
        listener.onVideoAdShow();
        listener.onVideoAdComplete();
        listener.onVideoAdClosed();
        load();
    }
}
