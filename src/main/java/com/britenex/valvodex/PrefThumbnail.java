/*
 * Shows the thumbnail preference screen and, on each change of key_thumbnail_size, writes the new
 * size into ImageStore's shared width and height, so later thumbnails use it without a restart.
 */
package com.britenex.valvodex;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.ImageStore;

/** Thumbnail size of the item list's thumbnail view (ImageStore.thumbWidth/thumbHeight, pixels). */
public class PrefThumbnail extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_thumbnail);
		findPreference("key_thumbnail_size").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The value arrives as a String, and one number sets both sides, so "120" gives
				// 120 by 120 pixels; text that is not a number throws NumberFormatException.
				ImageStore.thumbWidth = ImageStore.thumbHeight = Integer.parseInt((String) newValue);
				// Returning true lets the preference store the new value.
				return true;
			}
		});
	}
}
