package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocOtherLocationListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocOtherLocationListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the picked location, with its ancestors as the way back.
		loc.locationNav.navigateTo(loc.otherLocItems.items.get(which).id);
		loc.refreshList();
	}
}
