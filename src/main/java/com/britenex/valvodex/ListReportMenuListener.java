/*
 * Routes menu view clicks to ListReport.handleClick, passing only the view id.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportMenuListener implements View.OnClickListener {
	final ListReport report;
	ListReportMenuListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		report.handleClick(v.getId());
	}
}
