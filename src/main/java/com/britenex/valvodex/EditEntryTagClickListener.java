/*
 * Chooses the dialog for EditEntry's tag button: with no tags offered it goes straight to creating
 * one, otherwise it shows the checkable list.
 */
package com.britenex.valvodex;

import android.view.View;

class EditEntryTagClickListener implements View.OnClickListener
{
	final EditEntry editEntry;
	EditEntryTagClickListener(EditEntry ee) { this.editEntry = ee; }
	
	@Override
	public void onClick(View view)
	{
		// An empty adapter opens dialog 11, otherwise dialog 10.
		if(editEntry.adapter.getCount() == 0) editEntry.showDialog(EditEntry.DIALOG_NEW_TAG);
		else editEntry.showDialog(EditEntry.DIALOG_TAGS);
	}
}//////////////////////////////////////////////////////////////////////////////////
