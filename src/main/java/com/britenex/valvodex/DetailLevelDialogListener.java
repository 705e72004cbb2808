/*
 * Applies the detail level picked in a dialog. The chosen index is stored on ViewEntry, saved to
 * preferences, and passed to both list adapters as their line mode.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

// Dialog: Set level of detail for check-in and check-out entries.
class DetailLevelDialogListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	DetailLevelDialogListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		entry.detailLevel = which;
		
		entry.prefsEditor.putInt("key_viewentr_detail_level", which);
		entry.prefsEditor.commit();
		
		// Both adapters are redrawn, so the new mode shows without reloading their data.
		entry.locationAdapter.setLineMode(entry.detailLevel);
		entry.locationAdapter.notifyDataSetChanged();
		entry.historyAdapter.setLineMode(entry.detailLevel);
		entry.historyAdapter.notifyDataSetChanged();
	}
}///////////////////////////////////////////////////////////////////////////////////
