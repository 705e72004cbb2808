/*
 * Drives the item screen, ViewEntry, under Robolectric through its tabs, stats editors, options
 * menu, attachments, scanners, product search, export and share intents. Before each test the
 * start screen is launched, two locations (Shed and Garage) and a Drill item are created, and four
 * check-in/out entries are recorded, giving Shed 5.5 and Garage 3. Screens are opened as the app
 * opens them, through EntryLauncher or start-screen shortcuts. Results from other activities are
 * delivered by pausing the controller, calling receiveResult and then resuming. Helpers read table
 * rows by their label, press dialog buttons after idling the main looper, and write small files
 * into the cache folder for the pickers to return.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.amazon.AmazonProductApi;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.mod.api.lookup.ProductCodes;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The item screen, opened from the app's start (ViewTop) through EntryLauncher. */
@RunWith(RobolectricTestRunner.class)
public class ViewEntryTest {
	/**
	 * The launched start screen: the context for the data helpers and the activity whose started
	 * intents are read.
	 */
	private Activity top;
	private DbAdapter db;
	private ItemQuery items;
	private CategoryNameLookup labels;
	/**
	 * Row ids created in start(): shed and garage are location labels, and drill is the item whose
	 * default location is shed.
	 */
	private long shed, garage, drill;
	/**
	 * Kept from the last launch so tests can pause and resume the item screen around a delivered
	 * result.
	 */
	private ActivityController<ViewEntry> controller;

	@Before
	public void start() throws Exception {
		top = StartApp.launch();
		// The database is opened only after the start screen has launched, and that screen serves
		// as its context.
		db = new DbAdapter(top).open();
		items = new ItemQuery(top, db);
		labels = new CategoryNameLookup(top, db);
		shed = labels.addLabel(2, "Shed", 0);
		garage = labels.addLabel(2, "Garage", 0);
		drill = items.createItem("Drill", "Cordless", 0, -1, shed);
		TransactionOperations tranx = new TransactionOperations(top, db);
		// Shed receives 3 + 2.5 = 5.5 and Garage receives 4 - 1 = 3, so the item totals 8.5 over
		// four entries.
		for (Object[] e : new Object[][] { { shed, 3.0 }, { shed, 2.5 }, { garage, 4.0 }, { garage, -1.0 } }) {
			EntryRecord r = new EntryRecord();
			r.entryId = drill;
			r.locId = (Long) e[0];
			r.qty = (Double) e[1];
			// A negative quantity is recorded as type 1, which the CSV export later shows as Check
			// out; the other entries are type 0.
			r.type = r.qty < 0 ? 1 : 0;
			tranx.addTransaction(r);
		}
	}

	@After
	public void close() {
		db.close();
	}

	private ViewEntry launch(Intent intent) {
		// setup() takes the activity through create, start and resume, so its pages are built
		// before any test reads them.
		controller = Robolectric.buildActivity(ViewEntry.class, intent).setup();
		return controller.get();
	}

	private ViewEntry open(long[] ids, int pos, long id) {
		// The app's launcher builds the intent from the id list, the position in it and the item
		// id. The activity it starts on top is then launched as the item screen.
		EntryLauncher.viewEntry(top, ids, pos, id, -1, -1L, -1L, -1L, -1);
		return launch(shadowOf(top).getNextStartedActivity());
	}

