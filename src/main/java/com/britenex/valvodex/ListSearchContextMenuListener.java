/*
 * Builds the long-press menu for a saved search and records which one was pressed. The id and
 * position go into ListSearch, and a SearchData read from the shared cursor becomes
 * selectedSearch. Its title heads the menu.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.SearchData;

class ListSearchContextMenuListener implements View.OnCreateContextMenuListener {
	final ListSearch search;
	ListSearchContextMenuListener(ListSearch search) {
		this.search = search;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {		
		AdapterView.AdapterContextMenuInfo info;		
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;	
		}
		
		search.selectedId = info.id;
		search.selectedPos = info.position;
		// The cursor must be moved before SearchData is built, or the data would come from
		// whichever row the cursor was last left on.
		search.cursor.moveToPosition(search.selectedPos);
	
		search.selectedSearch = new SearchData(search.cursor);
		
		menu.setHeaderTitle(search.selectedSearch.title);
		menu.add(0, 0, 0, R.string.share_rename);
		menu.add(0, 1, 0, R.string.share_delete);
		menu.add(0, 2, 0, R.string.share_reminder);
	}
}
