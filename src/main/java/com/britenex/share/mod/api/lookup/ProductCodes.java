package com.britenex.share.mod.api.lookup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Product code checks (ASIN, UPC-A, ISBN-10/13, EAN-13 with their check digits) and the web
 * links of a product on Amazon and Google. The locale is the Amazon server picked in the
 * settings: 0 US, 1 UK, 2 Germany, 3 France, 4 Japan, 5 Canada, 6 Italy, 7 Spain.
 */
public class ProductCodes {

	public static final String[] AMAZON_HOSTS = {"www.amazon.com", "www.amazon.co.uk", "www.amazon.de",
			"www.amazon.fr", "www.amazon.co.jp", "www.amazon.ca", "www.amazon.it", "www.amazon.es"};
	public static final String[] GOOGLE_HOSTS = {"www.google.com", "www.google.co.uk", "www.google.de",
			"www.google.fr", "www.google.co.jp", "www.google.ca", "www.google.it", "www.google.es"};

	/** Ten letters or digits. */
	public boolean isAsin(String code) {
		return code.matches("[A-Z0-9]{10}");
	}

	/** Twelve digits, the last a valid check digit. */
	public boolean isUpc(String code) {
		return code.matches("\\d{12}") && eanCheck(code);
	}

	/** ISBN-10 (check digit 0-9 or X) or ISBN-13 (978/979), hyphens and spaces ignored. */
	public boolean isIsbn(String code) {
		String c = code.replaceAll("[- ]", "");
		if (c.matches("\\d{9}[\\dX]")) {
			int sum = 0;
			for (int i = 0; i < 10; i++) {
				int d = c.charAt(i) == 'X' ? 10 : c.charAt(i) - '0';
				sum += (10 - i) * d;
			}
			return sum % 11 == 0;
		}
		return c.matches("97[89]\\d{10}") && eanCheck(c);
	}

	/** Thirteen digits, the last a valid check digit. */
	public boolean isEan(String code) {
		return code.matches("\\d{13}") && eanCheck(code);
	}

	/** The GS1 check: digits weighted 3 and 1 from the right, the check digit included, sum to a multiple of 10. */
	private static boolean eanCheck(String digits) {
		int sum = 0;
		for (int i = digits.length() - 1, w = 1; i >= 0; i--, w = 4 - w) {
			sum += (digits.charAt(i) - '0') * w;
		}
		return sum % 10 == 0;
	}

	/** The product page of an ASIN or ISBN-10. */
	public static String amazonItemUrl(int locale, String id) {
		return "https://" + AMAZON_HOSTS[host(locale)] + "/dp/" + encode(id);
	}

	/** An Amazon search for a code or a name. */
	public static String amazonSearchUrl(int locale, String query) {
		return "https://" + AMAZON_HOSTS[host(locale)] + "/s?k=" + encode(query);
	}

	/** A Google search for a code or a name. */
	public static String googleSearchUrl(int locale, String query) {
		return "https://" + GOOGLE_HOSTS[host(locale)] + "/search?q=" + encode(query);
	}

	private static int host(int locale) {
		return locale >= 0 && locale < AMAZON_HOSTS.length ? locale : 0;
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
