/*
 * Formats the current system time as date strings, checks an age threshold against the current
 * calendar, splits a seconds count into days and hours, and joins three values with the shared
 * separator constant.
 */
package com.weldeno.utils;

import com.weldeno.base.MuuConsts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * 获取例如：2015-12-12格式的系统时间
	 */
	public static String getTimeString() {
		long systemTimeMillis = System.currentTimeMillis();
		Date date = new Date(systemTimeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}


	/**
	 * 获取例如：2015-12-12 08:00:00格式的系统时间
	 */
	public static String getDateTimeString() {
		long systemTimeMillis = System.currentTimeMillis();
		Date date = new Date(systemTimeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 判断是否大于18岁
	 */
	public static boolean isOver18YearsOld(int birthYear, int birthMonth, int birthDay) {
		final Calendar c = Calendar.getInstance();

		final Calendar birthDate = (Calendar) c.clone();
		// Month is 1-based here and becomes Calendar's 0-based month. The clone keeps the current
		// time of day, so on the eighteenth birthday the two calendars are equal and the result is
		// true.
		birthDate.set(birthYear, birthMonth - 1, birthDay);
		// 出生日期加 18 年后早于或等于当前时间
		birthDate.add(Calendar.YEAR, 18);
		return birthDate.before(c) || birthDate.equals(c);
	}

	public static String getTimeDay(int orderExpirationTime) {
		// For 90061 seconds this gives 90061 / 86400 = 1 day.
		orderExpirationTime = orderExpirationTime / (60 * 60 * 24);
		return String.valueOf(orderExpirationTime);
	}

	public static String getTimeHour(int orderExpirationTime) {
		// Takes the hours left after whole days and pads them to two digits: 90061 seconds leaves
		// 3661, which is 1 hour, returned as "01".
		orderExpirationTime = orderExpirationTime % (60 * 60 * 24);
		orderExpirationTime = orderExpirationTime / (60 * 60);
		String str = String.valueOf(orderExpirationTime);
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * 将关键信息用分隔符拼接成一个字符串
	 */
	public static String saveCoreInfo(String count, String date, String isReviewed) {
		StringBuffer s = new StringBuffer();
		s.append(count).append(MuuConsts.SPLIT_STRING).append(date).append(MuuConsts.SPLIT_STRING).append(isReviewed);
		return s.toString();
	}
}
