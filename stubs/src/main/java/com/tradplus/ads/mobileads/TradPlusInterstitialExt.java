// Stands in for the TradPlus ad SDK's TradPlusInterstitialExt: a rewarded interstitial for one ad unit
// that loads, shows once to its end and rewards.
package com.tradplus.ads.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;

public class TradPlusInterstitialExt extends TradPlusInterstitial {
    private final String adUnitId;
    private boolean ready;
    private CanLoadListener canLoadListener;
    private InterstitialAdListener listener;
    private OnAllInterstatitialLoadedStatusListener statusListener;

    public TradPlusInterstitialExt(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setCanLoadListener(CanLoadListener l) { canLoadListener = l; }

    public void setInterstitialAdListener(InterstitialAdListener l) { listener = l; }

    public void setOnAllInterstatitialLoadedStatusListener(OnAllInterstatitialLoadedStatusListener l) {
        statusListener = l;
    }

    /** The unit's config is at hand once the SDK has an app id: loading may start. */
    public void loadConfig() {
        if (!TextUtils.isEmpty(TradPlus.invoker().appId) && canLoadListener != null) {
            canLoadListener.canLoad();
        }
    }

    /** Fails without the SDK's app id or the ad unit id. */
    public void load() {
        // Succeeds or fails at once on the two ids alone; the real SDK fetches an ad over the
        // network.
        boolean ok = !TextUtils.isEmpty(TradPlus.invoker().appId) && !TextUtils.isEmpty(adUnitId);
        if (listener != null) {
            listener.onInterstitialLoad(this);
            if (ok) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, new TradPlusErrorCode("no app id or ad unit id"));
            }
        }
        ready = ok;
        if (statusListener != null) {
            statusListener.onLoadStatus(ok, "interstitial");
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Shown, rewarded, dismissed. */
    public void show() {
        if (!ready || listener == null) {
            return;
        }
        // Fires shown, rewarded and dismissed at once with nothing on screen, unlike the real SDK,
        // which displays an ad.
        ready = false;
        listener.onInterstitialShown(this);
        listener.onInterstitialRewarded(this, "reward", 1);
        listener.onInterstitialDismissed(this);
    }

    // Lifecycle and the server-side reward confirmation: nothing kept here needs them.
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        ready = false;
    }

    public void confirmUWSAd() {
    }
}
