// Stands in for the vivo ad SDK's VideoAdListener: what a rewarded video reports.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdFailed(String msg);

    void onAdLoad();

    void onVideoError(String msg);

    void onVideoCompletion();

    void onVideoStart();

    void onVideoClose(int playTime);

    void onVideoCloseAfterComplete();

    void onNetError(String msg);

    void onFrequency();

    void onRequestLimit();
}
