/*
 * Tests the Categories screen end to end. Each test reaches ListCat from the start screen's menu
 * grid, builds its data through the screen's own options menu and dialogs, then checks the grid,
 * the header path and the rows through lc.db. The helpers share the static controller and idle the
 * main looper after each click, so posted dialogs and list reloads are in place before the next
 * lookup. Options menu items are clicked by number: as the tests use them, 0 enters select mode, 1
 * adds a category, 2 adds an item, 31 sorts and 32 sets the display level.
 */
package com.britenex.valvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.LabelNode;
import com.britenex.valvodex.data.MyApp;
import com.valvodex.mod.alarm.AlarmPickr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Categories screen, driven through its menus, dialogs and grid as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ListCatTest {

	/**
	 * Controller of the screen last opened, kept so tests can drive its lifecycle (pause, resume)
	 * after open() returns the activity; each open() replaces it.
	 */
	static ActivityController<ListCat> screen;

	/** From the start: the main menu's Categories row opens the screen. */
	static ListCat open() {
		try {
			// launch throws checked exceptions, which are rethrown as AssertionError so that the
			// helpers and tests need no throws clause.
			Activity top = StartApp.launch();
			((GridView) top.findViewById(R.id.gv_menu)).performItemClick(null, 0, 0);
			// Clicking row 0 of gv_menu only records a started intent; building ListCat from that
			// intent gives the screen the extras the menu sets.
			screen = Robolectric.buildActivity(ListCat.class, shadowOf(top).getNextStartedActivity()).setup();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return screen.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		idle();
		// Takes the latest dialog of any kind and casts it, so a dialog that is not an AlertDialog
		// makes this throw.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Options menu item, then the dialog it opens (if any). */
	static AlertDialog menu(ListCat lc, int id) {
		shadowOf(lc).clickMenuItem(id);
		return dialog();
	}

	/**
	 * Depth-first, pre-order search that returns the first view of the type, v itself included, or
	 * null when the tree has none; save uses it to find a dialog's EditText.
	 */
	static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** Types into the dialog's (first) text field and presses Save/OK. */
	static void save(AlertDialog d, String text) {
		// A null text leaves the field as it is, which itemContextMenuActions relies on after
		// filling et_01 itself.
		if (text != null) first(d.getWindow().getDecorView(), EditText.class).setText(text);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	static void choose(AlertDialog d, String label) {
		ListView lv = d.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String item = String.valueOf(lv.getAdapter().getItem(i));
			// Matches the exact label, or else a prefix when the label is not empty; an empty
			// label therefore matches only an item that is itself "", and does not pick the first
			// row.
			if (item.equals(label) || label.length() > 0 && item.startsWith(label)) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				idle();
				return;
			}
		}
		// fail throws, so the loop only ends here when no row matched.
		fail("no choice " + label);
	}

	static View cell(GridView grid, String title) {
		idle();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			TextView t = (TextView) v.findViewById(R.id.tv_label);
			// A cell shows its name in tv_label or, in the other cell layout, in tv_title; the
			// first one found is compared.
			if (t == null) t = (TextView) v.findViewById(R.id.tv_title);
			if (t.getText().toString().equals(title)) return v;
		}
		fail("no cell " + title);
		// Never reached, because fail throws; the return is still needed to compile.
		return null;
	}

	static void tap(ListCat lc, int gridId, String title) {
		GridView grid = (GridView) lc.findViewById(gridId);
		View v = cell(grid, title);
		// Position comes from the view and the id from the adapter, so the item click listener
		// gets the same arguments a real tap passes.
		int p = grid.getPositionForView(v);
		grid.performItemClick(v, p, grid.getItemIdAtPosition(p));
		idle();
	}

	static AlertDialog context(ListCat lc, String title, String action) {
		// A long-press opens the action list; after the chosen action, the latest dialog is the
		// one that action opened, if it opened one.
		cell((GridView) lc.findViewById(R.id.gv_01), title).performLongClick();
		choose(dialog(), action);
		return dialog();
	}

	static LabelNode node(ListCat lc, String name) {
		// Looks in lc.items, the nodes of the level now shown; returns null when that level has no
		// such name.
		for (LabelNode n : lc.items) if (n.name.equals(name)) return n;
		return null;
	}

	static String header(ListCat lc) {
		return ((TextView) lc.findViewById(R.id.tv_label)).getText().toString();
	}

	/** Id of the category/location/tag ("l001") or item ("f001") of that name. */
	static long id(ListCat lc, String table, String name) {
		// Matches text01 through a bound argument, so names such as "" work; only the first match
		// counts and -1 means none.
		Cursor c = table.equals("l001") ? lc.db.queryCategoriesWithArgs(new String[]{"_id"}, "text01=?", new String[]{name}, null)
				: lc.db.queryItemsWithArgs(new String[]{"_id"}, "text01=?", new String[]{name}, null);
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return id;
	}

	static String item(ListCat lc, String name, String column) {
		// A name with no row gives id -1, and the query then finds nothing, so the result is null.
		Cursor c = lc.db.queryItemById(new String[]{column}, id(lc, "f001", name));
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	/** A category Tools (with Hammer and Saw) next to Paint, made through the screen. */
	static ListCat withTools() {
		ListCat lc = open();
		// At the top level, menu 1 adds a category there; tapping Tools then makes menu 2 add
		// items into Tools.
		save(menu(lc, 1), "Tools");
		save(menu(lc, 1), "Paint");
		tap(lc, R.id.gv_01, "Tools");
		save(menu(lc, 2), "Hammer");
		save(menu(lc, 2), "Saw");
		// Both items are listed without reopening the screen.
		assertEquals(2, lc.items.size()); // new items show at once
		return lc;
	}

	@Test
	public void navigatesIntoCategoriesAndBackOut() {
		ListCat lc = withTools();
		save(menu(lc, 1), "Hand");
		tap(lc, R.id.gv_01, "Hand");
		// The header shows the path of open categories; Back goes up one level at a time.
		assertEquals("/Tools/Hand", header(lc));
		lc.onBackPressed();
		assertEquals("/Tools", header(lc));
		// tv_instr starts with the count of items in the level, here Hammer and Saw.
		assertTrue(((TextView) lc.findViewById(R.id.tv_instr)).getText().toString().startsWith("Cnt:2"));
		menu(lc, 0); // select mode: Back leaves it first
		assertEquals(View.VISIBLE, lc.findViewById(R.id.gv_02).getVisibility());
		lc.onBackPressed();
		assertEquals(View.VISIBLE, lc.findViewById(R.id.gv_01).getVisibility());
		assertEquals("/Tools", header(lc));
		// At the top level the info line is hidden and Back no longer climbs; the next Back
		// finishes the screen.
		lc.onBackPressed();
		assertEquals(View.GONE, lc.findViewById(R.id.tv_instr).getVisibility());
		assertFalse(lc.isFinishing());
		lc.onBackPressed();
		assertTrue(lc.isFinishing());
	}

	@Test
	public void opensItemsInTheirScreens() {
		ListCat lc = withTools();
		tap(lc, R.id.gv_01, "Saw");
		Intent started = shadowOf(lc).getNextStartedActivity();
		assertEquals(ViewEntry.class.getName(), started.getComponent().getClassName());
		// The tap passes the item's row id and its position within the level's items.
		assertEquals(id(lc, "f001", "Saw"), started.getLongExtra("mExtraId", 0));
		assertEquals(1, started.getIntExtra("mExtraNotePosition", -1)); // after Hammer
		context(lc, "Saw", "Edit");
		assertEquals(EditEntry.class.getName(), shadowOf(lc).getNextStartedActivity().getComponent().getClassName());
		context(lc, "Saw", "Reminder");
		started = shadowOf(lc).getNextStartedActivity();
		assertEquals(AlarmPickr.class.getName(), started.getComponent().getClassName());
		assertEquals(id(lc, "f001", "Saw"), started.getLongExtra("mExtraId", 0));

		lc.onBackPressed();
		save(menu(lc, 2), "Glue"); // at the top: no category
		// At the top the header counts items without a category; Glue is the only one.
		assertEquals(" .. items without Category: 1", header(lc));
		// Tapping that header opens ListEntry with request type 1 and label -1, the pair
		// ListEntryTest shows as "Items without Category".
		lc.findViewById(R.id.tv_label).performClick();
		started = shadowOf(lc).getNextStartedActivity();
		assertEquals(ListEntry.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("mExtraRequestType", 0));
		assertEquals(-1, started.getLongExtra("mExtraLabelId", 0));
	}

	@Test
	public void createsRenamesMovesAndDeletesCategories() {
		ListCat lc = withTools();
		lc.onBackPressed();
		save(context(lc, "Paint", "Rename"), "Colours");
		assertTrue(id(lc, "l001", "Colours") > 0);
		save(context(lc, "Colours", "Rename"), ""); // an empty name is stored as it is
		assertTrue(id(lc, "l001", "") > 0);
		// cell() fails when no cell has that title, so this checks that the empty-named category
		// is shown.
		cell((GridView) lc.findViewById(R.id.gv_01), "");

		AlertDialog move = context(lc, "", "Move");
		choose(move, "Tools");
		press(move, AlertDialog.BUTTON_POSITIVE);
		// Moving the empty-named category under Tools leaves Tools alone at the top.
		assertEquals(1, lc.items.size()); // only Tools is left at the top
		move = context(lc, "Tools", "Move"); // not under its own child
		choose(move, "");
		press(move, AlertDialog.BUTTON_POSITIVE);
		// The refused move leaves the tree as it was and only shows a toast.
		assertEquals("Cannot move to itself or its child node", ShadowToast.getTextOfLatestToast());

		AlertDialog delete = context(lc, "Tools", "Delete");
		// The confirmation counts the items that would go with Tools, here Hammer and Saw.
		assertTrue(((TextView) delete.findViewById(android.R.id.message)).getText().toString().contains("Selected inventory items: 2"));
		press(delete, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, lc.items.size());
		// After deleting, no item row with text03='N' and no label row with inte01=1 is left.
		assertEquals(0, lc.db.countRows("f001", "text03='N'"));
		assertEquals(0, lc.db.countRows("l001", "inte01=1"));
	}

	@Test
	public void setsAndClearsTheDefaultMarkerWhenMarkersAreOn() {
		ListCat lc = withTools();
		// commit() writes at once, so loadPreferences reads the new value right away.
		PreferenceManager.getDefaultSharedPreferences(lc).edit().putBoolean("icon_enabled", true).commit();
		((MyApp) lc.getApplication()).loadPreferences(); // as at the next start
		lc.onBackPressed();
		AlertDialog picker = context(lc, "Tools", "Add default marker");
		GridView icons = first(picker.getWindow().getDecorView(), GridView.class);
		// Clicks the fourth icon; iconMarker then holds its position, 3.
		icons.performItemClick(icons.getChildAt(3), 3, 3);
		idle();
		assertEquals(3, node(lc, "Tools").iconMarker);
		press(context(lc, "Tools", "Add default marker"), AlertDialog.BUTTON_NEUTRAL); // Delete
		// -1 is the node's value once the marker is removed.
		assertEquals(-1, node(lc, "Tools").iconMarker);
	}

	@Test
	public void selectModeSetsCategoryAndDeletesSelectedItems() {
		ListCat lc = withTools();
		// Select mode shows the items in gv_02, with tv_01 counting selected over total.
		menu(lc, 0);
		TextView count = (TextView) lc.findViewById(R.id.tv_01);
		tap(lc, R.id.gv_02, "Saw");
		assertEquals("1 / 2", count.getText().toString());
		count.performClick(); // select all
		assertEquals("2 / 2", count.getText().toString());
		// iv_03 asks for a category for the selected items; both then store Paint's id in inte04.
		lc.findViewById(R.id.iv_03).performClick();
		AlertDialog categories = dialog();
		choose(categories, "Paint");
		press(categories, AlertDialog.BUTTON_POSITIVE);
		assertEquals(String.valueOf(id(lc, "l001", "Paint")), item(lc, "Saw", "inte04"));
		assertEquals(String.valueOf(id(lc, "l001", "Paint")), item(lc, "Hammer", "inte04"));

		lc.onBackPressed();
		tap(lc, R.id.gv_01, "Paint");
		menu(lc, 0);
		count.performClick();
		// With all selected, iv_02 deletes them after the confirmation, and the screen leaves
		// select mode.
		lc.findViewById(R.id.iv_02).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, lc.db.countRows("f001", "text03='N'"));
		assertEquals(View.VISIBLE, lc.findViewById(R.id.gv_01).getVisibility()); // back to normal mode
	}

	@Test
	public void reloadsCloseTheItemCursorsNoGridShows() throws Exception {
		ListCat lc = withTools();
		// childCursor is private, so reflection reads it.
		java.lang.reflect.Field f = ListCat.class.getDeclaredField("childCursor");
		f.setAccessible(true);
		Cursor listed = (Cursor) f.get(lc);
		screen.pause().resume();
		// A pause and resume reloads the level and closes the item cursor that had been listed.
		assertTrue(listed.isClosed());
		menu(lc, 0);
		Cursor shown = (Cursor) f.get(lc);
		screen.pause().resume(); // the select grid keeps its cursor
		tap(lc, R.id.gv_02, "Saw");
		// After the resume, the select grid still answers taps and counts.
		assertEquals("1 / 2", ((TextView) lc.findViewById(R.id.tv_01)).getText().toString());
		lc.onBackPressed();
		menu(lc, 0);
		// Leaving select mode and entering it again replaces the cursor, and the one shown before
		// is closed.
		assertTrue(shown.isClosed());
	}

	@Test
	public void itemContextMenuActions() {
		ListCat lc = withTools();
		AlertDialog pq = context(lc, "Hammer", "Update price & quantity");
		((EditText) pq.findViewById(R.id.et_01)).setText("2.5");
		save(pq, null);
		// The price is stored in real01 and read back as "2.5".
		assertEquals("2.5", item(lc, "Hammer", "real01"));

		// Each pair is a context action and the name of a new label, made through the picker's Add
		// button and then chosen in the reopened picker.
		for (String[] kind : new String[][]{{"Update tag", "red"}, {"Update location", "Garage"}, {"Update category", "Spare"}}) {
			press(context(lc, "Hammer", kind[0]), AlertDialog.BUTTON_NEUTRAL); // Add
			save(dialog(), kind[1]);
			AlertDialog d = dialog(); // reopened with the new label
			choose(d, kind[1]);
			press(d, AlertDialog.BUTTON_POSITIVE);
		}
		long hammer = id(lc, "f001", "Hammer");
		assertEquals(String.valueOf(id(lc, "l001", "Spare")), item(lc, "Hammer", "inte04"));
		assertEquals(String.valueOf(id(lc, "l001", "Garage")), item(lc, "Hammer", "inte06"));
		// Tags are stored as l002 link rows, with the item id in inte01 and the label id in
		// inte02; Hammer has exactly one for red.
		assertEquals(1, lc.db.countRows("l002", "inte01=" + hammer + " AND inte02=" + id(lc, "l001", "red")));

		lc.onBackPressed();
		save(menu(lc, 1), "Sub"); // a new category keeps the item rows' location names
		tap(lc, R.id.gv_01, "Spare");
		// Hammer's cell body inside Spare still names its location, Garage.
		assertTrue(((TextView) cell((GridView) lc.findViewById(R.id.gv_01), "Hammer").findViewById(R.id.tv_body)).getText().toString().contains("Garage"));
		context(lc, "Hammer", "Duplicate");
		// Duplicate writes a second row with the same title.
		assertEquals(2, lc.db.countRows("f001", "text01='Hammer'"));
		assertEquals(2, lc.items.size()); // the copy shows at once
		AlertDialog send = context(lc, "Hammer", "Send");
		assertEquals("Send to Email/Text", String.valueOf(send.getListView().getAdapter().getItem(0)));
		context(lc, "Hammer", "Home screen shortcut");
		// The pinned shortcut is labelled with the item's name.
		assertEquals("Hammer", lc.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
		press(context(lc, "Hammer", "Delete"), AlertDialog.BUTTON_POSITIVE);
		// Delete removes just one of the two Hammer rows.
		assertEquals(1, lc.db.countRows("f001", "text01='Hammer'"));
	}

	@Test
	public void displayAndSortOptionsAreKept() {
		ListCat lc = withTools();
		choose(menu(lc, 32), "Title only");
		choose(menu(lc, 31), "Title (Z-A)");
		// Z-A order puts Saw before Hammer, and "Title only" is stored as detail level 0.
		assertEquals("Saw", lc.items.get(0).name);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(lc).getInt("key_listlblent_detail_level", 3));
		// A fresh screen reads both stored options back when it shows Tools.
		ListCat again = open();
		tap(again, R.id.gv_01, "Tools");
		assertEquals("Saw", again.items.get(0).name);
		assertEquals(0, again.detailLevel);
	}
}
