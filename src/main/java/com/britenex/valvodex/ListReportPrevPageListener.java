/*
 * Steps currentPage back and redraws, stopping at page 0 so the index never goes negative.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportPrevPageListener implements View.OnClickListener {
	final ListReport report;
	ListReportPrevPageListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		if (report.currentPage > 0) {
			report.currentPage -= 1;
			report.refreshReport();
		}
	}
}
