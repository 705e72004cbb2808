/*
 * Applies the sort order picked in a dialog. The index is stored and saved to preferences, then
 * the location, list, history and detail data are all rebuilt.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

// Dialog: Set sort order of check-in and check-out entries.
class SortOrderDialogListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	SortOrderDialogListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		entry.sortOrder = which;
		entry.prefsEditor.putInt("key_viewentr_sort_order", which);
		entry.prefsEditor.commit();
		
		entry.initLocationList();
		entry.refreshListData();
		entry.refreshHistoryList();
		entry.refreshDetailList();
	}
}////////////////////////////////////////////////////////////////////////////////////
