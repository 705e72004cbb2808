/*
 * Passes taps on the EditTranx date field to its showDatePicker method.
 */
package com.britenex.valvodex;

import android.view.View;

class EditTranxDateClickListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxDateClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		edit.showDatePicker();
	}
}
