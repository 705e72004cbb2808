package com.britenex.share.mod.scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * Starts the barcode scanner app (the ZXing "SCAN" intent). The scanner returns the code to the
 * activity's onActivityResult with the extras "SCAN_RESULT" and "SCAN_RESULT_FORMAT".
 */
public class BarcodeScanner {
	/** The scanner's usual request code, 0xC0DE. */
	public static final int REQUEST_CODE = 49374;

	private final Activity activity;

	public BarcodeScanner(Activity activity) {
		this.activity = activity;
	}

	public void startScan() {
		startScan(REQUEST_CODE);
	}

	public void startScan(int requestCode) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No barcode scanner app found", Toast.LENGTH_LONG).show();
		}
	}
}
