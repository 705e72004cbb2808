/*
 * Ends the license check's busy state. It hides the spinner, shows dialog 1 when showFailure is
 * true or dialog 0 otherwise, and re-enables the button.
 */
package com.britenex.valvodex;

// Shows the license dialog.
class LicenseStatusUpdater implements Runnable
{
	final ViewLicense license;
	final boolean showFailure;
	LicenseStatusUpdater(ViewLicense vl, boolean showFailure) { this.license = vl; this.showFailure = showFailure; }
	
	@Override
	public void run()
	{
		license.setProgressBarIndeterminateVisibility(false);
		license.showDialog(showFailure ? 1 : 0);
		license.button.setEnabled(true);
	}
}/////////////////////////////////////////////////////////////////////////////////
