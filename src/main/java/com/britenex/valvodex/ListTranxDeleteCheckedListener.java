/*
 * Button handler that holds the ListTranx screen it was built for and passes the button press on
 * to that screen.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListTranxDeleteCheckedListener implements DialogInterface.OnClickListener {
	final ListTranx tranx;
	ListTranxDeleteCheckedListener(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming this dialog deletes the checked entries.
		tranx.deleteCheckedEntries();
	}
}
