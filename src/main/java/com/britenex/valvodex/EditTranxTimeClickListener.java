/*
 * Passes taps on the EditTranx time field to its showTimePicker method.
 */
package com.britenex.valvodex;

import android.view.View;

class EditTranxTimeClickListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxTimeClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		edit.showTimePicker();
	}
}
