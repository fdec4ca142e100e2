// Stands in for the TradPlus ad SDK's OnAllInterstatitialLoadedStatusListener: the outcome of each load round.
package com.tradplus.ads.network;

public interface OnAllInterstatitialLoadedStatusListener {
    void onLoadStatus(boolean isLoadedSuccess, String adType);
}
