// Stand-in for the Adjust SDK's OnEventTrackingSucceededListener: called by Adjust.trackEvent for each event recorded.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {

    void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
