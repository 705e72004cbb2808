/*
 * On OK, collects the selected field ids from fieldSelector and stores them in selectedFields and
 * under key_report_field_sel. It then redraws the report with those fields.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListReportFieldOkListener implements DialogInterface.OnClickListener {
	final ListReport report;
	ListReportFieldOkListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		report.selectedFields = report.fieldSelector.getSelectedIds();
		report.prefsEditor.putString("key_report_field_sel", report.selectedFields);
		report.prefsEditor.commit();
		report.refreshReport();
	}
}
