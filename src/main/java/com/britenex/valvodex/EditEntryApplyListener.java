/*
 * Click handler that calls save on the EditEntry it holds and does nothing else.
 */
package com.britenex.valvodex;

import android.view.View;

class EditEntryApplyListener implements View.OnClickListener {
	final EditEntry entry;
	EditEntryApplyListener(EditEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		entry.save();
	}
}
