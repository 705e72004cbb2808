/*
 * Finishes the ViewLicense activity, whichever dialog button was pressed.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

// Dialog button: close the activity
class ViewLicenseCloseListener implements DialogInterface.OnClickListener
{
	final ViewLicense license;
	ViewLicenseCloseListener(ViewLicense vl) { this.license = vl; }
	@Override
	public void onClick(DialogInterface dialog, int which) { license.finish(); }
}////////////////////////////////////////////////////////////////////////////////////////
