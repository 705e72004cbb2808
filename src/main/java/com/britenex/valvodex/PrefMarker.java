package com.britenex.valvodex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.britenex.inventoryxdemo.R;

/** Icon marker settings: icon_enabled (read at start) and marker_link_to_label ("0" off, "1" tags, "2" categories, "3" locations). */
public class PrefMarker extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_marker);
	}
}
