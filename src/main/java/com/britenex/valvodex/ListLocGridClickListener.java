package com.britenex.valvodex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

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
			Intent intent = new Intent(loc, EditTranx.class);
			intent.putExtra("mExtraTrnxId", item.id);
			loc.startActivity(intent);
		}
	}
}
