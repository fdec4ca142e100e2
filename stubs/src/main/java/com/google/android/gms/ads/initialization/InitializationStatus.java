// Stand-in for Google Mobile Ads' InitializationStatus: what MobileAds.initialize hands back (opaque to the SDK).
package com.google.android.gms.ads.initialization;

/**
 * Empty; the Mobile Ads SDK's status reports each adapter's state through getAdapterStatusMap.
 */
public class InitializationStatus {
}
