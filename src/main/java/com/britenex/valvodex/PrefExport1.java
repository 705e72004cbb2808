/*
 * Does its whole job in onCreate and then finishes without showing a layout. It reads every item
 * into one text in the chosen format and writes that text to a time-stamped file in the export
 * folder. The file is then sent to the chosen target. The format code picks the file extension,
 * the item text layout and, for Drive, the MIME type.
 */
package com.britenex.valvodex;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.mod.mail.EmailSender;
import com.britenex.share.utils.FileUtils;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryDetail;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.valvodex.mod.export.CsvWriter;

import java.io.File;

/**
 * Exports all inventory items, one EntryDetail each in the format of key_export_format (1 CSV by
 * default), to a file in the export folder. mExtraExportTarget: 0 keeps the file (SD card), 1
 * emails it, 2 uploads it to Google Drive.
 */
public class PrefExport1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int target = getIntent().getIntExtra("mExtraExportTarget", 0);
		// Stored as a string preference; Integer.parseInt throws NumberFormatException on a
		// non-numeric value.
		int mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("key_export_format", "1"));
		String text = buildExportText(mode);
		// For example, mode 1 gives the first prefix, the formatted current time, a dot and
		// FILE_EXTENSIONS[1]; mode must be a valid index of that array.
		File file = new File(MyApp.exportDir, ShareDialogs.FILE_PREFIXES[0]
				+ ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis()) + "." + ShareDialogs.FILE_EXTENSIONS[mode]);
		String result = FileUtils.writeFile(file, text, false, true);
		// writeFile reports through its returned text; a "Failed!" prefix marks a failure, and any
		// other text is shown to the user as the created file.
		if (result.startsWith("Failed!")) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		} else if (target == 1) {
			new EmailSender(this).send(ShareDialogs.EXPORT_NAMES[0], "IX. all items\nSee the attachment for more detail", file);
		} else if (target == 2) {
			GoogleDriveApi drive = new GoogleDriveApi(this);
			// Connects only when the helper is not already connected.
			if (!drive.connected) drive.connect();
			CsvWriter writer = new CsvWriter(text);
			writer.write(file, ShareDialogs.EXPORT_NAMES[0], "InventoryXDemo",
					mode == 1 ? "text/csv" : mode == 4 ? "text/html" : "text/plain");
			// Success is judged by the writer's error count being zero.
			Toast.makeText(this, writer.errorCount == 0 ? getString(R.string.share_m_exp1_gdoc_success) : "Export failed.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Export file created\n" + result, Toast.LENGTH_LONG).show();
		}
		// Every branch ends here.
		finish();
	}

	String buildExportText(int mode) {
		StringBuilder sb = new StringBuilder();
		DbAdapter db = new DbAdapter(this).open();
		ItemQuery query = new ItemQuery(this, db);
		CategoryNameLookup labels = new CategoryNameLookup(this, db);
		// One EntryDetail is reused for every row; reset clears the previous row's values before
		// the next load.
		EntryDetail item = new EntryDetail();
		Cursor c = db.queryItems(DbAdapter.ITEM_COLUMNS);
		while (c.moveToNext()) {
			item.reset();
			item.load(c);
			item.prepareDisplay();
			// Category and location names both come from the same lookup, by their ids.
			item.category = labels.getName(item.categoryId);
			item.location = labels.getName(item.locationId);
			// Tag names are looked up per item id with a separate query.
			item.tag = query.getTagNames(item.id);
			sb.append(item.format(mode));
		}
		// The cursor is closed before the database it came from.
		c.close();
		db.close();
		return sb.toString();
	}
}
