/*
 * Drives EditEntry through launch intents whose extras give the item id, tag, category, location
 * and marker, with -1 standing for a new item or for no label. Tests type into the fields, press
 * Save or Apply, and read the saved row back through DbAdapter column names: text01 title, text02
 * note, real01 price, real03 quantity, text12 barcode, inte04 category, inte06 location, inte02
 * marker. The tag test walks dialog 11 (create) and dialog 10 (check and uncheck) and reads
 * tv_tags after each step. A fresh DbAdapter is opened before and closed after each test.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The item editor: create (result mExtraId), edit in place, and its tag dialogs 10 and 11. */
@RunWith(RobolectricTestRunner.class)
public class EditEntryTest {

	DbAdapter db;

	@Before
	public void open() {
		db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void close() {
		db.close();
	}

	static EditEntry start(long id, long tag, long cat, long loc, int marker) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEntry.class);
		intent.putExtra("mExtraId", id);
		intent.putExtra("mExtraTagId", tag);
		intent.putExtra("mExtraCatId", cat);
		intent.putExtra("mExtraLocId", loc);
		intent.putExtra("mExtraMarker", marker);
		return Robolectric.buildActivity(EditEntry.class, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the requested columns as strings, in the order asked for, and fails the test if the
	 * item row is missing.
	 */
	String[] row(long id, String... cols) {
		Cursor c = db.queryItemById(cols, id);
		assertTrue(c.moveToFirst());
		String[] out = new String[cols.length];
		for (int i = 0; i < cols.length; i++) out[i] = c.getString(i);
		c.close();
		return out;
	}

	@Test
	public void createsItemWithCallersLabelsAndReturnsId() {
		// The first argument picks the kind: 0 tag, 1 category, 2 location.
		long tag = db.insertCategory(0, "Red", 0), cat = db.insertCategory(1, "Tools", 0), loc = db.insertCategory(2, "Garage", 0);
		EditEntry e = start(-1L, tag, cat, loc, 3);
		type(e, R.id.et_title, "Hammer");
		type(e, R.id.et_note, "Steel");
		type(e, R.id.et_price, "2.5");
		type(e, R.id.et_qty, "4");
		type(e, R.id.et_barcode, "4006381333931");
		e.findViewById(R.id.bt_save).performClick();

		assertTrue(e.isFinishing());
		// Save finishes with RESULT_OK and puts the new row's id in mExtraId, so the caller can
		// find the created item.
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		long id = shadowOf(e).getResultIntent().getLongExtra("mExtraId", -1L);
		assertTrue(id > 0);
		String[] r = row(id, "text01", "text02", "real01", "real03", "text12", "inte04", "inte06", "inte02", "text03");
		assertEquals("Hammer|Steel|2.5|4|4006381333931|" + cat + "|" + loc + "|3|N", String.join("|", r));
		// Tags are stored as link rows, not in the item row. Column 2 of the link cursor holds the
		// tag id.
		Cursor links = db.queryLinksByItem(id);
		assertTrue(links.moveToFirst());
		assertEquals(tag, links.getLong(2));
		links.close();
	}

	@Test
	public void editsExistingItemAndStaysOnApply() {
		// The item starts with quantity 2, price 9.0 and barcode B1, and these must show up in the
		// fields below.
		long id = db.insertItem("Saw", "", System.currentTimeMillis(), 0, -1, -1, 2, 9.0, 0, "", "", "B1", "",
				"", "", "", "", "", "N", 0, new String[] { "", "", "", "", "" });
		EditEntry e = start(id, -1L, -1L, -1L, -1);
		assertEquals("Saw", ((EditText) e.findViewById(R.id.et_title)).getText().toString());
		assertEquals("2", ((EditText) e.findViewById(R.id.et_qty)).getText().toString());
		assertEquals("B1", ((EditText) e.findViewById(R.id.et_barcode)).getText().toString());

		type(e, R.id.et_title, "Hand saw");
		type(e, R.id.et_qty, "5");
		e.findViewById(R.id.bt_apply).performClick();

		// Apply saves but keeps the editor open, and record.id still names the same row, so a
		// second Apply updates that row instead of inserting a new one.
		assertFalse(e.isFinishing());
		assertEquals("Hand saw|5|9", String.join("|", row(id, "text01", "real03", "real01")));
		assertEquals(id, e.record.id);
	}

	@Test
	public void tagButtonCreatesFirstTagThenOffersTheList() {
		EditEntry e = start(-1L, -1L, -1L, -1L, -1);
		e.findViewById(R.id.bt_tag).performClick();
		// No tag yet: dialog 11 creates one, checked for the item.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_01)).setText("Blue");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the posted UI update run before tv_tags is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Blue", ((TextView) e.findViewById(R.id.tv_tags)).getText().toString());

		// With tags: dialog 10 checks and unchecks them.
		e.findViewById(R.id.bt_tag).performClick();
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = d.getListView();
		// Rows take their checked state when laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertTrue(list.isItemChecked(0));
		// Clicking the checked row unchecks the tag, and tv_tags is cleared before the dialog is
		// closed.
		shadowOf(d).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) e.findViewById(R.id.tv_tags)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}
}
