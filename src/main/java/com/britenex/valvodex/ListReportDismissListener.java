package com.britenex.valvodex;

import android.content.DialogInterface;

class ListReportDismissListener implements DialogInterface.OnClickListener {
	final ListReport report;
	ListReportDismissListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// removeDialog drops the cached dialog, so the settings dialog is built fresh on its next show.
		report.removeDialog(ListReport.DIALOG_ID_SETTINGS);
	}
}
