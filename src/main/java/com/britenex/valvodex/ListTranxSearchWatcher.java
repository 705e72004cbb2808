package com.britenex.valvodex;

import android.text.Editable;
import android.text.TextWatcher;

/* Updates the filter and the list as the user is typing */
class ListTranxSearchWatcher implements TextWatcher {
	final ListTranx tranx;
	ListTranxSearchWatcher(ListTranx tranx) {
		this.tranx = tranx;
	}

	@Override
	public void afterTextChanged(Editable arg0) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The cursor is queried again with the search word; this runs on every keystroke.
		tranx.reloadCursor();
	}
}
