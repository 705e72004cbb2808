/*
 * Saves the current search criteria as a new stored search under the typed name. It reports the
 * new id or a failure in a toast, then refreshes the view.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

// Dialog button - Create new saved search criteria
class SearchCreateDialogListener implements DialogInterface.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchCreateDialogListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		searchView.searchData.title = searchView.newNameField.getText().toString();
		// Field values are read into searchData before createSearch, so the stored record matches
		// what the screen shows.
		searchView.readFields();
		
		searchView.searchData.id = searchView.searchStore.createSearch(searchView.searchData);
		if(searchView.searchData.id > 0l) Toast.makeText(searchView,"Created: " + searchView.searchData.id,Toast.LENGTH_SHORT).show();
		else Toast.makeText(searchView, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
		searchView.refreshView();
	}
}/////////////////////////////////////////////////////////////////////////////////
