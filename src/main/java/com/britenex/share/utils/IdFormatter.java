package com.britenex.share.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Number formats, id lists for SQL "IN ( )" and lenient parsing of typed numbers (0 when the
 * text is not a number).
 */
public class IdFormatter {

	/** Counts, quantities and amounts on screen, e.g. "1,234.5". */
	public static final NumberFormat numberFormat = new DecimalFormat("#,##0.##");
	/** Quantities written into edit fields: no grouping and a '.' point, so parseNumber reads them back. */
	public static final DecimalFormat quantityFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
	public static final DecimalFormat countFormat = new DecimalFormat("#,##0");
	/** A signed change, e.g. "+5" or "-2.5". */
	public static final DecimalFormat changeFormat = new DecimalFormat("+#,##0.##;-#,##0.##");
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	/** "1,2,3" for the ids (or other values) of the list; "" for an empty list. */
	public static String join(List<?> ids) {
		StringBuilder sb = new StringBuilder();
		for (Object id : ids) {
			if (sb.length() > 0) sb.append(",");
			sb.append(id);
		}
		return sb.toString();
	}

	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseNumber(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
