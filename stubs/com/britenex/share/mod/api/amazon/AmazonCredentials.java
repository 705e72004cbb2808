package com.britenex.share.mod.api.amazon;

import android.content.Context;

/**
 * Stand-in for the Amazon product-API credential fetch, an outside service that can't be reached
 * here: it fetches nothing and reports the service as unavailable.
 */
public class AmazonCredentials {
	public final int status;
	public final String detail;

	public AmazonCredentials(Context context) {
		status = -1;
		detail = "Amazon credentials service unavailable";
	}
}
