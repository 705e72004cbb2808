package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocDeleteLocationListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocDeleteLocationListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming this dialog deletes the location in currentLocId.
		loc.deleteLocation();
	}
}
