/*
 * Scales Android display metrics so that layouts sized in dp fill the screen consistently.
 * saveMetrics snapshots the application and activity density values, modifyDensity overwrites both
 * with a density derived from the screen's pixel size and the session orientation, and
 * resetMetrics writes the snapshot back. All three share the static fields below, so saveMetrics
 * must run before resetMetrics, or the values restored are still 0. The size getters multiply
 * fixed dp sizes by the current density, so their results change after modifyDensity.
 */
package com.weldeno.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.weldeno.local.SdkSession;

/*适应不同分辨率
 */
public class ScreenUtil {
	private static String TAG = "ScreenUtil";
	/**
	 * Density and font-scaled density of the application, captured on the first modifyDensity
	 * call; 0 means not yet captured, and their ratio carries the user's font scale into later
	 * targets.
	 */
	private static float sNocompatDensity = 0;
	private static float sNocompatScaledDensity = 0;

	/**
	 * Snapshot taken by saveMetrics and written back by resetMetrics; these stay 0 until
	 * saveMetrics runs.
	 */
	private static float defaultApplicationDensity = 0;
	private static int defaultApplicationDpi = 0;
	private static float defaultApplicationScaledDensity = 0;

	private static float defaultActivityDensity = 0;
	private static int defaultActivityDpi = 0;
	private static float defaultActivityScaledDensity = 0;

	public static DisplayMetrics getActivityMetrics(Activity act) {
		Resources resources = act.getResources();
		return resources.getDisplayMetrics();
	}

