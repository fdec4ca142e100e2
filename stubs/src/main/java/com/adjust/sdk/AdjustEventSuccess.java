// Stand-in for the Adjust SDK's AdjustEventSuccess class: tells a success listener which event was tracked.
package com.adjust.sdk;

public class AdjustEventSuccess {

    /**
     * Only the token is set here; the real class also carries message, timestamp and adid.
     */
    public String eventToken;
}
