/*
 * Formats millisecond timestamps and tests which calendar day or year they fall on, in the
 * device's default time zone.
 */
package com.melrerex.xiaoshengchu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {
	public static String timestampToStr(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static boolean isToday(long millis) {
		return isNDaysAgo(millis, 0);
	}

	/**
	 * True when millis falls on the calendar day n days before today (n = 1: yesterday).
	 */
	public static boolean isNDaysAgo(long millis, int n) {
		Calendar day = Calendar.getInstance();
		// Calendar.add crosses year ends, so on January 1 with n = 1 this is December 31 of the
		// year before; comparing YEAR too keeps the same day of another year from matching.
		day.add(Calendar.DAY_OF_YEAR, -n);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return day.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isThisYear(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return Calendar.getInstance().get(Calendar.YEAR) == time.get(Calendar.YEAR);
	}
}
