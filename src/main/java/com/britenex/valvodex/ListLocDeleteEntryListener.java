/*
 * Forwards a click on its dialog to the location screen's deleteSelected, whatever button index
 * the click carries.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocDeleteEntryListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocDeleteEntryListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming this dialog deletes the selected items.
		loc.deleteSelected();
	}
}
