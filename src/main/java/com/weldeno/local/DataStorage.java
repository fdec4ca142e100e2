/*
 * Static helpers that persist a few values through SpUtil under fixed keys: a location string with
 * the time it was saved, a city name and an IMEI activation flag. Each method is a single SpUtil
 * call, so callers need only a Context.
 */
package com.weldeno.local;

import android.content.Context;

import com.weldeno.utils.SpUtil;

public class DataStorage {

	private static final String KEY_LOCATION = "location_";
	private static final String KEY_LOCATION_CITY = "location_city_";
	private static final String KEY_LOCATION_TIMESTAMPS = "location_lasttime_";
	
	private static final String KEY_IMEI = "imei_";
	
	
	/**
	 * 获取位置信息
	 */
	public static String getLocation(Context mContext) {
		return SpUtil.getString(mContext, KEY_LOCATION, "");
	}
	
	/**
	 * 保存位置信息，并记录保存时间
	 */
	public static void saveLocation(Context mContext, String data) {
		SpUtil.putString(mContext, KEY_LOCATION, data);
		// Stamped right after the location so getLocationLastTime reports this save; before any
		// save it returns 0.
		SpUtil.putLong(mContext, KEY_LOCATION_TIMESTAMPS, System.currentTimeMillis());
	}
	
	/**
	 * 获取保存时间
	 */
	public static long getLocationLastTime(Context mContext) {
		return SpUtil.getLong(mContext, KEY_LOCATION_TIMESTAMPS, 0);
	}

	/**
	 * 获取城市
	 */
	public static String getCity(Context mContext) {
		return SpUtil.getString(mContext, KEY_LOCATION_CITY, "");
	}
	
	/**
	 * 保存城市名字
	 */
	public static void saveCity(Context mContext, String city) {
		SpUtil.putString(mContext, KEY_LOCATION_CITY, city);
	}
	
	public static void IMEIActived(Context mContext) {
		SpUtil.putBoolean(mContext, KEY_IMEI, true);
	}
	
	public static boolean isIMEIActived(Context mContext) {
		return SpUtil.getBoolean(mContext, KEY_IMEI, false);
	}
	
	
}
