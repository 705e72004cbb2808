package com.britenex.share.utils;

import java.text.DecimalFormat;

/**
 * Media durations and file sizes for attachment rows.
 */
public class FormatUtils {

	/** Milliseconds as "m:ss". */
	public static String formatDuration(int ms) {
		int seconds = ms / 1000;
		return seconds / 60 + ":" + String.format("%02d", seconds % 60);
	}

	/** "512 B", "12.3 KB" or "1.2 MB". */
	public static String formatFileSize(float bytes) {
		DecimalFormat format = new DecimalFormat("0.#");
		if (bytes < 1024) return format.format(bytes) + " B";
		if (bytes < 1024 * 1024) return format.format(bytes / 1024) + " KB";
		return format.format(bytes / (1024 * 1024)) + " MB";
	}
}
