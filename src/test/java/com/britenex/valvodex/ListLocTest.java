/*
 * Drives the locations screen under Robolectric against a real database seeded with one item, a
 * Shelf location and a Box nested in it, and stock entries at both. Each test either taps views
 * and menus on the ListLoc built in setup, or checks the effect by reading the database back
 * through locations() and entries(), which flatten rows into strings for the asserts. Context
 * menus are built by hand through menu(). Dialogs are answered through the latest shown dialog, so
 * each helper must run right after the step that shows its dialog.
 */
package com.britenex.valvodex;

import static com.britenex.valvodex.EditTranxTest.click;
import static com.britenex.valvodex.EditTranxTest.clickRow;
import static com.britenex.valvodex.EditTranxTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Locations & Entries: the location tree with the in/out entries at each level. */
@RunWith(RobolectricTestRunner.class)
public class ListLocTest {

	/**
	 * Opened in setup before the activity is built, so the activity sees the seeded rows; closed
	 * in close().
	 */
	DbAdapter db;
	/**
	 * Ids from setup: the item, the top-level Shelf (parent 0) and the Box under it.
	 */
	long item, shelf, box;
	ListLoc loc;

	@Before
	public void open() {
		db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		ItemQuery items = new ItemQuery(RuntimeEnvironment.getApplication(), db);
		item = items.createItem("Hammer", "", -1, -1, -1);
		shelf = db.insertCategory(2, "Shelf", 0);
		box = db.insertCategory(2, "Box", shelf);
		items.setLocation(item, box);
		// Two stock entries, 10 at Shelf at time 1000 and 2 at Box at time 2000; the item amount
		// is then set directly to their sum, 12.
		db.insertStock(item, 0, shelf, -1, "", 10, 1000L);
		db.insertStock(item, 0, box, -1, "", 2, 2000L);
		db.updateItemAmount(item, 12, 0);
		// setup() runs create, start and resume, so the grid is filled before any test step.
		loc = Robolectric.buildActivity(ListLoc.class).setup().get();
	}

	@After
	public void close() {
		db.close();
	}

	void openShelf() {
		GridView grid = (GridView) loc.findViewById(R.id.gv_01);
		// Row 0 at the top level is Shelf, the only top-level location, so this drills into it.
		clickRow(grid, 0);
	}

	/** Long-press on row position: the grid's context menu, then its item id. */
	void menu(int position, int id) {
		// The grid's listener fills a real ContextMenuBuilder as a long press would; the menu info
		// carries only the position, with a null target view and id 0.
		ContextMenuBuilder menu = new ContextMenuBuilder(loc);
		new ListLocContextMenuListener(loc).onCreateContextMenu(menu, loc.findViewById(R.id.gv_01),
				new AdapterView.AdapterContextMenuInfo(null, position, 0));
		// findItem returns null if the listener did not add that id for the row's kind, so ids
		// must match what it builds for the position.
		loc.onContextItemSelected(menu.findItem(id));
		// Runs work posted to the main looper, such as showing a dialog, before the caller checks.
		idle();
	}

	AlertDialog dialog() {
		// Only the most recent dialog is returned, so call this right after the step that shows
		// it.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	String locations() {
		StringBuilder out = new StringBuilder();
		// Each location row is written as columns 2, 3 and 4: the name, an int that marking sets
		// (-1 unmarked, 2 after picking grid cell 2) and the parent id (0 at the top), e.g. "Box
		// -1 <shelf>;Shelf -1 0;".
		Cursor c = db.queryCategoriesByType(2);
		while (c.moveToNext()) out.append(c.getString(2)).append(' ').append(c.getInt(3)).append(' ').append(c.getLong(4)).append(';');
		c.close();
		return out.toString();
	}

	String entries() {
		StringBuilder out = new StringBuilder();
		// Stock rows in id order, each as its two requested columns joined by @, then the item's
		// two columns after " item "; with only the Box entry left this reads "2.0@<box>; item
		// 2.0@<box>".
		Cursor c = db.queryStockWithArgs(new String[] {"real01", "inte04"}, null, null, "_id");
		while (c.moveToNext()) out.append(c.getDouble(0)).append('@').append(c.getLong(1)).append(';');
		c.close();
		Cursor q = db.queryItemById(new String[] {"real03", "inte06"}, item);
		q.moveToFirst();
		out.append(" item ").append(q.getDouble(0)).append('@').append(q.getLong(1));
		q.close();
		return out.toString();
	}

