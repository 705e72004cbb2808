/*
 * Builds the export text, writes it to a dated file in MyApp.exportDir, and posts message 1 for
 * the handler. The file name joins FILE_PREFIXES[3], the formatted time, and the extension chosen
 * by exportType. A writeFile result starting with "Failed!" becomes resultMessage; any other
 * result sets a success message.
 */
package com.britenex.valvodex;

import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.share.utils.FileUtils;

import java.io.File;

class ListTranxExportThread extends Thread {
	final ListTranx tranx;
	ListTranxExportThread(ListTranx tranx) {
		this.tranx = tranx;
	}
	@Override
	public void run() {
		
		String exportStr = tranx.buildExportText();
		
		tranx.exportFileName = ShareDialogs.FILE_PREFIXES[3]+ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis())+"."+ShareDialogs.FILE_EXTENSIONS[tranx.exportType];
		File file = new File(MyApp.exportDir,tranx.exportFileName);
		String path = FileUtils.writeFile(file, exportStr, false, false);
		
		if (path.substring(0,7).equals("Failed!"))
			tranx.resultMessage = path;
		else tranx.resultMessage = "Success\nExport file created\nPlease check the export folder in SD card";
		
		tranx.handler.sendEmptyMessage(1);
	}
}
