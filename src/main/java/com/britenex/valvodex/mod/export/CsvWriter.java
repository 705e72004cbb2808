package com.britenex.valvodex.mod.export;

import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.utils.FileUtils;

import java.io.File;

/**
 * Exports prepared CSV text as a Google Drive spreadsheet: write() saves the text to the file and
 * uploads it under the given title. totalCount is the number of data rows, errorCount the number
 * that did not reach the drive (all of them when the upload fails).
 */
public class CsvWriter {
	private final String csvText;
	public int errorCount;
	public int totalCount;

	public CsvWriter(String csvText) {
		this.csvText = csvText;
	}

	public void write(File file, String title, String author, String mimeType) {
		// The first line is the header.
		totalCount = csvText.split("\n").length - 1;
		errorCount = 0;
		String path = FileUtils.writeFile(file, csvText, false, true);
		if (path.startsWith("Failed!") || !GoogleDriveApi.upload(file, title, mimeType)) {
			errorCount = totalCount;
		}
	}
}
