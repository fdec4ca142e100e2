// Stand-in for the AppLovin SDK's AppLovinPrivacySettings: keeps the user's consent.
package com.applovin.sdk;

public class AppLovinPrivacySettings {

    private static volatile boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent() {
        return hasUserConsent;
    }
}
