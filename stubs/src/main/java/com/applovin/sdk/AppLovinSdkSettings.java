// Stand-in for the AppLovin SDK's AppLovinSdkSettings.
package com.applovin.sdk;

/**
 * Keeps only the verbose logging flag.
 */
public class AppLovinSdkSettings {

    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }
}
