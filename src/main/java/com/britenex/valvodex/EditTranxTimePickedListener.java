/*
 * Receives the chosen hour and minute for the EditTranx entry, writes them into
 * currentEntry.created and refreshes the shown date and time; cancelling changes nothing.
 */
package com.britenex.valvodex;

import com.britenex.share.mod.dialog.dtpkr2.OnTimeSetListener;
import com.britenex.share.utils.DateFormats;

class EditTranxTimePickedListener implements OnTimeSetListener {
	final EditTranx edit;
	EditTranxTimePickedListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onTimeSet(int hourOfDay, int minute) {
		// The date is kept.
		edit.currentEntry.created = DateFormats.withDateTime(edit.currentEntry.created, -1, -1, -1, hourOfDay, minute);
		edit.updateDateTimeViews();
	}
	@Override
	public void onCancel() {
	}
}
