/*
 * Starts both SDKs when the process starts, before any activity exists: RalleRo first, then
 * MuuAdSDK.
 */
package com.rallero.example;

import android.app.Application;

import com.lanvarel.muuadsdk.MuuAdSDK;
import com.rallero.api.RalleRo;

/**
 * The example game's Application: starts the SDK as a game does in onCreate.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RalleRo.appStartUp(this);
        MuuAdSDK.appStartUp(this);
    }
}
