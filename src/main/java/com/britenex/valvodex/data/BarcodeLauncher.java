package com.britenex.valvodex.data;

import android.app.Activity;
import android.content.Intent;

import com.britenex.valvodex.EditTranx;

/**
 * Opens a new check in/out entry (EditTranx) for the item and location given (-1 for none) that
 * can start with a barcode scan to pick its item.
 */
public class BarcodeLauncher {

	/** flag is not read: the code gives it no meaning, and its one caller (ListLoc) passes false. */
	public static void start(Activity activity, long itemId, long locId, boolean flag, boolean runScanner) {
		Intent intent = new Intent(activity, EditTranx.class);
		intent.putExtra("mExtraTrnxId", -1L);
		intent.putExtra("mExtraId", itemId);
		intent.putExtra("mExtraLocId", locId);
		// 10 makes EditTranx start the scanner as it opens.
		intent.putExtra("mExtraRunScanner", runScanner ? 10 : 0);
		activity.startActivity(intent);
	}
}
