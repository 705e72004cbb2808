/*
 * Tests the category report opened from ListCat, using three items in Tools (one with no location)
 * and an empty category. Setup sets the static page size to 2, so three items span two pages.
 * Helpers open the report through ListCat's menu and read back table rows, text views and the
 * latest dialog. Each click helper idles the main looper so posted work runs before the asserts,
 * and export() also waits for the export thread's progress dialog to close.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The report of a category opened from ListCat: pages, fields, sort, settings, export, and the empty case. */
@RunWith(RobolectricTestRunner.class)
public class ListReportTest {

	/**
	 * Kept open for the whole test so ListCat and ListReport read the seeded rows; closed in
	 * close().
	 */
	DbAdapter db;
	long tools, empty;

	@Before
	public void seed() {
		db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		tools = db.insertCategory(1, "Tools", 0);
		empty = db.insertCategory(1, "Empty", 0);
		// Hammer and Saw sit in Garage; Nails gets -1 and so shows an empty Location cell.
		long garage = db.insertCategory(2, "Garage", 0);
		item("Hammer", garage, 3, 2.5);
		item("Nails", -1, 100, 0.1);
		item("Saw", garage, 1, 12);
		// A static, so it applies to every report opened after this point.
		MyApp.pageSize = 2;
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Each item goes into Tools at the current time, with the remaining text fields empty.
	 */
	void item(String title, long loc, double qty, double price) {
		db.insertItem(title, "", System.currentTimeMillis(), 0, tools, loc, qty, price, 0, "", "", "", "", "",
				"", "", "", "", "N", 0, new String[] { "", "", "", "", "" });
	}

	/** ListCat opened into category id, then its "Report & Export" menu item. */
	static ListCat reportFromListCat(long id) {
		ListCat lc = Robolectric.buildActivity(ListCat.class).setup().get();
		GridView grid = (GridView) lc.findViewById(R.id.gv_01);
		// Clicks the row whose id matches, which opens that category.
		for (int i = 0; i < lc.items.size(); i++) {
			if (lc.items.get(i).id == id) grid.performItemClick(null, i, id);
		}
		// Menu item 3 then asks for the report; the caller reads the started activity, which is
		// null when nothing was started.
		shadowOf(lc).clickMenuItem(3);
		return lc;
	}

	static ListReport open(Intent intent) {
		return Robolectric.buildActivity(ListReport.class, intent).setup().get();
	}

	static ListReport openTools(long id) {
		return open(shadowOf(reportFromListCat(id)).getNextStartedActivity());
	}

	/** Row r of the report table, its cells joined with "|". */
	static String row(ListReport r, int n) {
		// Child 0 of the table is the header row, and data rows follow it.
		TableRow row = (TableRow) ((TableLayout) r.findViewById(R.id.tb_01)).getChildAt(n);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) sb.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
		return sb.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void pick(AlertDialog d, int row) {
		ListView list = d.getListView();
		// The list is measured and laid out first so its row views exist for clickOnItem.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(d).clickOnItem(row);
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an export option and waits for the export thread's result. */
	static void export(ListReport r, int option) throws InterruptedException {
		click(r, R.id.bt_export);
		// The options come in a MaterialDialog and are clicked through a real row view from its
		// adapter.
		ListView options = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
		// Polls at most 100 times, 50 ms apart (about 5 s), idling the looper so the thread's
		// result is delivered; the loop ends at once if no progress dialog is showing.
		for (int i = 0; i < 100 && r.progressDialog != null && r.progressDialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Job: the category's items, a page at a time, with the summary tab and the filter line.
	@Test
	public void reportsCategoryPageByPage() {
		ListReport r = openTools(tools);
		assertEquals("Title|Category|Location|Price|Quantity", row(r, 0));
		assertEquals("Hammer|Tools|Garage|2.5|3", row(r, 1));
		assertEquals("Nails|Tools||0.1|100", row(r, 2));
		assertEquals("1/2", text(r, R.id.tv_page));
		click(r, R.id.bt_next);
		// Page two holds only Saw, so the table has the header and one row.
		assertEquals("Saw|Tools|Garage|12|1", row(r, 1));
		assertEquals(2, ((TableLayout) r.findViewById(R.id.tb_01)).getChildCount());
		// Next on the last page stays at 2/2, and two Prev clicks stop at 1/2.
		click(r, R.id.bt_next);
		assertEquals("2/2", text(r, R.id.tv_page));
		click(r, R.id.bt_prev);
		click(r, R.id.bt_prev);
		assertEquals("1/2", text(r, R.id.tv_page));

		assertEquals("Tools & Sub-Ctrg.", text(r, R.id.tv_search));
		click(r, R.id.bt_filter);
		assertEquals(View.GONE, r.findViewById(R.id.tv_search).getVisibility());
		click(r, R.id.tv_tab1);
		assertEquals(View.GONE, r.findViewById(R.id.sv_01).getVisibility());
		// The summary covers all three items, not one page: count 3, quantity 3+100+1=104, amount
		// 3×2.5+100×0.1+1×12=29.5.
		assertEquals("Cnt:3, Qty:104, Amt:29.5", text(r, R.id.tv_summary));
	}

	// Jobs: choose fields, sort, and the layout settings (bad numbers fall back to the defaults).
	@Test
	public void choosesFieldsSortsAndSetsLayout() {
		ListReport r = openTools(tools);
		click(r, R.id.bt_fields);
		// Rows 1 and 3 toggle two fields, so Note joins and Location leaves; the kept indices are
		// stored as "0,1,2,5,6".
		pick(dialog(), 1);
		pick(dialog(), 3);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Title|Note|Category|Price|Quantity", row(r, 0));
		assertEquals("0,1,2,5,6", PreferenceManager.getDefaultSharedPreferences(r).getString("key_report_field_sel", ""));

		click(r, R.id.bt_sort);
		// Sort row 1 puts Saw first and stores order 1.
		pick(dialog(), 1);
		assertEquals("Saw||Tools|12|1", row(r, 1));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(r).getInt("key_listreport_sort_order", 0));

		click(r, R.id.bt_settings);
		((CheckBox) dialog().findViewById(R.id.cb_01)).setChecked(true);
		((EditText) dialog().findViewById(R.id.et_01)).setText("80");
		((EditText) dialog().findViewById(R.id.et_02)).setText("big");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Width 80 is taken, but "big" is not a number, so textSize keeps 10; cells are capped at
		// 80 converted with the screen density.
		assertEquals(80, r.colWidth);
		assertEquals(10, r.textSize);
		TextView cell = (TextView) ((TableRow) ((TableLayout) r.findViewById(R.id.tb_01)).getChildAt(1)).getChildAt(0);
		assertEquals((int) (80 * MyApp.density), cell.getMaxWidth());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(r).getBoolean("key_report_col_width1", false));
	}

	// Job: the whole report as a CSV file, by email and to the Google Drive stand-in.
	@Test
	public void exportsCsvFileEmailAndDrive() throws Exception {
		ListReport r = openTools(tools);
		// Option 0 writes the whole report, all three rows rather than one page, to the attachment
		// file.
		export(r, 0);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Export file created"));
		String csv = new String(Files.readAllBytes(r.attachment.toPath()));
		assertEquals("Title,Category,Location,Price,Quantity\nHammer,Tools,Garage,2.5,3\nNails,Tools,,0.1,100\nSaw,Tools,Garage,12,1\n", csv);

		export(r, 1);
		// Option 1 starts a chooser; the mail intent inside it has the filter line as subject and
		// a CSV type.
		Intent mail = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tools & Sub-Ctrg.", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("application/csv", mail.getType());

		// Option 2 is run twice before the success toast is checked; the file is named after the
		// filter line plus .csv.
		export(r, 2);
		export(r, 2);
		assertEquals(r.getString(R.string.share_m_exp1_gdoc_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(GoogleDriveApi.driveDir, "Tools & Sub-Ctrg..csv").isFile());
	}

	// Job: an empty category has nothing to report, from ListCat and in the report itself.
	@Test
	public void emptyCategoryHasNothingToReport() throws Exception {
		// ListCat refuses an empty category with a toast and starts nothing.
		ListCat lc = reportFromListCat(empty);
		assertEquals("Nothing to report", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lc).getNextStartedActivity());

		// Opening the report directly still works, showing the title, 0/0 pages and only the
		// header row.
		EntryLauncher.openReport(lc, 1, empty, null, null, null);
		ListReport r = open(shadowOf(lc).getNextStartedActivity());
		assertEquals("Empty", text(r, R.id.tv_search));
		assertEquals("0/0", text(r, R.id.tv_page));
		assertEquals(1, ((TableLayout) r.findViewById(R.id.tb_01)).getChildCount());
		// Cleared so the assert below sees the toast from the export, not the earlier one.
		ShadowToast.reset();
		export(r, 0);
		assertEquals("Nothing to report", ShadowToast.getTextOfLatestToast());
	}
}
