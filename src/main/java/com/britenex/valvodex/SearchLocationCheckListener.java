/*
 * Keeps the location filter in step with a multi-choice dialog. Each tick sets the selected flag
 * of the item at that index and refreshes the location summary text.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class SearchLocationCheckListener implements DialogInterface.OnMultiChoiceClickListener
{
	final ViewSearchV2 searchView;
	SearchLocationCheckListener(ViewSearchV2 ws) { this.searchView = ws; }
	
	@Override
	public void onClick(DialogInterface dialog, int item, boolean isChecked)
	{
		searchView.locationOptions.items.get(item).selected = isChecked;
		searchView.locationSummary.setText(searchView.locationOptions.getSelectedLabels());
	}
}/////////////////////////////////////////////////////////////////////////////////
