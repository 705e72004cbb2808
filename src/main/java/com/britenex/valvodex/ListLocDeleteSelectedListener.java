/*
 * Holds the location screen and passes any click of its dialog on to deleteSelected, ignoring the
 * button index.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocDeleteSelectedListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocDeleteSelectedListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming this dialog deletes the selected items.
		loc.deleteSelected();
	}
}
