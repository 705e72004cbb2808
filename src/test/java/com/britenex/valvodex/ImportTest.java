/*
 * Runs CSV import and inventory export through the settings screen. PrefTest opens the settings,
 * taps a preference key, and starts the screen from the intent that tap produces. The import
 * browser lists files under MyApp.exportDir, or on Drive for the gdocs key. Picking a file imports
 * it and reports a count in a toast. The export screen writes a dated CSV, starts a mail send, or
 * uploads to Drive, and the second test reads the Drive upload back in.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.utils.FileUtils;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** CSV import (ListImportFile1, ListImportGDocs1) and the inventory export (PrefExport1), from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	DbAdapter db;

	@Before
	public void setUp() {
		db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void tearDown() {
		db.close();
	}

	/** Taps the browser's row named name. */
	static void pick(ListImportFile1 browser, String name) {
		ListView list = browser.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by their adapter item. The loop does not stop at the first match,
			// so every row equal to name is clicked.
			if (list.getAdapter().getItem(i).equals(name)) list.performItemClick(null, i, i);
		}
	}

	static ListImportFile1 openImport(String key) throws Exception {
		Intent intent = PrefTest.tap(PrefTest.openSettings(), key);
		// Any key other than prf_import_sdcard opens the Drive browser.
		Class<? extends ListImportFile1> screen = key.equals("prf_import_sdcard") ? ListImportFile1.class : ListImportGDocs1.class;
		return PrefTest.start(screen, intent);
	}

	String titles() {
		StringBuilder s = new StringBuilder();
		Cursor c = db.queryItems(new String[] { "text01" });
		while (c.moveToNext()) s.append(c.getString(0)).append(';');
		c.close();
		return s.toString();
	}

	@Test
	public void threeItemsFromAFileInASubfolderThenAnEmptyFile() throws Exception {
		// Covers a quoted comma, doubled quotes, a newline inside quotes, a one-column row and a
		// trailing blank line. Columns are title, note, category, location and tags, and the blank
		// line adds no item, so three are imported.
		FileUtils.writeFile(new File(MyApp.exportDir, "in/items.csv"),
				"Hammer,\"Claw, 16 oz\",Tools,Garage,\"red, heavy\"\n"
						+ "\"Saw \"\"Pro\"\"\",\"two\nlines\",Tools\n"
						+ "Nails\n\n", false, true);
		FileUtils.writeFile(new File(MyApp.exportDir, "empty.csv"), "", false, true);
		ListImportFile1 browser = openImport("prf_import_sdcard");
		// Enters the subfolder "in/"; later ".." returns to its parent.
		pick(browser, "in/");
		pick(browser, "items.csv");
		assertEquals("3 items imported", ShadowToast.getTextOfLatestToast());
		assertEquals("Hammer;Saw \"Pro\";Nails;", titles());
		// Both rows name Tools, but only one category is created.
		Cursor tools = db.queryCategoryByName(1, "Tools");
		assertEquals(1, tools.getCount());
		tools.close();
		ItemQuery items = new ItemQuery(browser, db);
		Cursor c = db.queryItems(new String[] { "_id", "text02" });
		c.moveToFirst();
		assertEquals("Claw, 16 oz", c.getString(1));
		assertEquals("Garage", items.getLocationName(c.getLong(0)));
		assertEquals("red, heavy", items.getTagNames(c.getLong(0)));
		c.moveToNext();
		assertEquals("two\nlines", c.getString(1));
		c.close();

		pick(browser, "..");
		pick(browser, "empty.csv");
		// An empty file imports nothing and leaves the three earlier items in place.
		assertEquals("0 items imported", ShadowToast.getTextOfLatestToast());
		assertEquals(3, db.countRows("f001", null));
	}

	@Test
	public void exportToCardMailAndDriveThenImportFromDrive() throws Exception {
		ItemQuery items = new ItemQuery(RuntimeEnvironment.getApplication(), db);
		items.createItem("Drill, cordless", "18 V", 3, -1, -1);
		items.createItem("Tape", "", 3, -1, -1);

		PrefTest.start(PrefExport1.class, PrefTest.tap(PrefTest.openSettings(), "prf_export_sdcard"));
		String files = java.util.Arrays.toString(new File(MyApp.exportDir).list());
		// The export file is named Item_ followed by 8 digits, an underscore, 6 digits and .csv.
		assertTrue(files, files.matches(".*Item_\\d{8}_\\d{6}\\.csv.*"));

		PrefExport1 mail = PrefTest.start(PrefExport1.class, PrefTest.tap(PrefTest.openSettings(), "prf_export_email"));
		// The started intent wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());

		// With GoogleDriveApi.signedIn set to false, the Drive export is still expected to report
		// success.
		GoogleDriveApi.signedIn = false;
		PrefTest.start(PrefExport1.class, PrefTest.tap(PrefTest.openSettings(), "prf_export_gdocs"));
		assertEquals("Exported to Google Drive", ShadowToast.getTextOfLatestToast());

		ListImportFile1 drive = openImport("prf_import_gdocs");
		pick(drive, "IX. all items.csv");
		assertEquals("2 items imported", ShadowToast.getTextOfLatestToast());
		// Importing the exported file adds new items rather than merging, so each title appears
		// twice.
		assertEquals("Drill, cordless;Tape;Drill, cordless;Tape;", titles());
	}
}
