/*
 * Starts a barcode scan from the search screen, after a long toast saying the scan is for a local
 * database search.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.Toast;

import com.britenex.share.mod.scanner.BarcodeScanner;

class SearchScannerClickListener implements View.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchScannerClickListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(View view)
	{
		Toast.makeText(searchView,"*\n\nStarting scanner for local database search\n\n*",Toast.LENGTH_LONG).show();
		// Each click starts a new BarcodeScanner.
		new BarcodeScanner(searchView).startScan();
	}
}//////////////////////////////////////////////////////////////////////////////////
