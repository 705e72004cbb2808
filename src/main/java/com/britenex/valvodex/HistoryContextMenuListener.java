/*
 * Builds the long-press menu for the history list. It moves historyCursor to the pressed row,
 * stores a new EntryRecord built from that row as selectedEntry, and adds items 0 to 2.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.EntryRecord;

// History list: Context menu
class HistoryContextMenuListener implements View.OnCreateContextMenuListener
{
	final ViewEntry entry;
	HistoryContextMenuListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info;
		// Menu info that is not adapter menu info leaves selectedEntry unchanged and adds no
		// items.
		try { info = (AdapterView.AdapterContextMenuInfo)menuInfo; }
		catch(ClassCastException e) { return; }
		
		int position = info.position;
		entry.historyCursor.moveToPosition(position);
		entry.selectedEntry = new EntryRecord(entry.historyCursor);

		menu.setHeaderTitle("Check in & out entry");
		// Items 0 to 2 use the same ids that the location list's child menu adds, and both menus
		// set selectedEntry first.
		menu.add(Menu.NONE,0,Menu.NONE,R.string.share_edit);
		menu.add(Menu.NONE,1,Menu.NONE,R.string.share_delete);
		menu.add(Menu.NONE,
		2,Menu.NONE,R.string.share_duplicate);
	}// end method onCreateContextMenu
}/////////////////////////////////////////////////////////////////////////////////////////////////////////
