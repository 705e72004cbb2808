/*
 * Checks the start screen, ViewTop, under Robolectric. The tests cover the counts its home menu
 * shows for rows inserted before launch, the tag row's picker leading to a renamable tag item
 * list, and the template shortcut creating an item from stored preferences. Data is written
 * through DbAdapter before StartApp.launch, so the screen reads it when created. The item editor's
 * result is fed back to the item screen by pausing its controller, receiving the result and
 * resuming.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewTopTest {

	@Test
	public void startsIntoMenuWithCounts() throws Exception {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Kind 1 labels show as categories and kind 2 as locations: Tools and Paint give 2
		// Categories, Garage gives 1 Location.
		long tools = db.insertCategory(1, "Tools", 0);
		// The menu's 7.5 total is expected from the 3 and 2.5 given here, 3 × 2.5.
		db.insertItem("Hammer", "", System.currentTimeMillis(), 0, tools, -1, 3, 2.5, 0, "",
				"", "", "", "", "", "", "", "", "N", 0, new String[] { "", "", "", "", "" });
		db.insertCategory(1, "Paint", 0);
		db.insertCategory(2, "Garage", 0);
		// Closed before the start screen is launched and reads the rows.
		db.close();

		Activity top = StartApp.launch();
		assertTrue(top instanceof ViewTop);
		String screen = StartApp.describe(top);
		assertTrue(screen, screen.contains("[menu] 2 Categories"));
		assertTrue(screen, screen.contains("[menu] 1 Locations"));
		assertTrue(screen, screen.contains("[menu] 1 Inventory items"));
		assertTrue(screen, screen.contains("[menu] 7.5 Counts & Totals"));
		assertTrue(screen, screen.contains("[shortcut] Search"));
	}

	// Job: home row 4 picks a tag and opens its item list, whose Tag submenu renames it.
	@Test
	public void tagsRowOpensThePickedTagsList() throws Exception {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// Kind 0 labels are tags; insertItemLink below tags the hammer with Red.
		long red = db.insertCategory(0, "Red", 0);
		long hammer = db.insertItem("Hammer", "", 0, 0, -1, -1, 1, 0, 0, "", "", "", "", "", "", "", "", "", "N", 0,
				new String[] { "", "", "", "", "" });
		db.insertItemLink(hammer, red);

		Activity top = StartApp.launch();
		((GridView) top.findViewById(R.id.gv_menu)).performItemClick(null, 4, 4);
		AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Items without Tag", tags.getListView().getAdapter().getItem(1).toString());
		shadowOf(tags).clickOnItem(0);
		ListEntry list = Robolectric.buildActivity(ListEntry.class, shadowOf(top).getNextStartedActivity()).setup().get();
		assertEquals("Red", list.getTitle().toString());
		// The tag's list shows only the hammer, the one item linked to Red.
		assertEquals(1, ((GridView) list.findViewById(R.id.gv_01)).getAdapter().getCount());

		shadowOf(list).clickMenuItem(ListEntry.RENAME_LABEL_ID);
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_01)).setText("Crimson");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so the rename posted by the click runs before the name is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Crimson", new CategoryNameLookup(top, db).getName(red));
		db.close();
	}

	// Job: shortcut 11 opens the item editor on a new item that starts from the template.
	@Test
	public void templateShortcutCreatesItemFromTheTemplate() throws Exception {
		// The template's title and note are stored in the default preferences before launch, so
		// shortcut 11 can read them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("key_template_title", "Paint tin").putString("key_template_note", "5 l, white").commit();
		ViewTop top = (ViewTop) StartApp.launch();
		top.openScreen(11);
		ActivityController<ViewEntry> view = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup();
		// The item screen starts the editor for a result at once. Saving there and feeding its
		// result back completes the new item.
		ShadowActivity.IntentForResult edit = shadowOf(view.get()).getNextStartedActivityForResult();
		EditEntry editor = Robolectric.buildActivity(EditEntry.class, edit.intent).setup().get();
		editor.findViewById(R.id.bt_save).performClick();
		view.pause();
		shadowOf(view.get()).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		view.resume();

		assertEquals("Paint tin", view.get().getTitle().toString());
		DbAdapter db = new DbAdapter(top).open();
		// Exactly one row of table f001 must carry the template's title and note, with text03 set
		// to 'N'.
		assertEquals(1, db.countRows("f001", "text01='Paint tin' AND text02='5 l, white' AND text03='N'"));
		db.close();
	}
}
