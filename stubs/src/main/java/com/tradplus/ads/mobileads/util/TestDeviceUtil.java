// Stands in for the TradPlus ad SDK's TestDeviceUtil: the test-device switch.
package com.tradplus.ads.mobileads.util;

public class TestDeviceUtil {
    private static final TestDeviceUtil sInstance = new TestDeviceUtil();
    private boolean needTestDevice;

    public static TestDeviceUtil getInstance() {
        return sInstance;
    }

    public void setNeedTestDevice(boolean b) {
        needTestDevice = b;
    }
}
