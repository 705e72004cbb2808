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
		String newValue = entry.tagEditText.getText().toString();
		// Dialog 14 writes to tab 1, dialog 16 to tab 2, and any other to tab 0.
		int tabNumber = 0;
		if(entry.pendingDialogType == 14)
			tabNumber = 1;
		else if(entry.pendingDialogType == 16)
			tabNumber = 2;
		
		long rowId = entry.tagDao.addLabel(tabNumber, newValue, 0l);
		// A row id of 0 or less counts as a failed insert.
		if(rowId > 0l)
		{
			if(entry.pendingDialogType == 14)
				entry.categoryChoices = entry.tagDao.loadChoices(tabNumber);
			else if(entry.pendingDialogType == 16)
				entry.locationChoices = entry.tagDao.loadChoices(tabNumber);
			else entry.tagChoices = entry.tagDao.loadChoices(tabNumber);
			
			// Remove then show builds the pending dialog again with the reloaded names.
			entry.removeDialog(entry.pendingDialogType);
			entry.showDialog(entry.pendingDialogType);
		}
		else Toast.makeText(entry,R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
	}
}////////////////////////////////////////////////////////////////////////////////////////////////////////