	@Test
	public void mainMenuOpensLocationsAndShortcutInOutANewEntry() throws Exception {
		// Grid item 1 of the main menu starts ListLoc; screen shortcut 14 starts EditTranx with
		// transaction id -1, a new entry.
		android.app.Activity top = StartApp.launch();
		((GridView) top.findViewById(R.id.gv_menu)).performItemClick(null, 1, 1);
		assertEquals(ListLoc.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		((ViewTop) top).openScreen(14);
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(EditTranx.class.getName(), next.getComponent().getClassName());
		assertEquals(-1L, next.getLongExtra("mExtraTrnxId", 0));
	}

	@Test
	public void browseDrillsIntoALocationAndBackClimbsThenCloses() {
		// Only Shelf shows at the top, since Box sits below it.
		assertEquals(1, loc.items.size());
		openShelf();
		assertEquals(shelf, loc.locationNav.currentId);
		// Inside Shelf, Box comes first and Shelf's own entry follows as a row of type -1; the
		// label shows the path.
		assertEquals("Box", loc.items.get(0).title);
		assertEquals(-1, loc.items.get(1).type);
		assertEquals("/Shelf", ((android.widget.TextView) loc.findViewById(R.id.tv_label)).getText().toString());
		clickRow((GridView) loc.findViewById(R.id.gv_01), 1);
		assertEquals(EditTranx.class.getName(), shadowOf(loc).getNextStartedActivity().getComponent().getClassName());
		// The first Back climbs to the top (id 0); the second has nowhere left to climb and
		// finishes the activity.
		loc.onBackPressed();
		assertEquals(0, loc.locationNav.currentId);
		loc.onBackPressed();
		assertTrue(loc.isFinishing());
	}

	@Test
	public void addListCreatesANestedLocationOrOpensANewEntryHere() {
		openShelf();
		// Options item 1 opens a list dialog whose row 0 asks for a name, and OK adds it under the
		// open location.
		loc.onOptionsItemSelected(new RoboMenuItem(1));
		clickRow(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		((EditText) dialog().findViewById(R.id.et_01)).setText("Bin");
		ok();
		// Bin gets Shelf as its parent, and the grid now holds Bin, Box and Shelf's entry, three
		// rows.
		assertEquals("Bin -1 " + shelf + ";Box -1 " + shelf + ";Shelf -1 0;", locations());
		assertEquals(3, loc.items.size());
		loc.onOptionsItemSelected(new RoboMenuItem(1));
		// Row 1 of the same list instead starts a new entry (id -1) placed at the open location.
		clickRow(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
		Intent next = shadowOf(loc).getNextStartedActivity();
		assertEquals(-1L, next.getLongExtra("mExtraTrnxId", 0));
		assertEquals(shelf, next.getLongExtra("mExtraLocId", 0));
	}

	@Test
	public void barcodeOpensANewEntryThatScansAtTheOpenLocation() {
		openShelf();
		menu(0, 0);
		// Options item 2 places the new entry at the location open in the grid, Shelf, not at the
		// context-menu row, which is Box.
		loc.onOptionsItemSelected(new RoboMenuItem(2));
		Intent next = shadowOf(loc).getNextStartedActivity();
		assertEquals(10, next.getIntExtra("mExtraRunScanner", 0));
		assertEquals(shelf, next.getLongExtra("mExtraLocId", 0));
	}

	@Test
	public void selectModeShowsTheBarAndDeletesTheSelectedEntries() {
		View bar = loc.findViewById(R.id.ll_sb);
		assertEquals(View.GONE, bar.getVisibility());
		// A second Shelf entry, -3 at time 3000, so the select-all below counts two rows.
		db.insertStock(item, 1, shelf, -1, "", -3, 3000L);
		openShelf();
		// Options item 0 turns select mode on: the bar shows and the toolbar hides.
		loc.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, loc.findViewById(R.id.toolbar).getVisibility());
		// Tapping the count selects every shown entry, giving "2 / 2" for Shelf's two.
		click(loc, R.id.tv_01);
		assertEquals("2 / 2", ((android.widget.TextView) loc.findViewById(R.id.tv_01)).getText().toString());
		// The delete icon asks first; after OK both Shelf entries are gone and select mode ends,
		// leaving only the Box entry.
		click(loc, R.id.iv_02);
		ok();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("2.0@" + box + "; item 2.0@" + box, entries());
	}

	@Test
	public void aResumeInSelectModeClosesTheReplacedEntryCursor() {
		// Built through a controller so the test can pause and resume it.
		ActivityController<ListLoc> c = Robolectric.buildActivity(ListLoc.class).setup();
		loc = c.get();
		openShelf();
		loc.onOptionsItemSelected(new RoboMenuItem(0));
		GridView entries = (GridView) loc.findViewById(R.id.gv_02);
		Cursor shown = ((CursorAdapter) entries.getAdapter()).getCursor();
		c.pause().resume();
		assertTrue(shown.isClosed());
		clickRow(entries, 0); // the grid shows the new cursor
		// Shelf has one entry, so a single selected row reads "1 / 1".
		assertEquals("1 / 1", ((android.widget.TextView) loc.findViewById(R.id.tv_01)).getText().toString());
	}

	@Test
	public void displayAndSortChoicesAreKeptInPreferences() {
		// Items 32 and 31 each open a single-choice list; picking row 1 stores 1 under the
		// detail-level and sort-order keys, and sortOrder follows.
		loc.onOptionsItemSelected(new RoboMenuItem(32));
		clickRow(dialog().getListView(), 1);
		loc.onOptionsItemSelected(new RoboMenuItem(31));
		clickRow(dialog().getListView(), 1);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(loc).getInt("key_listloc_detail_level", 0));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(loc).getInt("key_listloc_sort_order", 0));
		assertEquals(1, loc.sortOrder);
	}

