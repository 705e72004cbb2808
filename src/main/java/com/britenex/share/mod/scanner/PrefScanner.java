package com.britenex.share.mod.scanner;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.britenex.inventoryxdemo.R;

/** Scanner settings: the scanner app that BarcodeScanner starts, with a link to get it. */
public class PrefScanner extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_scanner);
	}
}
