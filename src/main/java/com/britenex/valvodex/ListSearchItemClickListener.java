/*
 * A tap stores the row id and position on ListSearch, then opens that id through
 * EntryLauncher.launch.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.EntryLauncher;

class ListSearchItemClickListener implements AdapterView.OnItemClickListener {
	final ListSearch search;
	ListSearchItemClickListener(ListSearch search) {
		this.search = search;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		search.selectedId = id;
		search.selectedPos = pos;												
		EntryLauncher.launch(search, search.selectedId);
	}
}
