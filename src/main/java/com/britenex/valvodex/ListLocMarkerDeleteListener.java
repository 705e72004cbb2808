package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocMarkerDeleteListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocMarkerDeleteListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is "no marker" for the location in currentLocId.
		loc.levelRepository.setIcon(loc.currentLocId, -1);
		loc.reloadItems();
	}
}
