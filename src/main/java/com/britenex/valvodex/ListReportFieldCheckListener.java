package com.britenex.valvodex;

import android.content.DialogInterface;

class ListReportFieldCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListReport report;
	ListReportFieldCheckListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index, so the dialog rows must follow the order of
		// fieldSelector.items.
		report.fieldSelector.items.get(which).selected = isChecked;
	}

}
