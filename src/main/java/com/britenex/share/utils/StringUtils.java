package com.britenex.share.utils;

public class StringUtils {

	/** Escapes & < > " ' for XML text and attributes. */
	public static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