	/** The row labelled label of the stats or description table, and its value. */
	private static View rowView(TableLayout table, String label) {
		// Compares each row's first cell with the label; the first exact match wins, and null is
		// returned when no row has that label.
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(label)) return row;
		}
		return null;
	}

	private static String row(TableLayout table, String label) {
		View row = rowView(table, label);
		// The value sits in the second cell. A missing row gives null instead of throwing.
		return row == null ? null : ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
	}

	private static AlertDialog latest() {
		// Idles first so that a dialog opened by posted work exists before the latest one is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File file(String name, String text) throws Exception {
		// Writes into MyApp.cacheDir, creating the folder if it is absent, so pick results can
		// point at real file URIs.
		File file = new File(MyApp.cacheDir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes());
		}
		return file;
	}

	// Jobs: open from the other screens (ids and position) and move with prev/next; detail, locations and entries pages.
	@Test
	public void showsStockAtTwoLocationsAndItsEntries() {
		// Saw gets no default location and no entries, and serves as the neighbour to move to.
		long saw = items.createItem("Saw", "", 0, -1, -1);
		// Opening at position 1 of [saw, drill] puts Drill last: the next arrow is hidden and the
		// previous arrow leads to Saw.
		ViewEntry ve = open(new long[] { saw, drill }, 1, drill);
		assertEquals("Drill", ve.getTitle().toString());
		TableLayout stats = (TableLayout) ve.detailPage.findViewById(R.id.tbl_stat);
		// 3 + 2.5 + 4 - 1 = 8.5 over both locations; the default location is the one the item was
		// created with.
		assertEquals("8.5", row(stats, "Quantity"));
		assertEquals("Shed", row(stats, "Default location"));

		// Garage comes first as group 0 and sums 4 - 1 = 3, shown without a decimal. Shed sums 5.5
		// and has two child entries.
		assertEquals(2, ve.locationAdapter.getGroupCount());
		View garageRow = ve.locationAdapter.getGroupView(0, false, null, null);
		assertEquals("Garage", ((TextView) garageRow.findViewById(R.id.tv_loc)).getText().toString());
		assertEquals("3", ((TextView) garageRow.findViewById(R.id.tv_qty)).getText().toString());
		View shedRow = ve.locationAdapter.getGroupView(1, false, null, null);
		assertEquals("5.5", ((TextView) shedRow.findViewById(R.id.tv_qty)).getText().toString());
		assertEquals(2, ve.locationAdapter.getChildrenCount(1));
		assertEquals("Qty: 8.5, Cnt: 4", ((TextView) ve.locationPage.findViewById(R.id.tv_summary)).getText().toString());
		// The history cursor holds all four entries, whichever location they belong to.
		assertEquals(4, ve.historyCursor.getCount());

		ve.findViewById(R.id.tv_tab2).performClick();
		assertEquals(2, ve.tabPosition);
		assertEquals(View.GONE, ve.findViewById(R.id.iv_next).getVisibility());
		// Moving back reloads the screen for Saw, whose history is empty. At position 0 the
		// previous arrow hides too.
		ve.findViewById(R.id.iv_prev).performClick();
		assertEquals("Saw", ve.getTitle().toString());
		assertEquals(0, ve.historyCursor.getCount());
		assertEquals(View.GONE, ve.findViewById(R.id.iv_prev).getVisibility());
	}

	// Job: editing properties from the stats table (a price emptied, a new category through "Add").
	@Test
	public void editsPriceAndCategoryFromStats() {
		ViewEntry ve = open(null, -1, drill);
		TableLayout stats = (TableLayout) ve.detailPage.findViewById(R.id.tbl_stat);
		// Clicking the Price 1 row opens one dialog for the prices. Emptying et_01 is expected to
		// show Price 1 as 0, and et_03 feeds Price 2.
		rowView(stats, "Price 1").performClick();
		AlertDialog dialog = latest();
		((EditText) dialog.findViewById(R.id.et_01)).setText("");
		((EditText) dialog.findViewById(R.id.et_03)).setText("2.5");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MyApp.currencySymbol + "0", row(stats, "Price 1"));
		assertEquals(MyApp.currencySymbol + "2.5", row(stats, "Price 2"));
		assertFalse(rowView(stats, "Min.Qty").isClickable());

		rowView(stats, "Category").performClick();
		// The neutral button of the category picker opens a dialog that adds a new category.
		click(latest(), DialogInterface.BUTTON_NEUTRAL);
		dialog = latest();
		((EditText) dialog.findViewById(R.id.et_01)).setText("Power tools");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// After the name is saved the picker opens again with the new category at row 0, which is
		// then picked and confirmed.
		dialog = latest();
		ListView choices = dialog.getListView();
		choices.performItemClick(null, 0, 0);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Power tools", row(stats, "Category"));
	}

	// Jobs: options menu (edit, add entry, delete the entries, delete the item) and quantity after it.
	@Test
	public void menuOpensEditorsAndDeletes() {
		ViewEntry ve = open(null, -1, drill);
		// On the detail tab, menu item 0 opens the item editor with the item's id in mExtraId.
		shadowOf(ve).clickMenuItem(0);
		Intent edit = shadowOf(ve).getNextStartedActivity();
		assertEquals(EditEntry.class.getName(), edit.getComponent().getClassName());
		assertEquals(drill, edit.getLongExtra("mExtraId", 0));

		ve.findViewById(R.id.tv_tab1).performClick();
		// Menu ids act per tab: on the location tab, item 1 adds an entry in EditTranx and item 2,
		// once confirmed, deletes every entry, leaving a zero summary.
		shadowOf(ve).clickMenuItem(1);
		assertEquals(EditTranx.class.getName(), shadowOf(ve).getNextStartedActivity().getComponent().getClassName());
		shadowOf(ve).clickMenuItem(2);
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Qty: 0, Cnt: 0", ((TextView) ve.locationPage.findViewById(R.id.tv_summary)).getText().toString());

		// Back on the detail tab the quantity also reads 0. There, item 2 deletes the whole item
		// and finishes the screen.
		ve.findViewById(R.id.tv_tab0).performClick();
		assertEquals("0", row((TableLayout) ve.detailPage.findViewById(R.id.tbl_stat), "Quantity"));
		shadowOf(ve).clickMenuItem(2);
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ve.isFinishing());
		// The item row must be gone from the database, not just from the screen.
		Cursor c = db.queryItemById(new String[] { "_id" }, drill);
		assertEquals(0, c.getCount());
		c.close();
	}

	// Jobs: quick creation (id -1) from a picked image, then a second attachment of another kind, and one deleted.
	@Test
	public void createsItemFromPickedImageAndManagesAttachments() throws Exception {
		// Kind 1 labels are categories, as the Category row later shows Tools.
		long tools = labels.addLabel(1, "Tools", 0);
		// Item id -1 asks for quick creation with the Tools category and the Garage location as
		// defaults. With a last argument of 3, the tests below expect the screen to start an image
		// pick.
		EntryLauncher.viewEntry(top, null, -1, -1L, 1, -1L, tools, garage, 3);
		ViewEntry ve = launch(shadowOf(top).getNextStartedActivity());
		Intent pick = shadowOf(ve).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = file("pic.jpg", "jpeg");
		// Delivers the result the way the platform does: pause, result, resume.
		controller.pause();
		shadowOf(ve).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		controller.resume();
		// The new item is titled Image and keeps the passed defaults. The picked file is copied
		// into the photo folder.
		assertEquals("Image", ve.getTitle().toString());
		TableLayout stats = (TableLayout) ve.detailPage.findViewById(R.id.tbl_stat);
		assertEquals("Tools", row(stats, "Category"));
		assertEquals("Garage", row(stats, "Default location"));
		assertTrue(new File(MyApp.photoDir, "pic.jpg").isFile());

		ve.detailPage.findViewById(R.id.iv_add_attach).performClick();
		GridView types = (GridView) latest().findViewById(R.id.gv_01);
		// Tile 5 of the attachment-type grid starts a file browse, whose result carries the chosen
		// path in mExtrageneralFile.
		types.performItemClick(null, 5, 5);
		Intent browse = shadowOf(ve).getNextStartedActivityForResult().intent;
		File manual = file("manual.pdf", "pdf");
		controller.pause();
		shadowOf(ve).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("mExtrageneralFile", manual.getPath()));
		controller.resume();
		assertEquals(2, ve.attachmentCursor.getCount());

		Gallery gallery = (Gallery) ve.detailPage.findViewById(R.id.ga_01);
		// Clicking the first gallery tile opens the image with ACTION_VIEW. Context item 42 then
		// deletes that attachment once confirmed.
		gallery.performItemClick(null, 0, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(ve).getNextStartedActivity().getAction());
		ve.onContextItemSelected(new RoboMenuItem(42));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ve.attachmentCursor.getCount());
		// Deleting the image removes its copy from the photo folder but leaves the other
		// attachment's source file in place.
		assertFalse(new File(MyApp.photoDir, "pic.jpg").exists());
		assertTrue(manual.isFile());
	}

	// An image picked from the app's own photo folder is linked where it is, not copied again.
	@Test
	public void pickedImageInPhotoFolderIsLinkedInPlace() throws Exception {
		EntryLauncher.viewEntry(top, null, -1, -1L, 1, -1L, -1L, -1L, 3);
		ViewEntry ve = launch(shadowOf(top).getNextStartedActivity());
		Intent pick = shadowOf(ve).getNextStartedActivityForResult().intent;
		File photo = file("own.jpg", "jpeg");
		File own = new File(MyApp.photoDir, "own.jpg");
		own.getParentFile().mkdirs();
		// Moves the cached file into the photo folder, so the pick returns a file already inside
		// it.
		photo.renameTo(own);
		controller.pause();
		shadowOf(ve).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
		controller.resume();
		assertEquals(1, ve.attachmentCursor.getCount());
		// Only one file whose name ends in own.jpg exists, so no second copy was made.
		assertEquals("[own.jpg]", java.util.Arrays.toString(new File(MyApp.photoDir).list((d, n) -> n.endsWith("own.jpg"))));
	}

	// Job: quick creation from the start's "add via scanner"; the code becomes the title and the custom barcode.
	@Test
	public void createsItemFromQuickScan() {
		((ViewTop) top).openScreen(13);
		// Shortcut 13 of the start screen opens the item screen, which starts a scan at once.
		ViewEntry ve = launch(shadowOf(top).getNextStartedActivity());
		Intent scan = shadowOf(ve).getNextStartedActivityForResult().intent;
		controller.pause();
		// The code comes back as SCAN_RESULT, the extra a barcode scanner returns.
		shadowOf(ve).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC-123"));
		controller.resume();
		assertEquals("ABC-123", ve.getTitle().toString());
		assertEquals("ABC-123", row((TableLayout) ve.detailPage.findViewById(R.id.tbl_desc), "Custom Barcode"));
	}

	/** The product service stand-in's catalog: two drills, each with its picture. */
	static void catalog() throws Exception {
		// Rows are tab separated, with empty fields where a code is absent. The tests expect the
		// first field in text05, the sixth in text10 and the seventh in text11, and the last field
		// names a picture file written beside the catalog.
		AmazonProductApi.catalogDir.mkdirs();
		Files.write(new File(AmazonProductApi.catalogDir, "catalog.txt").toPath(),
				("B00DRILL01\tCordless drill 18V\t036000291452\t\t\tCD18\tTwo batteries\tcd18.jpg\n"
				+ "B00DRILL02\tHammer drill\t\t\t4006381333931\tHD7\tFor concrete\thd7.jpg\n").getBytes());
		Files.write(new File(AmazonProductApi.catalogDir, "cd18.jpg").toPath(), "jpeg".getBytes());
		Files.write(new File(AmazonProductApi.catalogDir, "hd7.jpg").toPath(), "jpeg".getBytes());
	}

	/** The product search that ve started, answered by picking row pos with the dialog's button. */
	private ProductSearch searchProduct(ViewEntry ve, String words, int pos, int button) {
		// The item screen has just started the product search for a result, and the search
		// activity is built from that same intent.
		Intent search = shadowOf(ve).getNextStartedActivityForResult().intent;
		ProductSearch ps = Robolectric.buildActivity(ProductSearch.class, search).setup().get();
		// Null words keep the query the screen started with, as when it looks up the item's own
		// code.
		if (words != null) {
			((EditText) ps.findViewById(R.id.et_01)).setText(words);
			ps.findViewById(R.id.bt_01).performClick();
		}
		ListView found = (ListView) ps.findViewById(R.id.lv_01);
		// A position beyond the result list backs out instead of picking, so the item screen gets
		// whatever result a back press leaves.
		if (pos < found.getAdapter().getCount()) {
			found.performItemClick(null, pos, pos);
			click(latest(), button);
		} else {
			ps.onBackPressed();
		}
		controller.pause();
		// The search activity's result code and intent are handed to the item screen as its
		// result.
		shadowOf(ve).receiveResult(search, shadowOf(ps).getResultCode(), shadowOf(ps).getResultIntent());
		controller.resume();
		return ps;
	}

	/**
	 * Reads the named columns of one item and joins them with "|"; a null column prints as "null".
	 */
	private String columns(long id, String... cols) {
		Cursor c = db.queryItemById(cols, id);
		c.moveToFirst();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < cols.length; i++) out.append(i > 0 ? "|" : "").append(c.getString(i));
		c.close();
		return out.toString();
	}

	// Job: shortcut 3 makes a new item from the product picked among those the words find.
	@Test
	public void createsItemFromProductSearch() throws Exception {
		catalog();
		((ViewTop) top).openScreen(3);
		ViewEntry ve = launch(shadowOf(top).getNextStartedActivity());
		// Both catalog rows match "drill", and position 1 is the hammer drill.
		ProductSearch ps = searchProduct(ve, "drill", 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, ((ListView) ps.findViewById(R.id.lv_01)).getAdapter().getCount());
		assertEquals("Hammer drill", ve.getTitle().toString());
		// The product's id, its 13-digit code, its model and its note land in text05, text08,
		// text10 and text11.
		assertEquals("B00DRILL02|4006381333931|HD7|For concrete", columns(ve.item.id, "text05", "text08", "text10", "text11"));
		assertTrue(new File(MyApp.photoDir, "hd7.jpg").isFile());
		assertEquals(1, ve.attachmentCursor.getCount());
	}

	// Job: the attachment grid's product search looks the item's code up and fills in the product's codes.
	@Test
	public void productSearchTileFillsTheItemsCodes() throws Exception {
		catalog();
		// A UPC stored in text06 gives tile 9 a code to search by without typing any words.
		db.updateItemText("text06", drill, "036000291452");
		ViewEntry ve = open(null, -1, drill);
		ve.detailPage.findViewById(R.id.iv_add_attach).performClick();
		((GridView) latest().findViewById(R.id.gv_01)).performItemClick(null, 9, 9);
		searchProduct(ve, null, 0, DialogInterface.BUTTON_POSITIVE);
		// The title stays Drill while the product's id and model are filled in, and its picture
		// becomes the single attachment.
		assertEquals("Drill|B00DRILL01|CD18", columns(drill, "text01", "text05", "text10"));
		assertEquals(1, ve.attachmentCursor.getCount());

		// A search that finds nothing returns nothing.
		ve.detailPage.findViewById(R.id.iv_add_attach).performClick();
		((GridView) latest().findViewById(R.id.gv_01)).performItemClick(null, 9, 9);
		// "saw" finds nothing, so the back-out path runs: a toast appears and no field or
		// attachment changes.
		searchProduct(ve, "saw", 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals("No product found", ShadowToast.getTextOfLatestToast());
		assertEquals("Drill|B00DRILL01|CD18", columns(drill, "text01", "text05", "text10"));
		assertEquals(1, ve.attachmentCursor.getCount());
	}

	// Jobs: a barcode scanned into the UPC field, and the web search it offers.
	@Test
	public void scansUpcAndSearchesTheWeb() {
		ViewEntry ve = open(null, -1, drill);
		// The web link stays hidden until the item has a code to search for.
		assertEquals(View.GONE, ve.detailPage.findViewById(R.id.iv_weblink).getVisibility());
		ve.detailPage.findViewById(R.id.iv_scanner).performClick();
		// Row 1 of the scanner's target list is the UPC field.
		latest().getListView().performItemClick(null, 1, 1);
		Intent scan = shadowOf(ve).getNextStartedActivityForResult().intent;
		controller.pause();
		shadowOf(ve).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "036000291452"));
		controller.resume();
		assertEquals("Barcode added in UPC field", ShadowToast.getTextOfLatestToast());

		ve.detailPage.findViewById(R.id.iv_weblink).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		ListView links = ((com.afollestad.materialdialogs.MaterialDialog) search).getListView();
		assertEquals(2, links.getAdapter().getCount());
		// The second link opens a Google search for the scanned code.
		links.performItemClick(links.getAdapter().getView(1, null, links), 1, 1);
		assertEquals("https://www.google.com/search?q=036000291452", shadowOf(ve).getNextStartedActivity().getDataString());
	}

	// Job: the entries exported to a CSV file in the export folder, then to the Google Drive stand-in.
	@Test
	public void exportsEntriesToCsvAndDrive() throws Exception {
		ViewEntry ve = open(null, -1, drill);
		ve.findViewById(R.id.tv_tab2).performClick();
		// Menu item 3 on the entries tab opens the export options, and option 0 writes a CSV file.
		shadowOf(ve).clickMenuItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		ListView options = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		waitFor(ve);
		File csv = new File(MyApp.exportDir, ve.exportFileName);
		String text = new String(Files.readAllBytes(csv.toPath()));
		assertTrue(text, text.startsWith("Id,Item id,Item,Location id,Location,Note,Quantity,Type,Ref id,Created\n"));
		// One header line and four entry lines give five lines.
		assertEquals(5, text.split("\n").length);
		assertTrue(text, text.contains(",Drill," + garage + ",Garage,,-1.0,Check out,"));

		// Target 2 sends to Google Drive; the file is named after the entry kind and the item
		// title.
		ve.sendExport(2);
		ve.sendExport(2);
		waitFor(ve);
		assertEquals(ve.getString(R.string.share_m_exp1_gdoc_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(GoogleDriveApi.driveDir, "Check in & out entries. Drill.csv").isFile());
	}

	private static void waitFor(ViewEntry ve) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 s), until a progress dialog has appeared and
		// closed, idling the main looper each round so the export's posted work runs. On timeout
		// it returns quietly and leaves the assertions to fail.
		for (int i = 0; i < 100 && (ve.exportProgress == null || ve.exportProgress.isShowing()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Job: a text shared from another app becomes a new item.
	@Test
	public void createsItemFromSharedText() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Lamp").putExtra(Intent.EXTRA_TEXT, "Desk lamp, 40W");
		// Resolves the activity that accepts this send intent from the manifest, so the item
		// screen is reached the way another app would reach it.
		send.setComponent(top.getPackageManager().queryIntentActivities(send, 0).get(0).getComponentInfo().getComponentName());
		ViewEntry ve = launch(send);
		assertEquals("Lamp", ve.getTitle().toString());
		assertEquals("Desk lamp, 40W", ((TextView) ve.detailPage.findViewById(R.id.tv_body01)).getText().toString());
		// The subject becomes the title and the text becomes the body. The item is expected to get
		// type 45.
		assertEquals(45, ve.item.type);
	}

	/** A provider like most file providers: a name column, but no title and no file path. */
	public static class FileProvider extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// Every query returns one row holding only a display name, whatever the URI,
			// projection or selection.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "_display_name" });
			c.addRow(new Object[] { "pic.jpg" });
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues values, String sel, String[] args) { return 0; }
	}

	// Job: an image shared from a provider with neither a title nor a file path still makes the item.
	@Test
	public void createsItemFromImageSharedByFileProvider() {
		// Registers the provider under the authority that the content URI below uses.
		Robolectric.setupContentProvider(FileProvider.class, "files.test");
		Uri pic = Uri.parse("content://files.test/pic.jpg");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_SUBJECT, "Lamp").putExtra(Intent.EXTRA_STREAM, pic);
		send.setComponent(top.getPackageManager().queryIntentActivities(send, 0).get(0).getComponentInfo().getComponentName());
		ViewEntry ve = launch(send);
		assertEquals("Lamp", ve.getTitle().toString());
		// The item is still made with the subject as title, but with no attachment.
		assertEquals(0, ve.attachmentCursor.getCount());
	}

	@Test
	public void productCodeChecks() {
		ProductCodes codes = new ProductCodes();
		assertTrue(codes.isUpc("036000291452"));
		// Changing the final digit from 2 to 3 breaks the check digit, so the UPC fails.
		assertFalse(codes.isUpc("036000291453"));
		assertTrue(codes.isEan("4006381333931"));
		// ISBN checks accept both the hyphenated 10-digit form and the plain 13-digit form. The
		// same 10-digit number with its final digit changed is rejected.
		assertTrue(codes.isIsbn("0-306-40615-2") && codes.isIsbn("9780306406157"));
		assertFalse(codes.isIsbn("0306406153"));
		// Region 1 yields a link on the UK Amazon site built from the item id.
		assertEquals("https://www.amazon.co.uk/dp/B00TEST123", ProductCodes.amazonItemUrl(1, "B00TEST123"));
	}
}
