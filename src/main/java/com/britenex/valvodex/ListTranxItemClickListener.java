package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.EntryLauncher;

class ListTranxItemClickListener implements AdapterView.OnItemClickListener {
	final ListTranx tranx;
	ListTranxItemClickListener(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// selectionMode 0 opens the entry; any other mode toggles the row in the selection.
		if (tranx.selectionMode == 0) {
			tranx.selectedPos = position;
			EntryLauncher.editEntry(tranx, id);
		}
		else {	/* Record the selection */
			tranx.listAdapter.toggleSelection(position);
			tranx.updateSelectionBar();
		}
	}
}
