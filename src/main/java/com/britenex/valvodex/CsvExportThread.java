package com.britenex.valvodex;

import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.valvodex.mod.export.CsvWriter;
import com.britenex.share.utils.ValidationUtils;

import java.io.File;

// CSV export operation. Runs in background thread
class CsvExportThread extends Thread
{
	final ViewEntry entry;
	CsvExportThread(ViewEntry ve) { super(); this.entry = ve; }
	
	@Override
	public void run()
	{
		// Status 0 means no error so far; any other value skips the write.
		entry.exportStatus = 0;
		// With no export text yet, it is built from the entry list; its row count is the total.
		if(entry.exportText == null || entry.exportText.length() == 0)
		{
			entry.exportText = entry.buildExportText();
			entry.exportTotal = entry.historyCursor.getCount();
		}
		
		if(entry.exportStatus == 0)
		{
			entry.csvWriter = new CsvWriter(entry.exportText);
			File file = new File(MyApp.exportDir, entry.exportFileName);
			String title = "Check in & out entries. " + ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis());
			// The item title replaces the date in the title only when it is non-empty and passes
			// isValidTitle.
			if(entry.item.title != null && entry.item.title.length() > 0 && ValidationUtils.isValidTitle(entry.item.title))
				title = "Check in & out entries. " + entry.item.title;
			
			entry.csvWriter.write(file,title,"InventoryXDemo","text/csv");
			// Error and total counts come from the writer; message 2 reports them.
			entry.exportStatus = entry.csvWriter.errorCount;
			entry.exportTotal = entry.csvWriter.totalCount;
		}
		entry.handler.sendEmptyMessage(2);
	}// end method run
}//////////////////////////////////////////////////////////////////////////////////////////////
