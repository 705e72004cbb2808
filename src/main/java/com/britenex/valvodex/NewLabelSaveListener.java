/*
 * Saves a new label typed into the add dialog. On success it reloads the matching choice list and
 * rebuilds the pending dialog so that it shows the new entry. A failed insert only shows a toast.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

// New tag, category or location dialog: Save button.
class NewLabelSaveListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	NewLabelSaveListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String newValue = entry.labelEditText.getText().toString();
		// Dialog 14 adds a category (kind 1), dialog 16 a location (kind 2), and any other a tag (kind 0).
		int kind = 0;
		if(entry.pendingDialogType == 14)
			kind = 1;
		else if(entry.pendingDialogType == 16)
			kind = 2;
		
		long rowId = entry.labelLookup.addLabel(kind, newValue, 0l);
		// A row id above zero counts as success; zero or a negative id is treated as a failed
		// insert.
		if(rowId > 0l)
		{
			if(entry.pendingDialogType == 14)
				entry.categoryChoices = entry.labelLookup.loadChoices(kind);
			else if(entry.pendingDialogType == 16)
				entry.locationChoices = entry.labelLookup.loadChoices(kind);
			else entry.tagChoices = entry.labelLookup.loadChoices(kind);
			
			// The dialog is removed before it is shown again, so it is rebuilt from the reloaded
			// choices instead of reusing the cached one.
			entry.removeDialog(entry.pendingDialogType);
			entry.showDialog(entry.pendingDialogType);
		}
		else Toast.makeText(entry,R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
	}
}////////////////////////////////////////////////////////////////////////////////////////////////////////
