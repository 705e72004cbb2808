package com.britenex.valvodex;

import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.share.utils.FileUtils;

import java.io.File;

// Export operation. Runs in background thread.
// On completion, send event to ViewEntry for user notification.
class ViewEntryExportThread extends Thread
{
	final ViewEntry entry;
	ViewEntryExportThread(ViewEntry ve) { super(); this.entry = ve; }
	
	@Override
	public void run()
	{
		String outputBuffer = entry.buildExportText();
		// Name is prefix, timestamp, a dot, then the extension picked by historyMode, which must
		// be a valid index into FILE_EXTENSIONS.
		entry.exportFileName = ShareDialogs.FILE_PREFIXES[3] +
		ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis()) + "." + ShareDialogs.FILE_EXTENSIONS[entry.historyMode];
		
		String result = FileUtils.writeFile(new File(MyApp.exportDir,entry.exportFileName),outputBuffer,false,false);
		// The result must be at least seven characters long; one starting with "Failed!" is shown
		// as is, anything else counts as success.
		if(result.substring(0,7).equals("Failed!")) entry.exportResult = result;
		else entry.exportResult = "Success\nExport file created\nPlease check the export folder in SD card";
		// Message 1 tells the handler the export result is ready.
		entry.handler.sendEmptyMessage(1);
	}
}///////////////////////////////////////////////////////////////////////////////////
