/*
 * Exercises the item search screens under Robolectric against a database seeded before each test
 * with three items, two of whose titles contain "paint". The search form is reached by launching
 * the app's start screen and following its shortcut 0. A run of the form is judged by replaying
 * the started list activity's selection string and arguments against the database and counting the
 * rows. Saved searches are created from the form, then listed, renamed and deleted from the list
 * screen. A reminder's chosen weekdays are checked both in storage and in the alarm service.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ReminderOperations;
import com.britenex.valvodex.data.SearchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Opened anew before each test by items(); run() and the tests query it directly.
	 */
	DbAdapter db;

	@Before
	public void items() {
		db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// One array of five empty strings, shared by all three inserts as the trailing
		// string-array argument.
		String[] none = { "", "", "", "", "" };
		// Only the title differs among the three rows, and the other text arguments are empty, so
		// a word search can only match titles: "paint" matches Red paint and Blue paint (2), and
		// "saw" matches none.
		db.insertItem("Red paint", "", 0, 0, -1, -1, 1, 2, 0, "", "", "", "", "", "", "", "", "", "N", 0, none);
		db.insertItem("Blue paint", "", 0, 0, -1, -1, 1, 2, 0, "", "", "", "", "", "", "", "", "", "N", 0, none);
		db.insertItem("Hammer", "", 0, 0, -1, -1, 1, 2, 0, "", "", "", "", "", "", "", "", "", "N", 0, none);
	}

	/**
	 * Presses the positive button of whichever AlertDialog was shown last, so callers must have
	 * just opened the dialog. It then idles the main looper so work posted by the click runs
	 * before assertions.
	 */
	static void clickPositive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a word search from the search form that shortcut 0 opens; returns the items it lists. */
	int run(ViewSearchV2 form, String word) {
		((EditText) form.findViewById(R.id.et_word)).setText(word);
		// Clicking run starts the list activity instead of returning results, so the count comes
		// from replaying the intent it started.
		form.findViewById(R.id.bt_run).performClick();
		Intent list = Shadows.shadowOf(form).getNextStartedActivity();
		// The form is expected to send request type 3 for a search list; any other value fails the
		// test before counting.
		assertEquals(3, list.getIntExtra("mExtraRequestType", 0));
		// Replays the intent's selection and arguments against the same database, selecting only
		// _id because only the row count is used.
		Cursor c = db.queryItemsWithArgs(new String[] { "_id" }, list.getStringExtra("mExtraSearchSelStr"),
				list.getStringArrayExtra("mExtraSearchSelArgs"), null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static ViewSearchV2 openForm() throws Exception {
		ViewTop top = (ViewTop) StartApp.launch();
		top.openScreen(0);
		return Robolectric.buildActivity(ViewSearchV2.class, Shadows.shadowOf(top).getNextStartedActivity()).setup().get();
	}

	@Test
	public void searchByWord() throws Exception {
		ViewSearchV2 form = openForm();
		// The same form is reused for both words: two seeded titles contain "paint" and none
		// contains "saw".
		assertEquals(2, run(form, "paint"));
		assertEquals(0, run(form, "saw"));
		((EditText) form.findViewById(R.id.et_word)).setText("");
		form.findViewById(R.id.bt_run).performClick();
		// An empty word must start no activity and must show a toast instead.
		assertNull(Shadows.shadowOf(form).getNextStartedActivity());
		assertEquals("Cannot run search.\nNo selection condition given.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveRenameRunAndDeleteASavedSearch() throws Exception {
		ViewSearchV2 form = openForm();
		((EditText) form.findViewById(R.id.et_word)).setText("paint");
		// Saving asks for a name in a dialog, so the name field is filled before the positive
		// button confirms.
		form.findViewById(R.id.bt_save).performClick();
		form.newNameField.setText("Paints");
		clickPositive();

		// A second start screen is launched to reach the saved-search list through shortcut 1.
		ViewTop top = (ViewTop) StartApp.launch();
		top.openScreen(1);
		ListSearch saved = Robolectric.buildActivity(ListSearch.class, Shadows.shadowOf(top).getNextStartedActivity()).setup().get();
		ListView list = (ListView) saved.findViewById(R.id.lv_01);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the saved row runs the search and opens the item list screen.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent result = Shadows.shadowOf(saved).getNextStartedActivity();
		assertEquals(ListEntry.class.getName(), result.getComponent().getClassName());

		// The rename and delete dialogs act on selectedSearch, so it is set from the cursor's
		// first row before either dialog is shown.
		saved.cursor.moveToFirst();
		saved.selectedSearch = new SearchData(saved.cursor);
		saved.showDialog(0);
		saved.renameInput.setText("Paint tins");
		clickPositive();
		// The new title is read back from storage, not from the list.
		assertEquals("Paint tins", new ReminderOperations(saved, db).getSearch(saved.selectedSearch.id).title);
		// Dialog 1 deletes the selected search, after which the list adapter is expected to hold
		// no rows.
		saved.showDialog(1);
		clickPositive();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void reminderDaysAreSavedAndScheduled() throws Exception {
		SearchData search = new SearchData();
		search.title = "Weekly";
		// Creating the search directly in storage gives the reminder editor an id to load through
		// mExtraId.
		long id = new ReminderOperations(RuntimeEnvironment.getApplication(), db).createSearch(search);
		EditReminder editor = Robolectric.buildActivity(EditReminder.class, new Intent().putExtra("mExtraId", id)).setup().get();
		// The days button opens a weekday dialog whose checkboxes the editor exposes as
		// dayCheckBoxes.
		editor.findViewById(R.id.bt_days).performClick();
		// Checking boxes 0 and 2 and then saving is expected to store interval type 1 with
		// interval value "13".
		editor.dayCheckBoxes[0].setChecked(true);
		editor.dayCheckBoxes[2].setChecked(true);
		clickPositive();
		editor.findViewById(R.id.bt_save).performClick();

		SearchData saved = new ReminderOperations(editor, db).getSearch(id);
		assertEquals(1, saved.intervalType);
		assertEquals("13", saved.intervalValue);
		AlarmManager alarms = (AlarmManager) editor.getSystemService(Context.ALARM_SERVICE);
		// Saving must also register at least one alarm with the alarm service.
		assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
	}
}
