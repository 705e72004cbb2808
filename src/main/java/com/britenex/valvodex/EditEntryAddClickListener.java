package com.britenex.valvodex;

import android.view.View;

class EditEntryAddClickListener implements View.OnClickListener
{
	final EditEntry editEntry;
	EditEntryAddClickListener(EditEntry ee) { this.editEntry = ee; }
	
	@Override
	public void onClick(View view)
	{
		// An empty adapter opens dialog 11, otherwise dialog 10.
		if(editEntry.adapter.getCount() == 0) editEntry.showDialog(11);
		else editEntry.showDialog(10);
	}
}//////////////////////////////////////////////////////////////////////////////////
