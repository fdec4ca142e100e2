// Stand-in for the Adjust SDK's Adjust class: keeps what it is given so a run or a test can read it.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adjust {

    /** Every event tracked, in order, each with the global callback parameters it was sent with. */
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    /** Global callback parameters; a later value for the same key replaces the earlier one. */
    public static final Map<String, String> globalCallbackParameters = new ConcurrentHashMap<>();

    /** Every ad revenue tracked, in order. */
    public static final List<AdjustAdRevenue> trackedAdRevenues = new CopyOnWriteArrayList<>();

    /** The config given to initSdk, or null before it. */
    public static volatile AdjustConfig config;

    /** The last push token set, or null. */
    public static volatile String pushToken;

    private Adjust() {
    }

    /**
     * Stores any config unchecked, whereas the real SDK validates the app token and environment
     * and does not start on an invalid config.
     */
    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * Records the event with the global callback parameters in force now. An event without a token
     * is not recorded. Once initSdk has run, the outcome goes to the config's listeners.
     */
    public static void trackEvent(AdjustEvent event) {
        if (event == null) {
            return;
        }
        AdjustConfig current = config;
        String token = event.getEventToken();
        if (token == null || token.isEmpty()) {
            if (current != null && current.failedListener != null) {
                AdjustEventFailure failure = new AdjustEventFailure();
                failure.eventToken = token;
                current.failedListener.onEventTrackingFailed(failure);
            }
            return;
        }
        event.sentWith(globalCallbackParameters);
        trackedEvents.add(event);
        // Listeners run at once on the caller's thread, whereas the real SDK calls them only after
        // Adjust's servers answer.
        if (current != null && current.succeededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.eventToken = token;
            current.succeededListener.onEventTrackingSucceeded(success);
        }
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        globalCallbackParameters.put(key, value);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (adRevenue != null) {
            trackedAdRevenues.add(adRevenue);
        }
    }
}
