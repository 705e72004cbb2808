/*
 * Item button of EditTranx: opens the item search list, where EditTranxItemPickListener sets the
 * entry's item.
 */
package com.britenex.valvodex;

import android.view.View;

class EditTranxInventoryClickListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxInventoryClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		// Dialog 20 is the item search list.
		edit.showDialog(20);
	}
}