	@Test
	public void locationMenuRenamesMovesMarksAndDeletesWithItsEntries() {
		MyApp.iconEnabled = true;
		// Item 0 on the top row renames Shelf to Rack.
		menu(0, 0);
		((EditText) dialog().findViewById(R.id.et_01)).setText("Rack");
		ok();
		// Item 2 moves; row 1 targets the location itself or its child, so the move is refused
		// with a toast.
		menu(0, 2);
		clickRow(dialog().getListView(), 1);
		ok();
		assertEquals("Cannot move to itself or its child node", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Item 4 marks: grid cell 2 sets Rack's int column to 2, and the neutral button sets it
		// back to -1.
		menu(0, 4);
		clickRow((GridView) ((android.view.ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0), 2);
		assertEquals("Box -1 " + shelf + ";Rack 2 0;", locations());
		menu(0, 4);
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("Box -1 " + shelf + ";Rack -1 0;", locations());
		// Item 1 deletes; the prompt counts 2 entries, Shelf's 10 and Box's 2, since the child's
		// entries go too. OK removes both locations and every stock row, and leaves the item at 0
		// with location -1.
		menu(0, 1);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("Selected in/out entries: 2"));
		ok();
		assertEquals("", locations());
		assertEquals(" item 0.0@-1", entries());
	}

	@Test
	public void entryMenuEditsDuplicatesAndDeletes() {
		openShelf();
		// Row 1 inside Shelf is its entry, id 1, the first stock row inserted; item 10 edits it,
		// 12 starts a duplicate and 11 deletes it after OK.
		menu(1, 10);
		assertEquals(1L, shadowOf(loc).getNextStartedActivity().getLongExtra("mExtraTrnxId", 0));
		menu(1, 12);
		assertEquals(10, shadowOf(loc).getNextStartedActivity().getIntExtra("mExtraDuplicate", 0));
		menu(1, 11);
		ok();
		// Only Box's entry is left, and the grid shows just Box.
		assertEquals("2.0@" + box + "; item 2.0@" + box, entries());
		assertEquals(1, loc.items.size());
	}
}
