package com.britenex.valvodex;

import android.content.DialogInterface;

class ListTranxActionListener implements DialogInterface.OnClickListener {
	final ListTranx tranx;
	ListTranxActionListener(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming this dialog deletes the checked entries.
		tranx.deleteCheckedEntries();
	}
}
