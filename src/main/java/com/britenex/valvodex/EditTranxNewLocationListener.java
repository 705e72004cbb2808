/*
 * Save button of the new-location dialog: hands the typed name, possibly empty, to
 * EditTranx.createLocation.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class EditTranxNewLocationListener implements DialogInterface.OnClickListener {
	final EditTranx edit;
	EditTranxNewLocationListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		edit.createLocation(edit.newLocationEdit.getText().toString());
	}
}
