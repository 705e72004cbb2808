/*
 * A tap on a ListLoc row toggles its selection in tranxAdapter, then updateSelectionCount
 * refreshes the shown count.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

class ListLocItemClickListener implements AdapterView.OnItemClickListener {
	final ListLoc loc;
	ListLocItemClickListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		loc.tranxAdapter.toggleSelection(position);
		loc.updateSelectionCount();
	}
}
