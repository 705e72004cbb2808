package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library's result callback (the library is served by no
 * registry): the three results a licence check can end with.
 */
public interface LicenseCheckerCallback {
	void allow(int reason);
	void dontAllow(int reason);
	void applicationError(int errorCode);
}
