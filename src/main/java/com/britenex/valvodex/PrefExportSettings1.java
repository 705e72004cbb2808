package com.britenex.valvodex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.britenex.inventoryxdemo.R;

/** Export defaults: the file format PrefExport1 writes (key_export_format, EntryDetail's format code). */
public class PrefExportSettings1 extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_export_settings);
	}
}
