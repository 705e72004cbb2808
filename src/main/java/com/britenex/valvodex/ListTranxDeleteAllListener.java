package com.britenex.valvodex;

import android.content.DialogInterface;

class ListTranxDeleteAllListener implements DialogInterface.OnClickListener {
	final ListTranx tranx;
	ListTranxDeleteAllListener(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming this dialog deletes all the entries of the item.
		tranx.deleteAllEntries();
	}
}
