package com.britenex.share.utils;

/**
 * Checks and quoting for exported text.
 */
public class ValidationUtils {

	/** A CSV field: quoted, with inner quotes doubled, when it holds a comma, a quote or a line break; null gives "". */
	public static String csvField(String value) {
		if (value == null) return "";
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	/** A title for an export: some visible text on one line. */
	public static boolean isValidTitle(String title) {
		return title.trim().length() > 0 && !title.contains("\n") && !title.contains("\r");
	}
}
