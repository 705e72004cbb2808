package com.britenex.share.utils;

import android.content.Context;

/**
 * One date-time text from the DateFormats parts: "[date] [day], [time]".
 */
public class DateTimeUtils {

	/** shortDate picks the no-year date; withDay adds dayPattern (e.g. "EEE"); withTime adds the time. */
	public static String format(Context context, long ms, int dateFmt, int timeFmt, String dayPattern,
			String timePattern, boolean shortDate, boolean withDay, boolean withTime) {
		String text = shortDate ? DateFormats.formatShortDate(dateFmt, ms) : DateFormats.formatDate(dateFmt, ms);
		if (withDay) text += " " + DateFormats.formatPattern(context, dayPattern, ms);
		if (withTime) text += ", " + DateFormats.formatTime(timeFmt, ms, timePattern);
		return text;
	}
}
