package com.britenex.valvodex;

import android.view.View;

import com.britenex.valvodex.data.EntryLauncher;

class EditTranxLinkClickListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxLinkClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		// Opens the other entry of the transfer.
		EntryLauncher.editEntry(edit, edit.linkedEntry.id);
	}
}
