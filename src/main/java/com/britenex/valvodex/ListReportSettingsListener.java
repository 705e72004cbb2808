/*
 * Applies the report settings dialog: the fixed-width flag, column width and text size are read,
 * saved to preferences, and the report is redrawn.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListReportSettingsListener implements DialogInterface.OnClickListener {
	final ListReport report;
	ListReportSettingsListener(ListReport report) {
		this.report = report;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		report.fixedColumnWidth = report.fixedWidthCheck.isChecked();
		
		String s = report.colWidthInput.getText().toString();
		int i = 50;
		// Input that is empty or not a whole number falls back to 50; for example "abc" or ""
		// gives a column width of 50.
		try {i = Integer.parseInt(s);}
		catch (Exception e) {i = 50;}
		report.colWidth = i;
		
		s = report.textSizeInput.getText().toString();
		i = 10;
		// Text size uses the same fallback, with 10 as the default.
		try {i = Integer.parseInt(s);}
		catch (Exception e) {i = 10;}
		report.textSize = i;
		
		report.prefsEditor.putBoolean("key_report_col_width1", report.fixedColumnWidth);
		report.prefsEditor.putInt("key_report_col_width2",report.colWidth);
		report.prefsEditor.putInt("key_report_text_size",report.textSize);
		report.prefsEditor.commit();
		
		report.refreshReport();
		// Dropping the settings dialog makes its inputs rebuild from the stored values next time.
		report.removeDialog(ListReport.DIALOG_ID_SETTINGS);
	}
}
