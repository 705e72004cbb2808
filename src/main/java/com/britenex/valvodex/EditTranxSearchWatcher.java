package com.britenex.valvodex;

import android.text.Editable;
import android.text.TextWatcher;

class EditTranxSearchWatcher implements TextWatcher {
	final EditTranx edit;
	EditTranxSearchWatcher(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// The item list follows the search word as it is typed.
		edit.loadItemList(s.toString());
	}
}
