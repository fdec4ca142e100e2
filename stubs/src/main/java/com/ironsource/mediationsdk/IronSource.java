// Stands in for the IronSource mediation SDK's IronSource: init with the app key, then rewarded videos
// that play to their end, each followed by the next.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

public class IronSource {
    private static RewardedVideoListener sListener;
    private static boolean sAvailable;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static void setUserId(String userId) {
    }

    /** A video is available once the SDK has an app key. */
    public static void init(Activity activity, String appKey) {
        // Availability follows the key alone; real IronSource reports it later, once videos load
        // over the network.
        sAvailable = !TextUtils.isEmpty(appKey);
        if (sListener != null) {
            sListener.onRewardedVideoAvailabilityChanged(sAvailable);
        }
    }

    /** The device's advertising id; this stand-in has no Google Play services, so there is none. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static boolean isRewardedVideoAvailable() {
        return sAvailable;
    }

    public static void setRewardedVideoServerParameters(Map<String, String> params) {
    }

    public static void clearRewardedVideoServerParameters() {
    }

    public static void showRewardedVideo(String placementName) {
        if (sListener == null) {
            return;
        }
        if (!sAvailable) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(1, "no video available"));
            return;
        }
        // All callbacks fire at once here; in real IronSource they come as the ad plays.
        sListener.onRewardedVideoAdOpened();
        sListener.onRewardedVideoAdStarted();
        sListener.onRewardedVideoAdEnded();
        sListener.onRewardedVideoAdRewarded(new Placement(placementName));
        sListener.onRewardedVideoAdClosed();
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
