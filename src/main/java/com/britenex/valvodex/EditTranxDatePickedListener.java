/*
 * Receives the chosen date for the EditTranx entry, writes it into currentEntry.created and
 * refreshes the date and time views; a cancelled picker leaves the timestamp unchanged.
 */
package com.britenex.valvodex;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.OnDateSetListener;
import com.britenex.share.utils.DateFormats;

class EditTranxDatePickedListener implements OnDateSetListener {
	final EditTranx edit;
	EditTranxDatePickedListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth) {
		// The time of day is kept.
		edit.currentEntry.created = DateFormats.withDateTime(edit.currentEntry.created, year, monthOfYear, dayOfMonth, -1, -1);
		edit.updateDateTimeViews();
	}
	@Override
	public void onCancel() {
	}
}
