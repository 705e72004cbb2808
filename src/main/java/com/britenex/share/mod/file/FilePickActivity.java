package com.britenex.share.mod.file;

import android.content.Intent;

import com.britenex.share.BaseApplication;

/**
 * The file browser that picks a file to attach: the file's path goes back to the caller in the
 * extra mExtrageneralFile.
 */
public class FilePickActivity extends FileListActivity {

	@Override
	public void launchForResult() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		startActivityForResult(intent, 1);
	}

	@Override
	public void importFile(String fileName) {
		setResult(RESULT_OK, new Intent().putExtra("mExtrageneralFile", fileName));
		finish();
	}

	@Override
	public void initPaths() {
		rootPath = BaseApplication.storageRoot;
		currentPath = BaseApplication.storageRoot;
	}
}
