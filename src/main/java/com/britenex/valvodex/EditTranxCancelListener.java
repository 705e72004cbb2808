/*
 * Cancel button of EditTranx: finishing the activity discards the current edits.
 */
package com.britenex.valvodex;

import android.view.View;

class EditTranxCancelListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxCancelListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		// Nothing is saved.
		edit.finish();
	}
}
