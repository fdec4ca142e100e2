// Stand-in for Firebase Messaging's FirebaseMessaging class: hands out one push token, made once from a random UUID and kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** A completed task whose result is this install's token; every call gives the same token. */
    public Task<String> getToken() {
        synchronized (this) {
            if (token == null) {
                // Local random UUID; real Firebase fetches a registered token, completing the task
                // later.
                token = UUID.randomUUID().toString();
            }
            return Tasks.forResult(token);
        }
    }
}
