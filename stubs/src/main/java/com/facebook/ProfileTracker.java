// Stand-in for the Facebook SDK's ProfileTracker: starts tracking when made and hears each change of Profile.getCurrentProfile() until stopTracking().
package com.facebook;

public abstract class ProfileTracker {

    private boolean tracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    private void startTracking() {
        synchronized (Profile.class) {
            if (!tracking) {
                tracking = true;
                Profile.TRACKERS.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (Profile.class) {
            tracking = false;
            Profile.TRACKERS.remove(this);
        }
    }

    boolean isTracking() {
        return tracking;
    }
}
