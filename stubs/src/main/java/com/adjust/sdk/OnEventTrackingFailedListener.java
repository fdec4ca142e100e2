// Stand-in for the Adjust SDK's OnEventTrackingFailedListener: called by Adjust.trackEvent for an event it refuses.
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {

    void onEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
