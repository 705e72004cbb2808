/*
 * Writes the package name and the given result text, on separate lines, into the license text
 * view. It then hides the spinner and re-enables the button.
 */
package com.britenex.valvodex;

// Shows the license check result text.
class LicenseTextUpdater implements Runnable
{
	final ViewLicense license;
	final String text;
	LicenseTextUpdater(ViewLicense vl, String text) { this.license = vl; this.text = text; }
	
	@Override
	public void run()
	{
		license.textView.setText(license.getPackageName() + "\n" + text);
		license.setProgressBarIndeterminateVisibility(false);
		license.button.setEnabled(true);
	}
}/////////////////////////////////////////////////////////////////////////////////
