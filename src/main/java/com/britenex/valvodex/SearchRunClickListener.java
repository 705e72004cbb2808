/*
 * Turns the screen's criteria into a query and opens ListEntry with it. Field values are read into
 * searchData, and queryBuilder builds the selection, its arguments and a description. The activity
 * starts only when the selection is not empty.
 */
package com.britenex.valvodex;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.britenex.valvodex.data.MyApp;

// Run the search and show the results list
class SearchRunClickListener implements View.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchRunClickListener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(View v)
	{
		searchView.readFields();
		searchView.queryBuilder.setSearch(searchView.labelLookup, searchView.searchData);
		
		// An empty selection gives no condition to query by, so a toast is shown and nothing is
		// started.
		if(searchView.queryBuilder.selection.length() == 0)
			Toast.makeText(searchView, "Cannot run search.\nNo selection condition given.",Toast.LENGTH_SHORT).show();
		else
		{
			if(MyApp.debug) Log.e("ViewSearchV2","Srch Condition: " +
			searchView.categorySummary.getText() + "\n" + searchView.locationSummary.getText() + "\n" + searchView.tagSummary.getText());
			
			final Intent intent = new Intent(searchView,ListEntry.class);
			// ListEntry receives request type 3, a label id of -1, and the built selection,
			// arguments and description as extras.
			intent.putExtra("mExtraRequestType", 3);
			intent.putExtra("mExtraLabelId", -1l);
			intent.putExtra("mExtraSearchSelStr", searchView.queryBuilder.selection);
			intent.putExtra("mExtraSearchSelArgs", searchView.queryBuilder.selectionArgs);
			intent.putExtra("mExtraSearchSelDesc", searchView.queryBuilder.description);
			searchView.startActivity(intent);
		}
	}
}///////////////////////////////////////////////////////////////////////////////////////
