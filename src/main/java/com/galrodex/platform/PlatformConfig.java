/*
 * Looks up the application's manifest meta-data through the activity Unity has set;
 * PlatformInterface.GetDodSdkCfg reads its values from it.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 读取 Unity 所在应用的清单 meta-data.
 */
public class PlatformConfig {

    /**
     * The application meta-data of UnityPlayer.currentActivity, or null when there is no activity
     * yet or the manifest has no meta-data.
     */
    public static Bundle GetMetaData() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return null;
        }
        try {
            // A missing package name is logged and turned into null, the same result as having no
            // activity.
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
