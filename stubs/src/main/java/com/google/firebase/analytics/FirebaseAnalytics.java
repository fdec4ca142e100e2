// Stand-in for Firebase Analytics' FirebaseAnalytics class: keeps every event logged and the user id so a run or a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    /** Every event logged, in order, each with a copy of its parameters as they were when logged. */
    public static final List<LoggedEvent> loggedEvents = new CopyOnWriteArrayList<>();

    /** The last user id set, or null. */
    public static volatile String userId;

    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** Returns the same instance on every call; the first caller's Context is kept. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only appends to loggedEvents; unlike Firebase Analytics, the event is not queued or sent
        // to Google's servers.
        loggedEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public Context getContext() {
        return context;
    }

    public static final class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";

        private Event() {
        }
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
