/*
 * Forwards the clicked view's id to ListReport.handleClick, which picks the action from it.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportActionListener implements View.OnClickListener {
	final ListReport report;
	ListReportActionListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		report.handleClick(v.getId());
	}
}
