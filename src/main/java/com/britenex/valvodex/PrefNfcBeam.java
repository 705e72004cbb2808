package com.britenex.valvodex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the NFC (Android Beam) transfer of the data from the demo to the full version, a
 * device feature not available here: the screen only says so.
 */
public class PrefNfcBeam extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("Transfer by NFC (Android Beam) is not available on this device.\n\n"
				+ "Use backup and restore to move the data to the full version.");
		setContentView(text);
	}
}
