/*
 * Opens the dialog whose id was given at construction, except that id 30 opens the date picker
 * instead.
 */
package com.britenex.valvodex;

import android.view.View;

// Button click: General function for opening dialog screens.
class DialogButtonListener implements View.OnClickListener
{
	final ViewEntry entry;
	final int dialogId;
	DialogButtonListener(ViewEntry ve, int dialogId) { this.entry = ve; this.dialogId = dialogId; }
	
	@Override
	public void onClick(View view)
	{
		// Dialogs 14, 15 and 16 are removed first, so that showDialog builds them again instead of
		// reusing the cached instance.
		if(dialogId == 14
		|| dialogId == 16
		|| dialogId == 15)
		{
			entry.removeDialog(dialogId);
		}
		if(dialogId == 30) entry.showDatePicker();
		else entry.showDialog(dialogId);
	}// end method onClick
}///////////////////////////////////////////////////////////////////////////////////
