/*
 * Renames selectedSearch to the dialog text. The title is set on the object first, then
 * renameSearch stores it. A result above 0 reloads the list; otherwise an update-failed toast
 * shows.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

class ListSearchRenameListener implements DialogInterface.OnClickListener {
	final ListSearch search;
	ListSearchRenameListener(ListSearch search) {
		this.search = search;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {											
		search.selectedSearch.title = search.renameInput.getText().toString();
		if (search.searchStore.renameSearch(search.selectedSearch.id,search.selectedSearch.title) > 0)
			search.reloadSearches();
		else Toast.makeText(search, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
	}
}
