package com.britenex.valvodex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// Save the entry and return its id to the caller
class EditEntrySaveListener implements View.OnClickListener
{
	final EditEntry editEntry;
	EditEntrySaveListener(EditEntry ee) { this.editEntry = ee; }
	
	@Override
	public void onClick(View view)
	{
		// Saving comes before reading the id, so the result carries the id as it stands after the
		// save.
		editEntry.save();
		Intent intent = new Intent();
		intent.putExtra("mExtraId", editEntry.record.id);
		editEntry.setResult(Activity.RESULT_OK, intent);
		// The caller receives RESULT_OK with the id under "mExtraId".
		editEntry.finish();
	}// end onClick( )
}///////////////////////////////////////////////////////////////////////////////////////////
