/*
 * Keeps the category filter in step with a multi-choice dialog. Each tick sets the selected flag
 * of the item at that index and refreshes the category summary text.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class SearchCategoryCheckListener implements DialogInterface.OnMultiChoiceClickListener
{
	final ViewSearchV2 searchView;
	SearchCategoryCheckListener(ViewSearchV2 ws) { this.searchView = ws; }
	
	@Override
	public void onClick(DialogInterface dialog, int item, boolean isChecked)
	{
		searchView.categoryOptions.items.get(item).selected = isChecked;
		searchView.categorySummary.setText(searchView.categoryOptions.getSelectedLabels());
	}
}/////////////////////////////////////////////////////////////////////////////////
