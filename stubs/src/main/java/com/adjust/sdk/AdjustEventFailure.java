// Stand-in for the Adjust SDK's AdjustEventFailure class: tells a failure listener which event was refused.
package com.adjust.sdk;

public class AdjustEventFailure {

    /**
     * Only the token is set here; the real class also carries message, timestamp, adid and
     * willRetry.
     */
    public String eventToken;
}
