/*
 * Reads the meta-data bundle declared for the application in its manifest. getKey returns one
 * entry as a string, and getXmlString returns every entry as key=value lines. Both give an empty
 * string when there is no context or no bundle.
 */
package com.weldeno.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    /**
     * Returns null when the package lookup fails or the manifest declares no meta-data.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getKey(Context context, String name) {
        if (context == null) {
            return "";
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(name);
        // Non-string values pass through String.valueOf, so an integer 5 comes back as "5". A
        // missing key gives an empty string.
        return value == null ? "" : String.valueOf(value);
    }

    public static String getXmlString(Application application) {
        if (application == null) {
            return "";
        }
        Bundle metaData = getMetaData(application);
        if (metaData == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : metaData.keySet()) {
            // Each entry ends with a newline. The order follows the bundle's key set, which is not
            // sorted.
            sb.append(key).append("=").append(metaData.get(key)).append("\n");
        }
        return sb.toString();
    }
}
