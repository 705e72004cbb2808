/*
 * Writes the entry list as a CSV file in the background, then posts message 2 so the handler
 * reports the counts. The export text is built only when exportText is null or empty, so text
 * already prepared is reused. The file title uses tranx.title when it is non-empty and passes
 * ValidationUtils.isValidTitle; otherwise it uses the current date.
 */
package com.britenex.valvodex;

import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.valvodex.mod.export.CsvWriter;
import com.britenex.share.utils.ValidationUtils;

import java.io.File;

class ListTranxCsvExportThread extends Thread {
	final ListTranx tranx;
	ListTranxCsvExportThread(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void run() {
		
		tranx.exportErrors = 0;
		
		if (tranx.exportText == null ||
		tranx.exportText.length() == 0)
		{
			tranx.exportText = tranx.buildExportText();
			tranx.exportTotal = tranx.cursor.getCount();
		}
		
		// Errors set while building the text skip the write, and those counts go to the handler
		// unchanged.
		if (tranx.exportErrors == 0)
		{
			tranx.csvWriter = new CsvWriter(tranx.exportText);
			
			File file = new File(MyApp.exportDir, tranx.exportFileName);
						
			String author = "InventoryXDemo";
			String title = "Check in & out entries. "+ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis());
			
			if (tranx.title != null && tranx.title.length() > 0 && ValidationUtils.isValidTitle(tranx.title))
				title = "Check in & out entries. "+tranx.title;
			
			tranx.csvWriter.write(file, title, author, "text/csv");
			
			tranx.exportErrors = tranx.csvWriter.errorCount;
			tranx.exportTotal = tranx.csvWriter.totalCount;
		}
		
		tranx.handler.sendEmptyMessage(2);
	}
}
