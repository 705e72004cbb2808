/*
 * Seeds a fresh database before each test with a tag Red, a category Tools and a location Garage,
 * three items and one tag link, and closes it afterwards. Screens are opened the way other screens
 * open them, through the intent EntryLauncher.editLabel starts with a request type and a label id.
 * The tests check grid counts, titles and the summary line, then drive the selection bar, the
 * options and context menu ids, word search, system search and a barcode scan, reading results
 * back through db. Tests that need markers set the static MyApp.iconEnabled themselves and set it
 * back afterwards.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The item grid: each request type, its opener, tap, selection bar, menus, search and scan. */
@RunWith(RobolectricTestRunner.class)
public class ListEntryTest {

	DbAdapter db;
	/**
	 * Row ids from the seed; -1 as a label argument means the item has none.
	 */
	long red, tools, garage, hammer, nails, paint;

	@Before
	public void seed() {
		db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// The first argument is the label type, the same number open() uses as request type: 0
		// tag, 1 category, 2 location.
		red = db.insertCategory(0, "Red", 0);
		tools = db.insertCategory(1, "Tools", 0);
		garage = db.insertCategory(2, "Garage", 0);
		// Hammer is in Tools and Garage with qty 3 at 2.5; Nails in Tools only, qty 100 at 0.1;
		// Paint in Garage only, qty 2 at 0.
		hammer = item("Hammer", tools, garage, 3, 2.5, "4006381333931");
		nails = item("Nails", tools, -1, 100, 0.1, "");
		paint = item("Paint", -1, garage, 2, 0, "");
		// Only Hammer carries Red, so Red lists 1 item and "Items without Tag" lists 2.
		db.insertItemLink(hammer, red);
	}

	@After
	public void close() {
		db.close();
	}

	long item(String title, long cat, long loc, double qty, double price, String code) {
		// Search conditions in these tests filter on text03='N', and all seeded items match it.
		return db.insertItem(title, "", System.currentTimeMillis(), 0, cat, loc, qty, price, 0, "", "", code, "", "",
				"", "", "", "", "N", 0, new String[] { "", "", "", "", "" });
	}

	/** ListEntry as EntryLauncher opens it from another screen. */
	static ListEntry open(int type, long label) {
		// A throwaway host activity starts ListEntry through the launcher; the recorded intent is
		// then built, so the extras are the ones the launcher sets.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EntryLauncher.editLabel(host, type, label);
		return start(shadowOf(host).getNextStartedActivity());
	}

