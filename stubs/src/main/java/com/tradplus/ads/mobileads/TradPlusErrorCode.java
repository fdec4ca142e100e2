// Stands in for the TradPlus ad SDK's TradPlusErrorCode: why a load failed.
package com.tradplus.ads.mobileads;

public class TradPlusErrorCode {
    private final String message;

    public TradPlusErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
