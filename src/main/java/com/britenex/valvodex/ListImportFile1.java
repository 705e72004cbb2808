package com.britenex.valvodex;

import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.MyApp;
import com.britenex.share.mod.file.FileListActivity;

/**
 * This is the file browser used for import, with both paths starting at MyApp.exportDir.
 */
public class ListImportFile1 extends FileListActivity {

	@Override
	public void launchForResult() {
		// Request code 7 identifies this launch.
		EntryLauncher.startForResult(this, 7);
	}

	@Override
	public void importFile(String fileName) {
		EntryLauncher.importFile(this, fileName, importMode, importFormat, importTarget);
	}

	@Override
	public void initPaths() {
		rootPath = MyApp.exportDir;
		currentPath = MyApp.exportDir;
	}

}
