/*
 * Asks ViewLicense to run its retry, whatever view was clicked.
 */
package com.britenex.valvodex;

import android.view.View;

class ViewLicenseRetryListener implements View.OnClickListener
{
	final ViewLicense license;
	ViewLicenseRetryListener(ViewLicense vl) { this.license = vl; }
	@Override
	public void onClick(View view) { license.retry(); }
}/////////////////////////////////////////////////////////////////////////////////
