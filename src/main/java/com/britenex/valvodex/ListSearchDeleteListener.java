/*
 * Removes selectedSearch from searchStore once AlarmScheduler has cancelled its reminder. A result
 * above 0 counts as success and reloads the list; otherwise a delete-failed toast shows.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.valvodex.mod.alarm.AlarmScheduler;

class ListSearchDeleteListener implements DialogInterface.OnClickListener {
	final ListSearch search;
	ListSearchDeleteListener(ListSearch search) {
		this.search = search;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Cancel the reminder of this search before deleting it
		AlarmScheduler alarm = new AlarmScheduler(search);
		alarm.cancelReminder(search.selectedSearch);
		
		if (search.searchStore.removeSearch(search.selectedSearch.id) > 0) 
			search.reloadSearches();		
		else Toast.makeText(search, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
	}
}
