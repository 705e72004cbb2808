/*
 * Filter clicks go to ListReport.handleClick as the view id, so handleClick chooses the action.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportFilterListener implements View.OnClickListener {
	final ListReport report;
	ListReportFilterListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		report.handleClick(v.getId());
	}
}
