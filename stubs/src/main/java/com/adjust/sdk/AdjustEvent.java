// Stand-in for the Adjust SDK's AdjustEvent class: an event token with optional revenue, and the callback parameters it was sent with.
package com.adjust.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    private final String eventToken;
    private Double revenue;
    private String currency;
    private Map<String, String> callbackParameters = Collections.emptyMap();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public String getEventToken() {
        return eventToken;
    }

    /** Null until setRevenue is called. */
    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    /** The global callback parameters in force when Adjust.trackEvent recorded this event. */
    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    /**
     * In the real AdjustEvent, the callback parameters are those added to the event itself,
     * whereas here they come only from this global snapshot.
     */
    void sentWith(Map<String, String> globalParameters) {
        callbackParameters = Collections.unmodifiableMap(new LinkedHashMap<>(globalParameters));
    }
}
