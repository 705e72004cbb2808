package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing library's checker and its licence server, which can't be
 * reached here: every check is refused as not licensed.
 */
public class LicenseChecker {

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
