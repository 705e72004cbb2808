/*
 * Drives the task and expense list screens the way a user reaches them. openFromMenu launches the
 * app, opens a home menu row and builds the activity it started. add types into et_01 and et_02
 * and presses bt_01. openList clicks the first header row and builds the item screen that click
 * started. The tests then check the text each screen's dao builds, the home menu summary, a task
 * list reminder and the file written by sharing. ListExpnItem is handled through a ListTaskItem
 * variable, sharing its list, dao and listId fields.
 */
package com.britenex.valvodex.mod.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.StartApp;
import com.britenex.valvodex.ViewTop;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.mod.expn.ExpenseListDao;
import com.britenex.valvodex.mod.expn.ListExpnHeader;
import com.britenex.valvodex.mod.expn.ListExpnItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TaskExpenseListTest {

	/** Opens the screen that a home menu row starts. */
	static <T extends android.app.Activity> T openFromMenu(int row, Class<T> screen) throws Exception {
		// launch() returns the home screen, which is cast to ViewTop so a menu row can be opened.
		ViewTop top = (ViewTop) StartApp.launch();
		top.openMenu(row);
		Intent started = org.robolectric.Shadows.shadowOf(top).getNextStartedActivity();
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/**
	 * Task and header entries pass an empty amount. Expense items pass amount text such as
	 * "12.50", which goes into et_02.
	 */
	static void add(android.app.Activity screen, String text, String amount) {
		((EditText) screen.findViewById(R.id.et_01)).setText(text);
		((EditText) screen.findViewById(R.id.et_02)).setText(amount);
		screen.findViewById(R.id.bt_01).performClick();
	}

	static <T extends android.app.Activity> T openList(android.app.Activity header, Class<T> screen) {
		ListView lists = (ListView) header.findViewById(R.id.lv_01);
		// The adapter's own id for row 0 is passed, so the click carries the first header's id.
		lists.performItemClick(null, 0, lists.getAdapter().getItemId(0));
		Intent started = org.robolectric.Shadows.shadowOf(header).getNextStartedActivity();
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void taskListWithTwoTasksOneDone() throws Exception {
		ListTaskHeader header = openFromMenu(6, ListTaskHeader.class);
		add(header, "Trip", "");
		ListTaskItem tasks = openList(header, ListTaskItem.class);
		add(tasks, "Tent", "");
		add(tasks, "Stove", "");
		// Tent is checked before iv_01 is pressed. The preview is then expected to mark Tent with
		// [x] and leave Stove as [ ].
		tasks.list.setItemChecked(0, true);
		tasks.findViewById(R.id.iv_01).performClick();

		String preview = tasks.dao.toHtml(0, tasks.listId);
		assertTrue(preview, preview.startsWith("<b>Trip</b><br>[x] Tent<br>[ ] Stove"));
		assertTrue(StartApp.describe(StartApp.launch()).contains("[menu] 1, 2 Tasks"));

		// The list's reminder: the picker opens for a task list (type 1) and Done stores its time.
		tasks.onOptionsItemSelected(null);
		Intent picker = org.robolectric.Shadows.shadowOf(tasks).getNextStartedActivity();
		assertEquals(1, picker.getIntExtra("mExtraEntryType", -1));
		Robolectric.buildActivity(com.valvodex.mod.alarm.AlarmPickr.class, picker).setup().get()
				.findViewById(R.id.bt_done).performClick();
		android.database.Cursor c = tasks.db.queryTask(new String[] { "inte06" }, tasks.listId);
		// The reminder time stored in inte06 must lie in the future.
		assertTrue(c.moveToFirst() && c.getLong(0) > System.currentTimeMillis());
		c.close();
	}

	@Test
	public void expenseListAmountsAndDelete() throws Exception {
		ListExpnHeader header = openFromMenu(7, ListExpnHeader.class);
		add(header, "March", "");
		ListExpnItem expenses = openList(header, ListExpnItem.class);
		add(expenses, "Fuel", "12.50");
		add(expenses, "Food", "7");
		ListTaskItem screen = expenses;
		// Row 1 is Food. After iv_05 only Fuel appears in the text, so the checked row is gone.
		screen.list.setItemChecked(1, true);
		expenses.findViewById(R.id.iv_05).performClick();

		// With 1 as the first argument the output is plain lines, unlike the HTML preview made
		// with 0. The amount typed as "12.50" prints as 12.5.
		assertEquals("March\nFuel: 12.5\n", screen.dao.toHtml(1, screen.listId));
		// An id that matches no list yields null.
		assertNull(new ExpenseListDao(expenses, expenses.db).toHtml(0, 999));
	}

	@Test
	public void shareWritesEveryListToTheExportFolder() throws Exception {
		ListTaskHeader header = openFromMenu(6, ListTaskHeader.class);
		add(header, "Garage", "");
		File[] old = new File(MyApp.exportDir).listFiles();
		// Old export files are deleted, so the Task_ count covers only this share. A list with no
		// tasks is written as its title followed by two newlines.
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		header.onShareOptionSelected(1);
		File[] files = new File(MyApp.exportDir).listFiles((dir, name) -> name.startsWith("Task_"));
		assertEquals(1, files.length);
		assertEquals("Garage\n\n", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
	}
}
