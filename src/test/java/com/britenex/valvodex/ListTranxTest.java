/*
 * Tests the in/out entries list against two items: Hammer, with entries of +4 and -1, and Saw,
 * with +2, all written through TransactionOperations in setup. Some tests reach the list through
 * the home menu, which shows every entry. Others open it with an mExtraId intent, which limits it
 * to one item. Results are read from the list's cursor, its views or the database, and the export
 * test polls the export folder for the file its thread writes.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListTranxTest {
	long hammer, saw;

	/**
	 * Builds an entry for the item, whose id goes into entryId, and saves it, returning what
	 * addTransaction returns.
	 */
	static long entry(TransactionOperations ops, long item, double qty, String note) {
		EntryRecord r = new EntryRecord();
		r.entryId = item;
		r.qty = qty;
		r.note = note;
		return ops.addTransaction(r);
	}

	@Before
	public void entriesOnTwoItems() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		String[] none = { "", "", "", "", "" };
		// Both items start with quantity 0 and prices 2 and 5, with no category or location.
		hammer = db.insertItem("Hammer", "", 0, 0, -1, -1, 0, 2, 0, "", "", "", "", "", "", "", "", "", "N", 0, none);
		saw = db.insertItem("Saw", "", 0, 0, -1, -1, 0, 5, 0, "", "", "", "", "", "", "", "", "", "N", 0, none);
		TransactionOperations ops = new TransactionOperations(RuntimeEnvironment.getApplication(), db);
		entry(ops, hammer, 4, "bought hammers");
		entry(ops, hammer, -1, "lent out");
		entry(ops, saw, 2, "bought saws");
		// The setup handle is closed before any activity starts.
		db.close();
	}

	/** The all-entries list that the home menu's "In/Out entries" row opens. */
	static ListTranx openAll() throws Exception {
		ViewTop top = (ViewTop) StartApp.launch();
		// Home menu row 3 starts the list, which is then built from that intent.
		top.openMenu(3);
		Intent started = Shadows.shadowOf(top).getNextStartedActivity();
		return Robolectric.buildActivity(ListTranx.class, started).setup().get();
	}

	@Test
	public void filterByWordAndByNothing() throws Exception {
		ListTranx tranx = openAll();
		assertEquals(3, tranx.cursor.getCount());
		((EditText) tranx.findViewById(R.id.et_srchword)).setText("bought");
		// Typing filters at once: "bought" matches two notes, and clearing the text brings all
		// three back.
		assertEquals(2, tranx.cursor.getCount());
		((EditText) tranx.findViewById(R.id.et_srchword)).setText("");
		assertEquals(3, tranx.cursor.getCount());
	}

	@Test
	public void deleteSelectedInSelectMode() throws Exception {
		ListTranx tranx = Robolectric.buildActivity(ListTranx.class,
				new Intent().putExtra("mExtraId", hammer)).setup().get();
		// Limited to Hammer: two entries, quantity 4 + (-1) = 3.
		assertEquals("count 2.0,  quantity 3.0", ((android.widget.TextView) tranx.findViewById(R.id.tv_summary)).getText().toString());
		tranx.toggleSelectionMode();
		assertEquals(android.view.View.VISIBLE, tranx.findViewById(R.id.ll_sb).getVisibility());
		// The adapter is toggled directly, so the bar's count is refreshed by hand.
		tranx.listAdapter.toggleSelection(1);
		tranx.updateSelectionBar();
		tranx.findViewById(R.id.iv_02).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		// One of Hammer's two entries remains, and select mode has ended.
		assertEquals(1, tranx.cursor.getCount());
		assertEquals(android.view.View.GONE, tranx.findViewById(R.id.ll_sb).getVisibility());
	}

	@Test
	public void deleteAllEntriesResumsTheItemQuantity() throws Exception {
		ListTranx tranx = Robolectric.buildActivity(ListTranx.class,
				new Intent().putExtra("mExtraId", hammer)).setup().get();
		// Delete-all asks first; after OK the item's quantity column reads 0, with no entries
		// left.
		Shadows.shadowOf(tranx).clickMenuItem(ListTranx.MENU_ID_DELETE_ALL);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		android.database.Cursor c = db.queryItemById(new String[] {"real03"}, hammer);
		c.moveToFirst();
		assertEquals(0, c.getDouble(0), 0);
		c.close();
		db.close();
	}

	@Test
	public void exportToCsvFile() throws Exception {
		ListTranx tranx = openAll();
		// Old exports are removed so the poll only finds the file this export writes.
		File[] old = new File(MyApp.exportDir).listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		tranx.onShareOptionSelected(0);
		File[] files = null;
		// Polls up to 100 times, 50 ms apart, idling the looper until a CheckInOut_ file appears.
		for (int i = 0; i < 100 && (files == null || files.length == 0); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			files = new File(MyApp.exportDir).listFiles((dir, name) -> name.startsWith("CheckInOut_"));
		}
		String csv = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		// Four lines for the three entries, with rows from both items.
		assertEquals(4, csv.split("\n").length);
		assertTrue(csv, csv.contains("Saw") && csv.contains("lent out"));
	}
}
