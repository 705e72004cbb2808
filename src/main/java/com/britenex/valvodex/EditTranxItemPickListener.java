package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the item search list (dialog 20) or the barcode matches (dialog 24) makes that item
 * the entry's item; the row id is the item's _id.
 */
class EditTranxItemPickListener implements AdapterView.OnItemClickListener {
	final EditTranx edit;
	final int dialogId;
	EditTranxItemPickListener(EditTranx edit, int dialogId) {
		this.edit = edit;
		this.dialogId = dialogId;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		edit.currentEntry.entryId = id;
		edit.showItemName(id);
		edit.dismissDialog(dialogId);
	}
}
