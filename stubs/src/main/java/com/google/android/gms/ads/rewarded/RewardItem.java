// Stand-in for Google Mobile Ads' RewardItem: the reward an ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
