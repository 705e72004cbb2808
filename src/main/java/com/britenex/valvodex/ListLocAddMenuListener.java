/*
 * Handles the add menu on ListLoc: row 0 sets currentLocId to -1 and opens the rename dialog, so
 * saving that dialog creates a new label; any other row opens a new entry.
 */
package com.britenex.valvodex;

import android.view.View;

class ListLocAddMenuListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
	final ListLoc loc;
	ListLocAddMenuListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
		dialog.dismiss();
		if (which == 0) {
			loc.currentLocId = -1;
			loc.showDialog(ListLoc.DIALOG_RENAME);
		}
		else {
			loc.openNewEntry();
		}
	}
}
