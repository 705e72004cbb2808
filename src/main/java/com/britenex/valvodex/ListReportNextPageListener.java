/*
 * Advances currentPage and redraws, stopping at pageCount - 1; with 3 pages it never goes past
 * page 2.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportNextPageListener implements View.OnClickListener {
	final ListReport report;
	ListReportNextPageListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		if (report.currentPage < (report.pageCount-1))
		{
			report.currentPage += 1;
			report.refreshReport();
		}
	}
}
