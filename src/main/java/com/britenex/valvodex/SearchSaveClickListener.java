package com.britenex.valvodex;

import android.view.View;

/**
 * Save button: shows the dialog that saves the search under a new name.
 */
class SearchSaveClickListener implements View.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchSaveClickListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(View view) { searchView.showDialog(ViewSearchV2.DIALOG_CREATE); }
}///////////////////////////////////////////////////////////////////////////////////
