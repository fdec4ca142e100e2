// Stand-in for the Facebook SDK's Profile: the signed-in account's public profile; a change is told to every ProfileTracker that is tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    private static Profile current;
    static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /** Sets the current profile and, if it changed, tells each tracking ProfileTracker (old, new). */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        List<ProfileTracker> trackers;
        synchronized (Profile.class) {
            old = current;
            current = profile;
            trackers = new ArrayList<>(TRACKERS);
        }
        // Compared by identity, not equals, so an equal new Profile still notifies, inline on this
        // thread, unlike the Facebook SDK's broadcast.
        if (old == profile) {
            return;
        }
        for (ProfileTracker tracker : trackers) {
            if (tracker.isTracking()) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public String getName() {
        return name;
    }
}
