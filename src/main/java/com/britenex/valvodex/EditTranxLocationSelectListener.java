package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * A tap in the From (dialog 21) or To (dialog 22) location list sets that location.
 */
class EditTranxLocationSelectListener implements DialogInterface.OnClickListener {
	final EditTranx edit;
	final int dialogId;
	EditTranxLocationSelectListener(EditTranx edit, int dialogId) {
		this.edit = edit;
		this.dialogId = dialogId;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialogId == 21) {
			edit.fromLocPicker.selectedIndex = which;
			edit.fromLocId = edit.fromLocPicker.getSelectedId();
		} else {
			edit.toLocPicker.selectedIndex = which;
			edit.toLocId = edit.toLocPicker.getSelectedId();
		}
		edit.updateLinkAndLocationViews();
		dialog.dismiss();
	}
}
