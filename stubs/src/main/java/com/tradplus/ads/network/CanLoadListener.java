// Stands in for the TradPlus ad SDK's CanLoadListener: told when an ad unit may start loading.
package com.tradplus.ads.network;

public interface CanLoadListener {
    void canLoad();
}
