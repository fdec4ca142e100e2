/*
 * Looks up resource ids by name at run time with getIdentifier in the app's own package, converts
 * dp to pixels, and throttles repeated clicks through one shared timestamp.
 */
package com.weldeno.utils;

import android.content.Context;

import com.weldeno.local.MuuInstance;

public class ViewUtil {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static int getRs(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists; only getStyleRs
        // retries, and every other caller passes the 0 on.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdRs(Context context, String name) {
        return getRs(context, name, "id");
    }

    public static int getStyleRs(Context context, String name) {
        int id = getRs(context, name, "style");
        if (id == 0) {
            // Styles such as "Theme.AppCompat.Empty" are stored with dots in the resource table.
            id = getRs(context, name.replace('_', '.'), "style");
        }
        return id;
    }

    public static int getLayoutRs(Context context, String name) {
        return getRs(context, name, "layout");
    }

    public static int getDrawableRs(Context context, String name) {
        return getRs(context, name, "drawable");
    }

    public static int getColorRs(Context context, String name) {
        return getRs(context, name, "color");
    }

    public static String getString(Context context, String name) {
        // A missing name yields id 0, for which getString throws Resources.NotFoundException.
        return context.getResources().getString(getRs(context, name, "string"));
    }

    public static String getString(String name) {
        return getString(MuuInstance.getInstance().getApp(), name);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8.0, which casts to 8.
        return (int) (dp * density + 0.5f);
    }

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one returns true without moving
        // lastClickTime. Tapping every 300 ms is therefore accepted only on every other tap (0 and
        // 600), and the synchronized method keeps two threads from both passing.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
