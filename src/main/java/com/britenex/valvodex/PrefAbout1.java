/*
 * Builds its only view in code: one padded TextView, filled once in onCreate, with no layout
 * resource.
 */
package com.britenex.valvodex;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;

/** About: the app's name, version and package. */
public class PrefAbout1 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the package lookup fails, version stays empty and the text shows a bare "v".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(getString(R.string.app_name) + " v" + version + "\n" + getPackageName());
		setContentView(text);
	}
}
