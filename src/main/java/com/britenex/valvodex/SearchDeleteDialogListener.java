/*
 * Deletes the loaded saved search by cancelling its reminder first and then removing the stored
 * row. On success the screen starts over with empty criteria; otherwise a toast reports the
 * failure.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.SearchData;
import com.valvodex.mod.alarm.AlarmScheduler;

// Dialog button - Delete saved search criteria
class SearchDeleteDialogListener implements DialogInterface.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchDeleteDialogListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AlarmScheduler scheduler = new AlarmScheduler(searchView);
		// The reminder is cancelled even when the removal that follows fails.
		scheduler.cancelReminder(searchView.searchData);
		
		if(searchView.searchStore.removeSearch(searchView.searchData.id) > 0)
		{
			searchView.searchData = new SearchData();
			searchView.refreshView();
			searchView.reloadList();
		}
		else Toast.makeText(searchView, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
	}
}/////////////////////////////////////////////////////////////////////////////////
