package com.britenex.valvodex;

import com.britenex.share.mod.api.google.GoogleDriveApi;

/**
 * Import from Google Docs: the same browser and CSV import as ListImportFile1, on the drive's
 * files (signing in first).
 */
public class ListImportGDocs1 extends ListImportFile1 {

	@Override
	public void initPaths() {
		GoogleDriveApi drive = new GoogleDriveApi(this);
		if (!drive.connected) drive.connect();
		rootPath = GoogleDriveApi.driveDir.getPath();
		currentPath = rootPath;
	}
}
