/*
 * Logs each lifecycle event of the owner it is registered with, tagged with the name of the
 * activity it was created for.
 */
package com.rallero.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.weldeno.utils.LogUtil;

/**
 * 应用前后台切换
 */
public class LifecyclerObserver implements LifecycleEventObserver {

    private static final String TAG = LifecyclerObserver.class.getSimpleName();

    private final String activityName;

    /**
     * Keeps only the activity's simple class name, so the observer holds no reference to the
     * activity itself.
     */
    public LifecyclerObserver(Activity activity) {
        this.activityName = activity.getClass().getSimpleName();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // For an ExampleActivity and ON_START this logs "ExampleActivity app ON_START".
        LogUtil.debugLog(TAG, activityName + " app " + event.name());
    }
}
