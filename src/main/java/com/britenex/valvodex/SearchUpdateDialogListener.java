/*
 * Renames the loaded saved search to the typed name, reports success or failure in a toast, and
 * refreshes the view.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

// Dialog button - Update the title of saved search criteria
class SearchUpdateDialogListener implements DialogInterface.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchUpdateDialogListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		// The title is set on searchData before the rename, so the refreshed view shows the new
		// name even when the update fails.
		searchView.searchData.title = searchView.nameField.getText().toString();
		if(searchView.searchStore.renameSearch(searchView.searchData.id, searchView.searchData.title) > 0)
			Toast.makeText(searchView, R.string.share_update_success, Toast.LENGTH_SHORT).show();
		else Toast.makeText(searchView, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
		searchView.refreshView();
	}
}/////////////////////////////////////////////////////////////////////////////////
