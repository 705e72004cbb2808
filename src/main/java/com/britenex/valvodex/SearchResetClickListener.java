/*
 * Clears the search by replacing searchData with a fresh SearchData, then redraws the fields and
 * reloads the list from it.
 */
package com.britenex.valvodex;

import android.view.View;

import com.britenex.valvodex.data.SearchData;

// Reset the search criteria
class SearchResetClickListener implements View.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchResetClickListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(View view)
	{
		searchView.searchData = new SearchData();
		searchView.refreshView();
		searchView.reloadList();
	}
}/////////////////////////////////////////////////////////////////////////////////////////
