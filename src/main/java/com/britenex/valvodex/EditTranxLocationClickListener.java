package com.britenex.valvodex;

import android.view.View;

/**
 * Opens the From (dialog 21) or To (dialog 22) location list, rebuilt so that it holds the
 * locations added since it was last shown.
 */
class EditTranxLocationClickListener implements View.OnClickListener {
	final EditTranx edit;
	final int dialogId;
	EditTranxLocationClickListener(EditTranx edit, int dialogId) {
		this.edit = edit;
		this.dialogId = dialogId;
	}
	@Override
	public void onClick(View v) {
		edit.removeDialog(dialogId);
		edit.showDialog(dialogId);
	}
}
