/*
 * Runs buildExport off the main thread, then posts message 1 so exportHandler reports the result.
 */
package com.britenex.valvodex;

class ListReportExportThread extends Thread {
	final ListReport report;
	ListReportExportThread(ListReport report) {
		this.report = report;
	}
	@Override
	public void run() {
		
		report.buildExport();
		
		report.exportHandler.sendEmptyMessage(1);
	}
}
