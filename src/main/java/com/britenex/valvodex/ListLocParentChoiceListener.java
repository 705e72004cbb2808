package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * Same as ListLocChoiceListener: only stores the tapped index in mergeItems.selectedIndex.
 */
class ListLocParentChoiceListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocParentChoiceListener(ListLoc loc) { 
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.mergeItems.selectedIndex = which;
	}
}
