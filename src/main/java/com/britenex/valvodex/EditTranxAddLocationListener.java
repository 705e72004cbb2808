package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * "Add" in the From (21) or To (22) location list: the new-location dialog (23), which shows
 * that list again after saving.
 */
class EditTranxAddLocationListener implements DialogInterface.OnClickListener {
	final EditTranx edit;
	final int dialogId;
	EditTranxAddLocationListener(EditTranx edit, int dialogId) {
		this.edit = edit;
		this.dialogId = dialogId;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		edit.locationDialogId = dialogId;
		edit.showDialog(23);
	}
}
