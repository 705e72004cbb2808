package com.britenex.valvodex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.britenex.inventoryxdemo.R;

/** The item template: the title and note a new item from the template starts with. */
public class PrefTemplate extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_template);
	}
}
