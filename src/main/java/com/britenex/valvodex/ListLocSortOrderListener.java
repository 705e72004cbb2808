/*
 * Sets ListLoc's sort order to the tapped row index, saves it under key_listloc_sort_order, then
 * refreshes the list so the new order shows.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocSortOrderListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocSortOrderListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.sortOrder = which;
		loc.prefsEditor.putInt("key_listloc_sort_order", which);
		loc.prefsEditor.commit();
		loc.refreshList();
	}
}
