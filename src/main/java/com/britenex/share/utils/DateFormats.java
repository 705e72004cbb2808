package com.britenex.share.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and times in the user's formats. A date format is a number (pref format_date1, default
 * 7) indexing DATE_PATTERNS, with a no-year variant in SHORT_PATTERNS; time format 0 is 12-hour,
 * any other 24-hour.
 */
public class DateFormats {

	private static final String[] DATE_PATTERNS = {"MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd",
			"MM-dd-yyyy", "dd-MM-yyyy", "yyyy-MM-dd", "dd.MM.yyyy", "MMM d, yyyy", "d MMM yyyy"};
	private static final String[] SHORT_PATTERNS = {"MM/dd", "dd/MM", "MM/dd",
			"MM-dd", "dd-MM", "MM-dd", "dd.MM", "MMM d", "d MMM"};

	public static String formatDate(int fmt, long ms) {
		return new SimpleDateFormat(DATE_PATTERNS[fmt]).format(new Date(ms));
	}

	/** The system's date format. */
	public static String formatDate(Context context, long ms) {
		return android.text.format.DateFormat.getDateFormat(context).format(new Date(ms));
	}

	public static String formatShortDate(int fmt, long ms) {
		return new SimpleDateFormat(SHORT_PATTERNS[fmt]).format(new Date(ms));
	}

	/** 12-hour time in pattern12 with am/pm for format 0, else "HH:mm". */
	public static String formatTime(int fmt, long ms, String pattern12) {
		return new SimpleDateFormat(fmt == 0 ? pattern12 + " a" : "HH:mm").format(new Date(ms));
	}

	public static String formatTime(int fmt, long ms) {
		return formatTime(fmt, ms, "h:mm");
	}

	/** A free pattern such as "EEE" (day of week). */
	public static String formatPattern(Context context, String pattern, long ms) {
		return android.text.format.DateFormat.format(pattern, ms).toString();
	}

	public static String toDateTimeString(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** base with each field that is not -1 replaced (month from 0); seconds and millis cleared. */
	public static long withDateTime(long base, int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(base);
		if (year != -1) c.set(Calendar.YEAR, year);
		if (month != -1) c.set(Calendar.MONTH, month);
		if (day != -1) c.set(Calendar.DAY_OF_MONTH, day);
		if (hour != -1) c.set(Calendar.HOUR_OF_DAY, hour);
		if (minute != -1) c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
