/*
 * Loads the saved search picked from a list dialog. The picked position indexes the search cursor,
 * and that row fills searchData before the screen and the list are refreshed.
 */
package com.britenex.valvodex;

import android.view.View;

// List element click
class SearchListSelectListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback
{
	final ViewSearchV2 searchView;
	SearchListSelectListener(ViewSearchV2 v) { this.searchView = v; }

	@Override
	public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int position, CharSequence text)
	{
		searchView.cursor.moveToPosition(position);
		searchView.searchData.load(searchView.cursor);
		searchView.refreshView();
		searchView.reloadList();
	}
}/////////////////////////////////////////////////////////////////////////////////////////////////////
