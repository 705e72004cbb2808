/*
 * Scan button of EditTranx: starts a BarcodeScanner bound to the EditTranx activity, so the scan
 * runs on top of that screen.
 */
package com.britenex.valvodex;

import android.view.View;

import com.britenex.share.mod.scanner.BarcodeScanner;

class EditTranxScannerClickListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxScannerClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		// The result comes back in EditTranx.onActivityResult.
		new BarcodeScanner(edit).startScan();
	}
}
