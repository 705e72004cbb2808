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
		// With no tag mode set, parseSelection runs and reports its status and message through
		// selectionLocation and selectionTag.
		if(entry.searchData.selectionTagMode == null || entry.searchData.selectionTagMode.length() == 0)
		{
			entry.searchData.parseSelection();
			entry.exportStatus = entry.searchData.selectionLocation;
			entry.exportMessage = entry.searchData.selectionTag;
		}
		
		if(entry.exportStatus == 0)
		{
			entry.csvWriter = new CsvWriter(entry.searchData.selectionTagMode);
			File file = new File(MyApp.exportDir, entry.photoFilePath);
			String title = "Check in & out entries. " + ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis());
			// The item title replaces the date in the title only when it is non-empty and passes
			// isValidTitle.
			if(entry.item.title != null && entry.item.title.length() > 0 && ValidationUtils.isValidTitle(entry.item.title))
				title = "Check in & out entries. " + entry.item.title;
			
			entry.csvWriter.write(file,title,"InventoryXDemo","text/csv");
			// Status and message come from the writer; no handler message is sent here.
			entry.exportStatus = entry.csvWriter.resultCode;
			entry.exportMessage = entry.csvWriter.resultMessage;
		}
	}// end method run
}//////////////////////////////////////////////////////////////////////////////////////////////
