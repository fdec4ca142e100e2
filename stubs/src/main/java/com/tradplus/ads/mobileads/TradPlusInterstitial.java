// Stands in for the TradPlus ad SDK's TradPlusInterstitial: the ad type its listener reports on.
package com.tradplus.ads.mobileads;

public class TradPlusInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoad(TradPlusInterstitial ad);

        void onInterstitialLoaded(TradPlusInterstitial ad);

        void onInterstitialFailed(TradPlusInterstitial ad, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial ad);

        void onInterstitialClicked(TradPlusInterstitial ad);

        void onInterstitialDismissed(TradPlusInterstitial ad);

        void onInterstitialRewarded(TradPlusInterstitial ad, String name, int number);
    }
}
