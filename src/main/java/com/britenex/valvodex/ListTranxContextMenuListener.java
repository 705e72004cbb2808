/*
 * Builds the long-press menu for an entry row, and builds none while selectionMode is 1. The
 * pressed row is loaded from the shared cursor into a new selectedRecord. Its type picks the
 * reverse-copy label: type 0 offers check out, type 1 offers check in, and any other type leaves
 * that item out.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.EntryRecord;

class ListTranxContextMenuListener implements View.OnCreateContextMenuListener {
	final ListTranx tranx;
	ListTranxContextMenuListener(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (tranx.selectionMode != 1)
		{
			AdapterView.AdapterContextMenuInfo info;		
			try {
				info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			} catch (ClassCastException e) {
				return;	
			}
			
			tranx.selectedRecord = new EntryRecord();
			tranx.selectedRecord.id = info.id;
			tranx.selectedPos = info.position;
			// The cursor is positioned first because load reads the row the cursor is on.
			tranx.cursor.moveToPosition(tranx.selectedPos);
			tranx.selectedRecord.load(tranx.cursor);
			
			menu.setHeaderTitle("Check in & out entry");
			menu.add(0, ListTranx.CONTEXT_MENU_ID_EDIT, 0, R.string.share_edit);
			if (tranx.selectedRecord.type == 0)
				menu.add(0, ListTranx.CONTEXT_MENU_ID_REVERSE_COPY, 0, "Check out this item");
			else if (tranx.selectedRecord.type == 1)
				menu.add(0, ListTranx.CONTEXT_MENU_ID_REVERSE_COPY, 0, "Check in this item");
			menu.add(0, ListTranx.CONTEXT_MENU_ID_DUPLICATE, 0, R.string.share_duplicate);
			menu.add(0, ListTranx.CONTEXT_MENU_ID_DELETE, 0, R.string.share_delete);
		}
	}
}
