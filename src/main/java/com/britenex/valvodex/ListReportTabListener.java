/*
 * Tab clicks are passed as view ids to ListReport.handleClick.
 */
package com.britenex.valvodex;

import android.view.View;

class ListReportTabListener implements View.OnClickListener {
	final ListReport report;
	ListReportTabListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(View v) {
		report.handleClick(v.getId());
	}
}
