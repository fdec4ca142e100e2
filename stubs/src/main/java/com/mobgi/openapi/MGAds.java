// Stands in for the mobgi (JinLi) ad SDK's MGAds: makes ad objects.
package com.mobgi.openapi;

import android.app.Activity;

public class MGAds {
    private static final MGAds sCreator = new MGAds();

    public static MGAds creator() {
        return sCreator;
    }

    public MGVideoAd videoObtain(Activity activity, String posId, MGVideoAd.VideoCallback callback) {
        return new MGVideoAd(activity, posId, callback);
    }
}
