package com.britenex.share.mod.api.amazon;

/**
 * The Amazon servers by country; the position is the locale that ProductCodes builds links for.
 */
public class AmazonServers {
	public static final String[] countryNames = {"United States", "United Kingdom", "Germany", "France",
			"Japan", "Canada", "Italy", "Spain"};
}
