// Stand-in for the Adjust SDK's AdjustConfig class: holds the settings given to it for Adjust.initSdk.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    /**
     * Only production is defined here; the real class also has ENVIRONMENT_SANDBOX.
     */
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final Context context;
    private final String appToken;
    private final String environment;
    private LogLevel logLevel;
    private String fbAppId;
    private boolean sendingInBackground;
    private String defaultTracker;
    OnEventTrackingSucceededListener succeededListener;
    OnEventTrackingFailedListener failedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void enableSendingInBackground() {
        sendingInBackground = true;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        succeededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        failedListener = listener;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public Context getContext() {
        return context;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getEnvironment() {
        return environment;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public boolean isSendingInBackground() {
        return sendingInBackground;
    }

    public String getDefaultTracker() {
        return defaultTracker;
    }

    public OnEventTrackingSucceededListener getOnEventTrackingSucceededListener() {
        return succeededListener;
    }

    public OnEventTrackingFailedListener getOnEventTrackingFailedListener() {
        return failedListener;
    }
}
