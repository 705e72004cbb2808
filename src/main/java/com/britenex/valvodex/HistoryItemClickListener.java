package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.EntryLauncher;

// On item click: launch the entry with the clicked id
class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
	final ViewEntry entry;
	HistoryItemClickListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onItemClick(AdapterView av, View view, int position, long id)
	{
		// The row id is passed on as the entry id, so the adapter must use entry ids as row ids.
		EntryLauncher.editEntry(entry, id);
	}// end method onItemClick
}///////////////////////////////////////////////////////////////////////////////////////////////
