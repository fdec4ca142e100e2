// Stand-in for the Facebook SDK's DefaultAudience: who may see what the app posts (kept by the LoginManager stand-in, no other effect).
package com.facebook.login;

public enum DefaultAudience {
    /**
     * Only FRIENDS; the Facebook SDK also has NONE, ONLY_ME and EVERYONE.
     */
    FRIENDS
}