	public static float getDeviceHeightPx(Context application) {
		return application.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取设备的宽度
	 */
	public static float getDeviceWidthPx(Context application) {
		return application.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取适配横版方案的高度
	 * 
	 * @param application
	 *            ：Application 返回值float
	 */
	public static float getHorizontalHeight(Application application) {
		// Converts the fixed 262dp height to pixels; at density 3.0 the result is 786px.
		Resources resources = application.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		LogUtil.debugLog(TAG, "MainWidth:" + metrics.density);
		// 262dp是SDK的高度
		return metrics.density * 262.0F;
	}

	/**
	 * 获取适配横版方案的宽度
	 * 
	 * @param application
	 *            ：Application 返回值float
	 */
	public static float getHorizontalWidth(Application application) {
		Resources resources = application.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		LogUtil.debugLog(TAG, "MainWidth:" + metrics.density);
		// 476dp是SDK的宽度
		return metrics.density * 476.0F;
	}

	public static DisplayMetrics getMetrics(Application application) {
		DisplayMetrics metrics = application.getResources().getDisplayMetrics();
		return metrics;
	}

	/**
	 * 
	 * @param application
	 *            ：Application 返回值float
	 *
	 */
	public static float getSdkMainHeightPx(Application application) {
		Resources resources = application.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		LogUtil.debugLog(TAG, "MainHeight:" + metrics.density);
		// 512dp是SDK的高度
		return metrics.density * 512.0F;
	}

	/**
	 * 
	 * @param application
	 *            ：Application 返回值float
	 */
	public static float getSdkMainWidthPx(Activity act, Application application) {
		// Reads the activity's metrics, so the result reflects whatever density modifyDensity last
		// wrote there; 520dp at density 3.0 gives 1560px.
		Resources resources = act.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		LogUtil.debugLog(TAG, "MainWidth:" + metrics.density);
		// 520dp是SDK的宽度
		return metrics.density * 520.0F;
	}

	/**
	 * 修改app的densty
	 * 
	 * @param application
	 */
	public static void modifyDensity(Application application, Activity act) {
		DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
		DisplayMetrics actDisplayMetricsRunTime = act.getResources().getDisplayMetrics();

		LogUtil.debugLog(TAG, "__ScreenUtil_activity_ModifyDensity:" + actDisplayMetricsRunTime.density + "__" + actDisplayMetricsRunTime.densityDpi
				+ "__" + actDisplayMetricsRunTime.widthPixels + "__" + actDisplayMetricsRunTime.heightPixels);

		// Only the first call captures the density, because later calls would read values this
		// method has already overwritten; the callback refreshes the font-scaled density when the
		// system font scale changes.
		if (sNocompatDensity == 0) {
			sNocompatDensity = appDisplayMetrics.density;
			sNocompatScaledDensity = appDisplayMetrics.scaledDensity;
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					if (newConfig != null && newConfig.fontScale > 0) {
						sNocompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {
				}
			});
		}

		int orientation = SdkSession.getInstance().getOrientation();
		LogUtil.debugLog(TAG, "Activity_Orientation:" + orientation);
		// Landscape divides the longer side by 640 and portrait divides the shorter side by 360;
		// for a 1080x1920 portrait screen that is 1080/360 = 3.0. Any other orientation value
		// leaves the density at 0.
		float targetDensity = 0;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (actDisplayMetricsRunTime.widthPixels > actDisplayMetricsRunTime.heightPixels) {
				targetDensity = actDisplayMetricsRunTime.widthPixels / 640.0F;
			} else {
				targetDensity = actDisplayMetricsRunTime.heightPixels / 640.0F;
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (actDisplayMetricsRunTime.widthPixels < actDisplayMetricsRunTime.heightPixels) {
				targetDensity = actDisplayMetricsRunTime.widthPixels / 360.0F;
			} else {
				targetDensity = actDisplayMetricsRunTime.heightPixels / 360.0F;
			}
		}

		// Keeps the original font-scale ratio: with an original density of 2.75 and a scaled
		// density of 3.025 (ratio 1.1), a target of 3.0 gives 3.3. Dpi follows 160 per density
		// unit, so 3.0 becomes 480.
		final float targetScaledDensity = sNocompatScaledDensity / sNocompatDensity * targetDensity;
		final int targetDensityDpi = (int) (160 * targetDensity);

		// The application and activity metrics objects are both changed in place, so resources
		// read through either context see the same density.
		appDisplayMetrics.density = targetDensity;
		appDisplayMetrics.densityDpi = targetDensityDpi;
		appDisplayMetrics.scaledDensity = targetScaledDensity;

		actDisplayMetricsRunTime.density = targetDensity;
		actDisplayMetricsRunTime.densityDpi = targetDensityDpi;
		actDisplayMetricsRunTime.scaledDensity = targetScaledDensity;
	}

	/**
	 * Writes the values captured by saveMetrics back into both metrics objects.
	 */
	public static void resetMetrics(Application application, Activity act) {
		DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
		appDisplayMetrics.density = defaultApplicationDensity;
		appDisplayMetrics.densityDpi = defaultApplicationDpi;
		appDisplayMetrics.scaledDensity = defaultApplicationScaledDensity;

		DisplayMetrics actDisplayMetricsRunTime = act.getResources().getDisplayMetrics();
		actDisplayMetricsRunTime.density = defaultActivityDensity;
		actDisplayMetricsRunTime.densityDpi = defaultActivityDpi;
		actDisplayMetricsRunTime.scaledDensity = defaultActivityScaledDensity;

		LogUtil.debugLog(TAG, "__resetMetrics__:" + appDisplayMetrics.density + "__" + appDisplayMetrics.densityDpi + "__" + appDisplayMetrics.scaledDensity
				+ "__" + actDisplayMetricsRunTime.density + "__" + actDisplayMetricsRunTime.densityDpi + "__" + actDisplayMetricsRunTime.scaledDensity);

	}

	public static void saveMetrics(Application app, Activity act) {
		DisplayMetrics appDisplayMetrics = app.getResources().getDisplayMetrics();
		DisplayMetrics actDisplayMetricsRunTime = act.getResources().getDisplayMetrics();

		LogUtil.debugLog(TAG, "__saveMetrics__:" + appDisplayMetrics.density + "__" + appDisplayMetrics.densityDpi + "__" + appDisplayMetrics.scaledDensity
				+ "__" + actDisplayMetricsRunTime.density + "__" + actDisplayMetricsRunTime.densityDpi + "__" + actDisplayMetricsRunTime.scaledDensity);

		// Records the current values so resetMetrics can undo modifyDensity; calling this after
		// modifyDensity would record the modified values instead.
		defaultApplicationDensity = appDisplayMetrics.density;
		defaultApplicationDpi = appDisplayMetrics.densityDpi;
		defaultApplicationScaledDensity = appDisplayMetrics.scaledDensity;

		defaultActivityDensity = actDisplayMetricsRunTime.density;
		defaultActivityDpi = actDisplayMetricsRunTime.densityDpi;
		defaultActivityScaledDensity = actDisplayMetricsRunTime.scaledDensity;

	}

}
