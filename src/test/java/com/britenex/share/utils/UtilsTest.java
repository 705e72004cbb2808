/*
 * Robolectric tests of the shared helpers, each test standing alone. The first test pins what
 * numbered date and time formats produce for one fixed moment, and how a picked hour and minute
 * are merged into a timestamp. The second checks comma-joined id lists inside a real SQL IN clause
 * and the lenient number parsers that fall back to zero. The third covers CSV field quoting and
 * file writes into a temporary folder. The last writes a log entry, opens the log dialog, follows
 * its click into ViewLogfile, and then points the viewer at a file that is not there.
 */
package com.britenex.share.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	/**
	 * JUnit makes a new empty directory for each test and deletes it afterwards, so the CSV and
	 * log tests never see each other's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void datesFollowTheFormatNumbers() {
		// Calendar months count from zero, hence Calendar.MARCH rather than 3. The calendar uses
		// the default time zone, so the expected strings hold only if the formatters read the time
		// in that same zone.
		long ms = new GregorianCalendar(2024, Calendar.MARCH, 5, 15, 7).getTimeInMillis();
		assertEquals("Mar 5, 2024", DateFormats.formatDate(7, ms)); // format_date1's default
		assertEquals("2024-03-05", DateFormats.formatDate(5, ms));
		assertEquals("Mar 5", DateFormats.formatShortDate(7, ms));
		assertEquals("3:07 PM", DateFormats.formatTime(0, ms));
		// With format number 1 the test expects 24-hour output even though an "h:mm" pattern is
		// passed in.
		assertEquals("15:07", DateFormats.formatTime(1, ms, "h:mm"));
		// ViewEntry's created line: short date, day, time
		assertEquals("Mar 5 Tue, 3:07 PM", DateTimeUtils.format(RuntimeEnvironment.getApplication(), ms, 7, 0, "EEE", "h:mm", true, true, true));
		// the reminder picker: -1 keeps a field, seconds are cleared
		long picked = DateFormats.withDateTime(ms + 42000, -1, -1, -1, 9, 30);
		// Trace: ms + 42000 is 15:07:42 on 5 March. The three -1 arguments keep 2024-03-05, the
		// hour and minute become 9:30, and the seconds are dropped, so the result equals 09:30:00
		// on that day.
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 9, 30).getTimeInMillis(), picked);
	}

	@Test
	public void idListsAndTypedNumbers() {
		// A null path gives an in-memory database, so nothing is written to disk and nothing is
		// left over between runs.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (_id INTEGER)");
		for (int i = 1; i <= 3; i++) db.execSQL("INSERT INTO t VALUES (" + i + ")");
		String ids = IdFormatter.join(Arrays.asList(1L, 3L));
		assertEquals("1,3", ids);
		// Rows 1, 2 and 3 exist, so "1,3" matches two of them.
		assertEquals(2, count(db, ids));
		assertEquals(0, count(db, IdFormatter.join(new ArrayList<Long>()))); // "IN ()" still runs

		// toInt trims the surrounding spaces first. Text that is not a whole number, and null,
		// both come back as 0.
		assertEquals(7, IdFormatter.toInt(" 7 "));
		assertEquals(0, IdFormatter.toInt("1.5"));
		assertEquals(0, IdFormatter.toInt(null));
		assertEquals(0, IdFormatter.parseLong("abc"));
		assertEquals(172800000L, IdFormatter.parseLong("172800000"));
		assertEquals(0.0, IdFormatter.parseNumber(""), 0);
		// EditTranx writes a quantity with quantityFormat and reads it back with parseNumber
		assertEquals(1234.5, IdFormatter.parseNumber(IdFormatter.quantityFormat.format(1234.5)), 0);
	}

	/**
	 * The id list is pasted straight into the SQL text, so this query checks that the joined
	 * string is valid inside IN (...). simpleQueryForLong returns the single count value.
	 */
	private static int count(SQLiteDatabase db, String ids) {
		return (int) db.compileStatement("SELECT count(*) FROM t WHERE _id IN (" + ids + ")").simpleQueryForLong();
	}

	@Test
	public void csvFieldsAndFileWrites() throws Exception {
		assertEquals("plain", ValidationUtils.csvField("plain"));
		assertEquals("\"a,b\"", ValidationUtils.csvField("a,b"));
		// An embedded quote is doubled and the whole field is wrapped, so say "hi" becomes "say
		// ""hi""".
		assertEquals("\"say \"\"hi\"\"\"", ValidationUtils.csvField("say \"hi\""));
		assertEquals("", ValidationUtils.csvField(null));
		assertFalse(ValidationUtils.isValidTitle("  "));

		File file = new File(tmp.getRoot(), "out.csv");
		// On success writeFile returns the absolute path of the file it wrote.
		assertEquals(file.getAbsolutePath(), FileUtils.writeFile(file, "a,b\n", false, false));
		assertEquals("a,b\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// The folder "none" does not exist, so the write fails. Only the "Failed!" prefix is
		// compared, so the rest of the message is free to vary.
		String failed = FileUtils.writeFile(new File(tmp.getRoot(), "none/out.csv"), "x", false, false);
		assertEquals("Failed!", failed.substring(0, 7));
	}

	@Test
	public void logDialogOpensTheLogInTheViewer() {
		String root = tmp.getRoot().getAbsolutePath();
		new Logfile(root).write(2, "Backup done");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = (AlertDialog) new FolderHelper(root).createLogDialog(activity);
		dialog.show();
		// Clicking row 0 must start the viewer for log number 2, the log written above.
		dialog.getListView().performItemClick(null, 0, 0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Logfile.path(root, 2), intent.getStringExtra("mExtraLogFile"));
		Activity viewer = Robolectric.buildActivity(ViewLogfile.class, intent).setup().get();
		// Only the end of the line is pinned, because the viewer puts other text in front of each
		// entry's message.
		assertTrue(((TextView) viewer.findViewById(R.id.tv_log)).getText().toString().endsWith(" Backup done\n"));

		// The same intent is reused with its extra replaced by a missing file, and the viewer then
		// shows its placeholder text instead of failing.
		intent.putExtra("mExtraLogFile", root + "/none.txt");
		viewer = Robolectric.buildActivity(ViewLogfile.class, intent).setup().get();
		assertEquals("No log entries yet", ((TextView) viewer.findViewById(R.id.tv_log)).getText().toString());
	}
}
