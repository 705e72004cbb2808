/*
 * Link field of EditTranx: starts another EditTranx on top of the current one, keyed by
 * linkedEntry's id.
 */
package com.britenex.valvodex;

import android.content.Intent;
import android.view.View;

class EditTranxLinkClickListener implements View.OnClickListener {
	final EditTranx edit;
	EditTranxLinkClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		// Opens the other entry of the transfer.
		Intent intent = new Intent(edit, EditTranx.class);
		intent.putExtra("mExtraTrnxId", edit.linkedEntry.id);
		edit.startActivity(intent);
	}
}
