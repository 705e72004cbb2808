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
		
		// Reset so errors from an earlier run do not block this one.
		tranx.exportErrors = 0;
		
		// Already prepared text is reused; only a null or empty buffer triggers preparation.
		if (tranx.exporter.exportText == null ||
		tranx.exporter.exportText.length() == 0)
		{
			tranx.exporter.prepareExport();
			tranx.exportErrors = tranx.exporter.errorCount;
			tranx.exportTotal = tranx.exporter.totalCount;
		}
		
		// Any preparation error skips writing; the handler then reports errors against the total.
		if (tranx.exportErrors == 0)
		{
			tranx.csvWriter = new CsvWriter(tranx.exporter.exportText);
			
			// Reuses the exportFileName already set on tranx.
			File file = new File(MyApp.exportDir, tranx.exportFileName);
						
			String author = "InventoryXDemo";
			String title = "Check in & out entries. "+ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis());
			
			// A custom title replaces the date only when it is non-empty and passes isValidTitle.
			if (tranx.customTitle != null && tranx.customTitle.length() > 0 && ValidationUtils.isValidTitle(tranx.customTitle))
				title = "Check in & out entries. "+tranx.customTitle;
			
			tranx.csvWriter.write(file, title, author, "text/csv");
			
			// Counts come from the writer, so message 2 reports the write result.
			tranx.exportErrors = tranx.csvWriter.errorCount;
			tranx.exportTotal = tranx.csvWriter.totalCount;
		}
		
		tranx.handler.sendEmptyMessage(2);
	}
}
