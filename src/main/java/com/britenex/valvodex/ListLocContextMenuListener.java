/*
 * Builds the long-press menu for a ListLoc row and records which row was pressed. The position and
 * item go into selectedPos and selectedItem. For type 2 rows, currentLocId and currentName are
 * also set, so the handlers that run after a menu pick know which label to act on.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.MyApp;

class ListLocContextMenuListener implements View.OnCreateContextMenuListener {
	final ListLoc loc;
	ListLocContextMenuListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		AdapterView.AdapterContextMenuInfo info;		
		// Menu info that is not an adapter row cannot be mapped to an item, so the method returns
		// without building a menu.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;	
		}
		
		loc.selectedPos = info.position;
		loc.selectedItem = loc.items.get(loc.selectedPos);
		
		if (loc.selectedItem.type == 2){	
			loc.currentLocId = loc.selectedItem.id;
			loc.currentName = loc.selectedItem.title;
			menu.setHeaderTitle(loc.currentName);
			menu.add(0, 0, 0, R.string.share_rename);
			menu.add(0, 1, 0, R.string.share_delete);
			menu.add(0, 2, 0, R.string.share_move);
			// Item 4 appears only when MyApp.iconEnabled is set.
			if (MyApp.iconEnabled)
				menu.add(0, 4, 0, "Add default marker");
		}
		else {
			menu.setHeaderTitle("Check in/out entry");
			menu.add(0, 10, 0, R.string.share_edit);
			menu.add(0, 11, 0, R.string.share_delete);
			menu.add(0, 12, 0, R.string.share_duplicate);
		}
	}
}
