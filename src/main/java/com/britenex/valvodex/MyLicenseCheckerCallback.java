/*
 * Receives the outcome of a Google Play licensing check and reports it on the ViewLicense screen.
 * Each callback logs the result when debug is on and returns early if the activity is finishing.
 * Otherwise it shows a result text, and dontAllow also asks for the failure dialog.
 */
package com.britenex.valvodex;

import android.util.Log;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.MyApp;

class MyLicenseCheckerCallback implements com.google.android.vending.licensing.LicenseCheckerCallback
{
	final ViewLicense license;
	MyLicenseCheckerCallback(ViewLicense vl) { this.license = vl; }
	
	// License allowed
	@Override
	public void allow(int policyReason)
	{
		if(MyApp.debug) Log.e("ViewLicense","MyLicenseCheckerCallback:allow: " + ViewLicense.reasonText(license,policyReason));
		// Returning here keeps the callback from updating a screen that is already closing.
		if(license.isFinishing()) return;
		ViewLicense.showText(license,license.getString(R.string.allow));
	}
	
	// License not allowed
	@Override
	public void dontAllow(int policyReason)
	{
		if(MyApp.debug) Log.e("ViewLicense", "MyLicenseCheckerCallback:dontAllow: " + ViewLicense.reasonText(license,policyReason));
		if(license.isFinishing()) return;
		ViewLicense.showText(license,license.getString(R.string.dont_allow));
		
		// 291 is the licensing policy's retry code
		final boolean showError = policyReason == 291;
		ViewLicense.showFailureDialog(license,showError);
	}

	// Application error
	@Override
	public void applicationError(int errorCode)
	{
		if(MyApp.debug) Log.e("ViewLicense", "MyLicenseCheckerCallback:applicationError:errorCode " + errorCode);
		if(license.isFinishing()) return;
		// The application_error string is used as a format with one slot, which receives the
		// numeric error code.
		String result = String.format(license.getString(R.string.application_error), errorCode);
		ViewLicense.showText(license,result);
	}
}//////////////////////////////////////////////////////////////////////////////////////////////
