/*
 * Save button of EditTranx; all saving work happens in saveEntry.
 */
package com.britenex.valvodex;

import android.view.View;

class EditTranxSaveListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxSaveListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		edit.saveEntry();
	}
}
