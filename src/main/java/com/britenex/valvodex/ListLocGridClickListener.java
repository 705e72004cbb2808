package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.ItemHolder;

class ListLocGridClickListener implements AdapterView.OnItemClickListener {
	final ListLoc loc;
	ListLocGridClickListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ItemHolder item = loc.items.get(position);
		// A location row opens that location one level down; an entry row opens the entry.
		if (item.type == 2) {
			loc.locationNav.push(item.id);
			loc.refreshList();
		} else {
			EntryLauncher.editEntry(loc, item.id);
		}
	}
}
