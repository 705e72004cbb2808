/*
 * Sets ListLoc's detail level to the tapped row index, saves it under key_listloc_detail_level,
 * then redraws the list at that level.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocDetailLevelListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocDetailLevelListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.detailLevel = which;
		loc.prefsEditor.putInt("key_listloc_detail_level", which);
		loc.prefsEditor.commit();
		loc.refreshList();
	}
}
