package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * Same as ListLocMoveChoiceListener: only stores the tapped index in mergeItems.selectedIndex.
 */
class ListLocMergeChoiceListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocMergeChoiceListener(ListLoc loc) { 
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.mergeItems.selectedIndex = which;
	}
}
