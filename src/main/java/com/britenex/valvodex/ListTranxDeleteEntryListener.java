package com.britenex.valvodex;

import android.content.DialogInterface;

class ListTranxDeleteEntryListener implements DialogInterface.OnClickListener {
	final ListTranx tranx;
	ListTranxDeleteEntryListener(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This button deletes the entry instead of only closing the dialog.
		tranx.deleteSelectedEntry();
	}
}
