/*
 * Exercises the check-in and check-out editor EditTranx through its launch extras: entry id, item
 * id, location id and a duplicate mode. Each test starts with one item, Hammer, and two locations,
 * Shelf and Box. entries() renders the stock table row by row as "id type quantity location link",
 * and itemQuantity() reads the item's total from real03, so every check covers both the ledger and
 * the running total. As saved here, type 0 keeps a positive quantity and type 1 stores it negated.
 * A transfer is saved as two rows that point at each other by id.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.TransactionOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The check in/out entry editor: new, edit, duplicate, item and location pickers, Save. */
@RunWith(RobolectricTestRunner.class)
public class EditTranxTest {

	DbAdapter db;
	long item, shelf, box;

	@Before
	public void open() {
		db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		item = new ItemQuery(RuntimeEnvironment.getApplication(), db).createItem("Hammer", "code 4006381", -1, -1, -1);
		shelf = db.insertCategory(2, "Shelf", 0);
		// Box is created with Shelf's id as its last argument, where Shelf used 0.
		box = db.insertCategory(2, "Box", shelf);
	}

	@After
	public void close() {
		db.close();
	}

	/** EditTranx as ListLoc and the launchers start it. */
	static EditTranx start(long trnxId, long itemId, long locId, int duplicate) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTranx.class);
		intent.putExtra("mExtraTrnxId", trnxId);
		intent.putExtra("mExtraId", itemId);
		intent.putExtra("mExtraLocId", locId);
		intent.putExtra("mExtraDuplicate", duplicate);
		return Robolectric.buildActivity(EditTranx.class, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Measure, layout and populateItems make the list build its child views, so performItemClick
	 * gets a real row view and the adapter's id for that position.
	 */
	static void clickRow(AbsListView list, int position) {
		list.measure(1000, 1000);
		list.layout(0, 0, 1000, 1000);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Entries as "id type qty location ref", by id. */
	String entries() {
		StringBuilder out = new StringBuilder();
		// In STOCK_DETAIL_COLUMNS, index 0 is the id, 3 the quantity, 5 the location, 6 the type
		// and 7 the linked entry.
		Cursor c = db.queryStockWithArgs(DbAdapter.STOCK_DETAIL_COLUMNS, null, null, "_id");
		while (c.moveToNext()) {
			out.append(c.getLong(0)).append(' ').append(c.getInt(6)).append(' ').append(c.getDouble(3))
					.append(' ').append(c.getLong(5)).append(' ').append(c.getLong(7)).append(';');
		}
		c.close();
		return out.toString();
	}

	double itemQuantity() {
		Cursor c = db.queryItemById(new String[] {"real03"}, item);
		c.moveToFirst();
		double qty = c.getDouble(0);
		c.close();
		return qty;
	}

	long addEntry(int type, double qty, long loc) {
		return db.insertStock(item, type, loc, -1, "", qty, System.currentTimeMillis());
	}

	@Test
	public void newEntryTakesTypeQuantityAndNoteFromPreferences() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("key_tranx_move_type", 1).putInt("key_tranx_default_qty", 3)
				.putString("key_tranx_default_note", "loan").commit();
		// The move type, quantity and note come from the preferences set above. With move type 1
		// the saved quantity is -3, so the total drops from 0 to -3.
		EditTranx e = start(-1L, item, shelf, 0);
		assertEquals("Hammer", text(e, R.id.bt_inv));
		assertEquals("Shelf", text(e, R.id.bt_loc_f));
		assertEquals("3", text(e, R.id.et_qty));
		assertEquals("loan", text(e, R.id.et_note));
		click(e, R.id.inc202_bt_01);
		assertEquals("1 1 -3.0 " + shelf + " -1;", entries());
		assertEquals(-3, itemQuantity(), 0);
	}

	@Test
	public void checkInPicksItemBySearchStepsQuantityAndResumsItem() {
		addEntry(0, 5, box);
		EditTranx e = start(-1L, -1L, shelf, 0);
		click(e, R.id.bt_inv);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) pick.findViewById(R.id.et_01)).setText("zzz");
		// The item picker filters as text is typed: "zzz" leaves no rows, and "ham" leaves Hammer
		// in row 0.
		assertEquals(0, ((ListView) pick.findViewById(R.id.lv_01)).getCount());
		((EditText) pick.findViewById(R.id.et_01)).setText("ham");
		clickRow((ListView) pick.findViewById(R.id.lv_01), 0);
		assertEquals("Hammer", text(e, R.id.bt_inv));
		click(e, R.id.iv_right2);
		click(e, R.id.iv_left);
		// The steppers take the quantity to 10. Two big steps down then blank the field, and one
		// small step up from there is saved as 1.0, so the total becomes 5 + 1 = 6.
		assertEquals("10", text(e, R.id.et_qty));
		click(e, R.id.iv_left2);
		click(e, R.id.iv_left2);
		assertEquals("", text(e, R.id.et_qty));
		click(e, R.id.iv_right);
		click(e, R.id.inc202_bt_01);
		assertTrue(e.isFinishing());
		assertTrue(entries().endsWith(";2 0 1.0 " + shelf + " -1;"));
		assertEquals(6, itemQuantity(), 0);
	}

	@Test
	public void transferSavesTwoLinkedRowsEditsThemAndOpensTheOther() {
		addEntry(0, 10, shelf);
		EditTranx e = start(-1L, item, shelf, 0);
		// ll_type3 selects a transfer, and the "to" picker's first row is Box.
		click(e, R.id.ll_type3);
		click(e, R.id.bt_loc_t);
		AlertDialog to = (AlertDialog) ShadowDialog.getLatestDialog();
		clickRow(to.getListView(), 0);
		assertEquals("Box", text(e, R.id.bt_loc_t));
		((EditText) e.findViewById(R.id.et_qty)).setText("4");
		click(e, R.id.inc202_bt_01);
		// Trace: entry 2 is -4 at Shelf linked to 3, and entry 3 is +4 at Box linked to 2. The
		// pair cancels out, so the total stays 10.
		assertEquals("1 0 10.0 " + shelf + " -1;2 1 -4.0 " + shelf + " 3;3 0 4.0 " + box + " 2;", entries());
		assertEquals(10, itemQuantity(), 0);

		// Reopening either half of a transfer restores move type 2 with both ends. Saving 6
		// rewrites both rows to -6 and +6, and again the total does not change.
		e = start(3L, -1L, -1L, 0);
		assertEquals(2, e.moveType);
		assertEquals("Shelf", text(e, R.id.bt_loc_f));
		assertEquals("Box", text(e, R.id.bt_loc_t));
		((EditText) e.findViewById(R.id.et_qty)).setText("6");
		click(e, R.id.inc202_bt_01);
		assertTrue(entries().endsWith("3 0 6.0 " + box + " 2;"));
		assertTrue(entries().contains("2 1 -6.0 " + shelf + " 3;"));
		assertEquals(10, itemQuantity(), 0);
		TransactionOperations ops = new TransactionOperations(RuntimeEnvironment.getApplication(), db);
		// The outgoing half is stamped 1000 ms before the incoming half.
		assertEquals(ops.loadEntry(3L).created - 1000, ops.loadEntry(2L).created);

		e = start(2L, -1L, -1L, 0);
		// The outgoing entry names its partner, and tapping the link opens the editor for entry 3.
		assertEquals("Transfer entry: linked to entry 3", text(e, R.id.tv_link));
		click(e, R.id.tv_link);
		assertEquals(3L, shadowOf(e).getNextStartedActivity().getLongExtra("mExtraTrnxId", 0));
	}

	@Test
	public void saveIsRefusedWithoutItemOrWithOneLocationForBothEnds() {
		EditTranx e = start(-1L, -1L, shelf, 0);
		click(e, R.id.inc202_bt_01);
		// Save is refused with a toast and the editor stays open. A transfer whose "to" location
		// was never picked is refused the same way, and no row is written in either case.
		assertEquals("Cannot save entry!\nNo inventory item selected", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		e = start(-1L, item, shelf, 0);
		click(e, R.id.ll_type3);
		click(e, R.id.inc202_bt_01);
		assertEquals("Cannot save entry!\nNo location (to) selected", ShadowToast.getTextOfLatestToast());
		assertEquals("", entries());
	}

	@Test
	public void duplicateKeepsAndReversedDuplicateFlipsTheDirection() {
		long id = addEntry(0, 5, shelf);
		// Mode 10 copies entry 1 as it is, and mode 11 copies it reversed as -5. The total is 5 +
		// 5 - 5 = 5.
		click(start(id, -1L, -1L, 10), R.id.inc202_bt_01);
		click(start(id, -1L, -1L, 11), R.id.inc202_bt_01);
		assertEquals("1 0 5.0 " + shelf + " -1;2 0 5.0 " + shelf + " -1;3 1 -5.0 " + shelf + " -1;", entries());
		assertEquals(5, itemQuantity(), 0);
	}

	@Test
	public void barcodeScanPicksTheMatchingItemOrSaysNoneFound() {
		EditTranx e = start(-1L, -1L, shelf, 0);
		// The result intent is reused for the second scan with its SCAN_RESULT overwritten.
		Intent result = new Intent().putExtra("SCAN_RESULT", "4006381");
		click(e, R.id.iv_scanner);
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		// The scanned value picks the item created with code "code 4006381". "999" matches no
		// item, so a dialog titled with the barcode appears instead.
		assertEquals("Hammer", text(e, R.id.bt_inv));
		click(e, R.id.iv_scanner);
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				result.putExtra("SCAN_RESULT", "999"));
		idle();
		assertEquals("Barcode: 999", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void locationListAddsALocationAndPicksFrom() {
		EditTranx e = start(-1L, item, -1L, 0);
		click(e, R.id.bt_loc_f);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_01)).setText("Garage");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog from = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, from.getListView().getCount());
		clickRow(from.getListView(), 1);
		assertEquals("Garage", text(e, R.id.bt_loc_f));
	}

	@Test
	public void dateAndTimePickersSetTheEntryTime() {
		EditTranx e = start(-1L, item, shelf, 0);
		click(e, R.id.bt_date);
		// DatePicker months count from zero, so 4 is May. Together with the time of 14:30, the
		// entry time becomes 2021-05-09 14:30:00.
		e.datePicker.onDateSet(null, 2021, 4, 9);
		click(e, R.id.bt_time);
		e.timePicker.onTimeSet(null, 14, 30);
		assertEquals("2021-05-09 14:30:00", com.britenex.share.utils.DateFormats.toDateTimeString(e.currentEntry.created));
		assertTrue(text(e, R.id.bt_date).contains("2021"));
	}

	@Test
	public void editKeepsItemLocationAndTypeAndCancelSavesNothing() {
		long id = addEntry(0, 5, shelf);
		EditTranx e = start(id, -1L, -1L, 0);
		// When editing, the item button is disabled, and tapping another type leaves moveType at
		// 0.
		assertFalse(e.findViewById(R.id.bt_inv).isEnabled());
		click(e, R.id.ll_type2);
		assertEquals(0, e.moveType);
		((EditText) e.findViewById(R.id.et_qty)).setText("7");
		// inc202_bt_03 closes the editor without saving, so the row keeps 5. A later Save updates
		// the same row in place, and the total follows to 7.
		click(e, R.id.inc202_bt_03);
		assertTrue(e.isFinishing());
		assertEquals("1 0 5.0 " + shelf + " -1;", entries());
		e = start(id, -1L, -1L, 0);
		((EditText) e.findViewById(R.id.et_qty)).setText("7");
		click(e, R.id.inc202_bt_01);
		assertEquals("1 0 7.0 " + shelf + " -1;", entries());
		assertEquals(7, itemQuantity(), 0);
	}
}
