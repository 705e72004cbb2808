/*
 * Toolbar clicks reach ListReport.handleClick with the clicked view's id.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportToolbarListener implements View.OnClickListener {
	final ListReport report;
	ListReportToolbarListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		report.handleClick(v.getId());
	}
}
