/*
 * Stores the tapped row as ListReport's sort order and saves it under key_listreport_sort_order.
 * It then calls reloadReport rather than refreshReport.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListReportSortOrderListener implements DialogInterface.OnClickListener {
	final ListReport report;
	ListReportSortOrderListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		report.sortOrder = which;
		report.prefsEditor.putInt("key_listreport_sort_order", which);
		report.prefsEditor.commit();
		report.reloadReport();
	}
}
