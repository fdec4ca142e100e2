// Stands in for the 4399 ad union SDK's OnAuRewardVideoAdListener: what a rewarded video reports.
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String message);

    void onVideoAdShow();

    void onVideoAdClosed();

    void onVideoAdClicked();

    void onVideoAdComplete();
}
