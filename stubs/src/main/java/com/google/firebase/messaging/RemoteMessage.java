// Stand-in for Firebase Messaging's RemoteMessage class: the data map of one push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    /**
     * Takes a map; real RemoteMessage takes a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