	static ListEntry start(Intent intent) {
		return Robolectric.buildActivity(ListEntry.class, intent).setup().get();
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gv_01);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A row of a list dialog, laid out first so that rows carry their checked state. */
	static void pick(AlertDialog d, int row) {
		ListView list = d.getListView();
		// Laying the list out at 480 by 800 creates its row views, so clickOnItem acts on a real
		// row and checkable rows change state.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(d).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-press on a grid row: the menu's header and item titles. */
	static List<String> longPress(ListEntry le, int pos) {
		final List<String> titles = new ArrayList<String>();
		// A dynamic proxy acts as the menu: each call records its last argument as a title,
		// resolving an Integer as a string resource, and returns null.
		ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[] { ContextMenu.class }, (proxy, m, args) -> {
					Object t = args[args.length - 1];
					titles.add(t instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) t) : "" + t);
					return null;
				});
		GridView g = grid(le);
		// The menu info carries the position and the grid's id at that position, as a long-press
		// delivers them.
		new EntryContextMenu(le).onCreateContextMenu(menu, g, new AdapterView.AdapterContextMenuInfo(null, pos, g.getAdapter().getItemId(pos)));
		return titles;
	}

	String col(long id, String col) {
		Cursor c = db.queryItemById(new String[] { col }, id);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	// ---- grids

	@Test
	public void mainMenuInventoryItemsListsItemsMadeInTheEditor() throws Exception {
		Activity top = StartApp.launch();
		EntryLauncher.createItem(top, 12, -1L, 0, -1L, tools, garage, -1);
		EditEntry editor = Robolectric.buildActivity(EditEntry.class, shadowOf(top).getNextStartedActivity()).setup().get();
		EditEntryTest.type(editor, R.id.et_title, "Level");
		// Saving in the editor inserts a fourth item, Level.
		editor.findViewById(R.id.bt_save).performClick();

		GridView menu = (GridView) top.findViewById(R.id.gv_menu);
		// Row 2 of the main menu opens the All Inventory grid.
		menu.performItemClick(null, 2, 2);
		ListEntry le = start(shadowOf(top).getNextStartedActivity());
		assertEquals("All Inventory", le.getTitle().toString());
		assertEquals(4, grid(le).getCount());
		// In title order Hammer, Level, Nails, Paint, the new item sits at position 1.
		assertEquals(shadowOf(editor).getResultIntent().getLongExtra("mExtraId", -1), grid(le).getAdapter().getItemId(1));

		((ViewTop) top).openScreen(5);
		assertEquals("Scan & Update", start(shadowOf(top).getNextStartedActivity()).getTitle().toString());
	}

	@Test
	public void gridOfEachRequestTypeWithTitleAndSummary() {
		ListEntry all = open(4, -1L);
		assertEquals("All Inventory", all.getTitle().toString());
		assertEquals(3, grid(all).getCount());
		// Quantities add to 3 + 100 + 2 = 105, and the amount is 3 × 2.5 + 100 × 0.1 + 2 × 0 =
		// 17.5.
		assertEquals("Cnt:3, Qty:105, Amt:17.5", text(all, R.id.tv_summary));

		// Each row holds request type, label id and expected count; for example {1, -1, 1} is
		// Paint, the only item without a category, and the scan grid starts empty.
		long[][] cases = { { 0, red, 1 }, { 0, -1, 2 }, { 1, tools, 2 }, { 1, -1, 1 }, { 2, garage, 2 }, { 2, -1, 1 }, { 5, -1, 0 } };
		String[] titles = { "Red", "Items without Tag", "Tools", "Items without Category", "Garage", "Items without Location", "Scan & Update" };
		for (int i = 0; i < cases.length; i++) {
			ListEntry le = open((int) cases[i][0], cases[i][1]);
			assertEquals(titles[i], le.getTitle().toString());
			assertEquals(titles[i], cases[i][2], grid(le).getCount());
		}

		// Type 3: a search condition as ViewSearchV2 passes it.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), ListEntry.class);
		search.putExtra("mExtraRequestType", 3);
		search.putExtra("mExtraLabelId", -1L);
		// "%ai%" matches Nails and Paint but not Hammer, hence 2.
		search.putExtra("mExtraSearchSelStr", "text03='N' AND text01 LIKE ?");
		search.putExtra("mExtraSearchSelArgs", new String[] { "%ai%" });
		search.putExtra("mExtraSearchSelDesc", "Word: ai");
		ListEntry found = start(search);
		assertEquals(2, grid(found).getCount());
		assertEquals("Word: ai", text(found, R.id.tv_search));
	}

	@Test
	public void tapOpensTheItemWithItsNeighbours() {
		ListEntry le = open(4, -1L);
		grid(le).performItemClick(null, 1, grid(le).getAdapter().getItemId(1));
		Intent view = shadowOf(le).getNextStartedActivity();
		assertEquals(ViewEntry.class.getName(), view.getComponent().getClassName());
		assertEquals(3, view.getLongArrayExtra("mExtraNoteIdArray").length);
		// The viewer gets the ids of all three shown items and the tapped position, 1.
		assertEquals(1, view.getIntExtra("mExtraNotePosition", -1));
	}

	@Test
	public void selectionBarSetsCategoryThenDeletesAll() {
		// With icon markers on and linked to the category, the category's marker goes to the items.
		MyApp.iconEnabled = true;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("marker_link_to_label", "2").commit();
		// The checks below show the result: after Tools is set, Paint's inte02 holds Tools' type
		// 7.
		db.setCategoryType(tools, 7);
		ListEntry le = open(4, -1L);
		shadowOf(le).clickMenuItem(ListEntry.SELECT_ID);
		LinearLayout bar = (LinearLayout) le.findViewById(R.id.ll_sb);
		// The selection bar replaces the toolbar; with nothing selected, iv_04 only shows a toast.
		assertEquals(View.GONE, le.findViewById(R.id.toolbar).getVisibility());
		bar.findViewById(R.id.iv_04).performClick();
		assertEquals("No entry selected", ShadowToast.getTextOfLatestToast());

		bar.findViewById(R.id.tv_01).performClick();
		assertEquals("3 / 3", ((TextView) bar.findViewById(R.id.tv_01)).getText().toString());
		bar.findViewById(R.id.iv_04).performClick();
		// Row 0 of the chooser is Tools, the only category, and all three items take its id.
		pick(dialog(), 0);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Updated (3)", ShadowToast.getTextOfLatestToast());
		assertEquals("" + tools, col(paint, "inte04"));
		assertEquals("7", col(paint, "inte02"));
		MyApp.iconEnabled = false;
		// After the update the bar is hidden, so select mode has ended.
		assertEquals(View.GONE, bar.getVisibility());

		shadowOf(le).clickMenuItem(ListEntry.SELECT_ID);
		bar.findViewById(R.id.tv_01).performClick();
		bar.findViewById(R.id.iv_02).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Deleted (3)", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(le).getCount());
	}

	// ---- options menu

	@Test
	public void newItemAndReport() {
		ListEntry le = open(1, tools);
		shadowOf(le).clickMenuItem(ListEntry.CREATE_ID);
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText("Saw");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, grid(le).getCount());

		shadowOf(le).clickMenuItem(ListEntry.REPORT_ID);
		assertEquals(ListReport.class.getName(), shadowOf(le).getNextStartedActivity().getComponent().getClassName());
		ListEntry empty = open(5, -1L);
		// The scan grid shows no items, so the report is refused with a toast.
		shadowOf(empty).clickMenuItem(ListEntry.REPORT_ID);
		assertEquals("Nothing to report", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void labelMenuRenamesMergesAndDeletes() {
		long misc = db.insertCategory(1, "Misc", 0);
		ListEntry le = open(1, tools);
		shadowOf(le).clickMenuItem(ListEntry.RENAME_LABEL_ID);
		EditText name = (EditText) dialog().findViewById(R.id.et_01);
		assertEquals("Tools", name.getText().toString());
		name.setText("Hand tools");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Hand tools", le.getTitle().toString());

		shadowOf(le).clickMenuItem(ListEntry.MERGE_LABEL_ID);
		// select sets selectedIndex to misc's row, so the pick lands on Misc; merging finishes the
		// screen and moves Nails to Misc.
		le.mergeChoices.select(misc);
		pick(dialog(), le.mergeChoices.selectedIndex);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(le.isFinishing());
		assertEquals("" + misc, col(nails, "inte04"));

		ListEntry loc = open(2, garage);
		shadowOf(loc).clickMenuItem(ListEntry.DELETE_LABEL_ID);
		press(dialog(), AlertDialog.BUTTON_POSITIVE); // [Delete link]
		// The positive button removes only the location link, leaving inte06 at -1 and the item in
		// place.
		assertEquals("-1", col(hammer, "inte06"));
		assertEquals("Hammer", col(hammer, "text01"));

		ListEntry tag = open(0, red);
		shadowOf(tag).clickMenuItem(ListEntry.DELETE_LABEL_ID);
		press(dialog(), AlertDialog.BUTTON_NEUTRAL); // [Delete all]
		// The neutral button deletes the tag together with its items, so Hammer's row is gone.
		assertNull(col(hammer, "text01"));
	}

	@Test
	public void displaySortAndDefaultActionAreKept() {
		ListEntry le = open(4, -1L);
		shadowOf(le).clickMenuItem(ListEntry.SORT_OPTION_ID);
		pick(dialog(), 1); // Title (Z-A)
		// Z-A puts Paint first.
		assertEquals(paint, grid(le).getAdapter().getItemId(0));
		shadowOf(le).clickMenuItem(ListEntry.DISPLAY_OPTION_ID);
		pick(dialog(), 2);
		// Detail level 2 shows one column and is stored under the listentry key.
		assertEquals(1, grid(le).getNumColumns());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(le).getInt("key_listentry_detail_level", -1));

		ListEntry scan = open(5, -1L);
		shadowOf(scan).clickMenuItem(ListEntry.DEFAULT_ACTION_ID);
		pick(dialog(), 1);
		// The choice is stored under the same key that scanFindsTheItemAndOpensItOnce sets to 1
		// before scanning.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(le).getInt("key_listentry_default_action", -1));
	}

	// ---- item context menu

	@Test
	public void contextMenuActionsOnTheLongPressedItem() {
		ListEntry le = open(4, -1L); // Hammer, Nails, Paint
		List<String> menu = longPress(le, 0);
		assertEquals("Hammer", menu.get(0));
		// The header, then ten actions.
		assertEquals(11, menu.size());

		// Each action applies to the item long-pressed last, here Hammer at position 0.
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_EDIT));
		Intent edit = shadowOf(le).getNextStartedActivity();
		assertEquals(EditEntry.class.getName(), edit.getComponent().getClassName());
		assertEquals(hammer, edit.getLongExtra("mExtraId", -1));

		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_PRICE_QTY));
		// The dialog opens with the current price in et_01 and quantity in et_02.
		assertEquals("2.5", ((EditText) dialog().findViewById(R.id.et_01)).getText().toString());
		assertEquals("3", ((EditText) dialog().findViewById(R.id.et_02)).getText().toString());
		((EditText) dialog().findViewById(R.id.et_01)).setText("4");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("4", col(hammer, "real01"));

		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_LINK_TAGS));
		pick(dialog(), 0); // uncheck Red
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// With Red unlinked, "Items without Tag" lists all three.
		assertEquals(3, open(0, -1L).itemCursor.getCount());

		// Location: a new one through "Add" (dialog 23), then picked.
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_LINK_LOCATION));
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("New location", shadowOf(dialog()).getTitle().toString());
		((EditText) dialog().findViewById(R.id.et_01)).setText("Shed");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		pick(dialog(), 1); // Garage, Shed
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The stored location id resolves to the name Shed.
		assertEquals("Shed", new com.britenex.valvodex.data.CategoryNameLookup(le, db).getName(Long.parseLong(col(hammer, "inte06"))));

		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_SHORTCUT)); // home-screen shortcut
		assertEquals("Hammer", le.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_DUPLICATE)); // duplicate
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_ALARM));
		Intent alarm = shadowOf(le).getNextStartedActivity();
		assertEquals(hammer, alarm.getLongExtra("mExtraId", -1));

		// Send carries the item long-pressed last.
		longPress(le, 1);
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_SEND));
		pick(dialog(), 0);
		// The first send choice starts a chooser whose EXTRA_INTENT carries the item.
		Intent send = shadowOf(le).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hammer", send.getStringExtra(Intent.EXTRA_SUBJECT)); // sorted A-Z: the copy
		// After the duplicate the grid reads Hammer, Hammer, Nails, Paint, so position 2 is Nails.
		longPress(le, 2);
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_SEND));
		pick(dialog(), 0);
		send = shadowOf(le).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Nails", send.getStringExtra(Intent.EXTRA_SUBJECT));

		longPress(le, 2);
		le.onContextItemSelected(new RoboMenuItem(ListEntry.ITEM_DELETE));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(col(nails, "text01"));
	}

	// ---- search and scan

	@Test
	public void wordSearchNarrowsAndClears() {
		ListEntry le = open(4, -1L);
		EditText word = (EditText) le.findViewById(R.id.ll_search).findViewById(R.id.et_01);
		// The grid narrows as the text changes, with no button press.
		word.setText("ham");
		assertEquals(1, grid(le).getCount());
		assertEquals("3", ((TextView) le.findViewById(R.id.ll_search).findViewById(R.id.tv_01)).getText().toString());
		word.setText("zzz");
		assertEquals(0, grid(le).getCount());
		// With no match the summary line hides; iv_03 clears the word and shows it again.
		assertEquals(View.GONE, le.findViewById(R.id.tv_summary).getVisibility());
		le.findViewById(R.id.ll_search).findViewById(R.id.iv_03).performClick();
		assertEquals(3, grid(le).getCount());
		assertEquals(View.VISIBLE, le.findViewById(R.id.tv_summary).getVisibility());
	}

	@Test
	public void systemSearchAndEmptySearch() {
		// A system search with no request-type extras opens the search grid; "nail" matches only
		// Nails.
		Intent q = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), ListEntry.class);
		q.putExtra(SearchManager.QUERY, "nail");
		ListEntry le = start(q);
		assertEquals("Inventory item Search", le.getTitle().toString());
		assertEquals(1, grid(le).getCount());
		assertEquals("Srch word: nail", text(le, R.id.tv_search));

		Intent none = new Intent(RuntimeEnvironment.getApplication(), ListEntry.class);
		none.putExtra("mExtraRequestType", 3);
		none.putExtra("mExtraLabelId", -1L);
		none.putExtra("mExtraSearchSelDesc", "");
		// Type 3 without a selection string shows nothing and a toast.
		assertEquals(0, grid(start(none)).getCount());
		assertEquals("No item found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanFindsTheItemAndOpensItOnce() {
		// Default action 1 makes a single scan match open that item.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("key_listentry_default_action", 1).commit();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EntryLauncher.editLabel(host, 5, -1L);
		ActivityController<ListEntry> c = Robolectric.buildActivity(ListEntry.class, shadowOf(host).getNextStartedActivity()).setup();
		ListEntry le = c.get();
		le.findViewById(R.id.ll_search).findViewById(R.id.iv_02).performClick();
		// No toast means the scanner intent was started rather than refused.
		assertNull(ShadowToast.getLatestToast());
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(le).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertEquals(49374, scan.requestCode);
		shadowOf(le).clearNextStartedActivities();

		// The scanner app answers as it does on a device: the activity pauses, gets the result, resumes.
		c.pause();
		shadowOf(le).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		c.resume();
		// One item matches the code; the view intent is then the only one started, so the resume
		// did not open it a second time.
		assertEquals(1, grid(le).getCount());
		Intent view = shadowOf(le).getNextStartedActivity();
		assertEquals(hammer, view.getLongExtra("mExtraId", -1));
		assertNull(shadowOf(le).getNextStartedActivity());
	}

	@Test
	public void labelChipsListTheItemsOfOneMarker() {
		MyApp.iconEnabled = true;
		// Nails gets marker 5 while Hammer has none.
		db.setItemMarker(nails, 5);
		ListEntry le = open(1, tools);
		LinearLayout chips = (LinearLayout) le.findViewById(R.id.ll_group);
		assertEquals(2, chips.getChildCount());
		// The second chip lists only the items with that marker, here Nails.
		chips.getChildAt(1).performClick();
		ListEntry sub = start(shadowOf(le).getNextStartedActivity());
		assertEquals(1, grid(sub).getCount());
		assertEquals(nails, grid(sub).getAdapter().getItemId(0));
		// Reset so later tests run with markers off.
		MyApp.iconEnabled = false;
	}
}
