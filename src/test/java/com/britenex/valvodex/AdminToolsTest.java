/*
 * Drives PrefAdmintools through its list rows the way a user would. Each test seeds items, stock
 * entries, attachments and files under the MyApp folders, clicks a tool's row, waits for its
 * background analysis, presses a button on the confirm dialog, waits again, and then checks table
 * counts, file existence and admin.pendingMessage. The rows used are 0 logs, 1 image download, 2
 * broken attachments, 3 unused files, 4 delete all, 5 quantity update (whose dialog also offers
 * mail), and 6 license. Waiting works by polling the activity's progressDialog field, which the
 * tests take to be null once no work is running. The root folder is wiped before every test, and a
 * DbAdapter is opened before and closed after each one.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The admin tools, each run from its row through the confirm dialog as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AdminToolsTest {

	PrefAdmintools admin;
	DbAdapter db;

	@Before
	public void setUp() {
		// Removes folders left by earlier tests, so file counts such as "Deleted files: #2" start
		// from a known state.
		deleteTree(new File(MyApp.rootDir));
		db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		admin = Robolectric.buildActivity(PrefAdmintools.class).setup().get();
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Every item starts with quantity 7, the seventh argument. A test that still reads 7
	 * afterwards therefore knows the tool did not rewrite the item.
	 */
	long item(String name) {
		return db.insertItem(name, "", 0, 0, 0, 0, 7, 2, 0, "", "", "", "", "", "", "", "", "", "N", 0,
				new String[] { "", "", "", "", "" });
	}

	/**
	 * Deletes depth-first because File.delete fails on a folder that still has children. listFiles
	 * returns null for plain files and missing paths, which ends the recursion.
	 */
	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) deleteTree(child);
		file.delete();
	}

	static File file(String dir, String name) throws Exception {
		File file = new File(dir, name);
		// The folders may have been wiped in setUp, so they are recreated before the file is made.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/** Clicks the tool's row, waits for its analysis, then presses the confirm dialog's button. */
	void run(int tool, DialogAction button) throws Exception {
		ListView list = (ListView) admin.findViewById(R.id.lv_01);
		// The row position and its id are both the tool number.
		list.performItemClick(null, tool, tool);
		waitForWorker();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
		waitForWorker();
	}

	void waitForWorker() throws Exception {
		// Gives the worker up to 500 rounds of 10 ms, about five seconds. Each round idles the
		// main looper so that callbacks posted by the worker actually run, including the one that
		// clears progressDialog.
		for (int i = 0; i < 500 && admin.progressDialog != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("worker still running", admin.progressDialog == null);
	}

	double quantity(long id) {
		Cursor c = db.queryItemById(new String[] { "real03" }, id);
		c.moveToFirst();
		double qty = c.getDouble(0);
		c.close();
		return qty;
	}

	@Test
	public void updateQuantityResumsCheckInAndOutEntries() throws Exception {
		long hammer = item("Hammer"), saw = item("Saw");
		db.insertStock(hammer, 10, 0, 0, "", 10, 0);
		db.insertStock(hammer, -5, 0, 0, "", -5, 0);
		db.insertStock(hammer, 30, 0, 0, "", 30, 0);
		// Rebuilds quantities from the entries: the hammer's 10 - 5 + 30 = 35 replaces its
		// starting 7. The saw has no entries and drops to 0, and both count as updated.
		run(5, DialogAction.POSITIVE);
		assertEquals(35, quantity(hammer), 0);
		assertEquals(0, quantity(saw), 0);
		assertEquals("Updated the quantity of 2 iems", admin.pendingMessage);
	}

	@Test
	public void emailDevOpensMailAndCancelRunsNothing() throws Exception {
		long hammer = item("Hammer");
		db.insertStock(hammer, 10, 0, 0, "", 10, 0);
		ListView list = (ListView) admin.findViewById(R.id.lv_01);
		// Row 5 again, but this time its dialog's neutral button must start a mail activity and
		// its negative button must run nothing, so the hammer keeps its starting 7.
		list.performItemClick(null, 5, 5);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
		assertTrue(shadowOf(admin).getNextStartedActivity() != null);
		list.performItemClick(null, 5, 5);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
		assertEquals(7, quantity(hammer), 0);
	}

	@Test
	public void deleteBrokenAttachmentsKeepsThoseWithFile() throws Exception {
		long hammer = item("Hammer");
		File kept = file(MyApp.photoDir, "kept.jpg");
		long good = db.insertAttachment(hammer, "kept.jpg", kept.getAbsolutePath(), 1);
		File gone = file(MyApp.photoDir, "gone.jpg");
		db.insertAttachment(hammer, "gone.jpg", gone.getAbsolutePath(), 1);
		// The second record now points at a file that no longer exists, which is what the tool
		// looks for.
		assertTrue(gone.delete());
		run(2, DialogAction.POSITIVE);
		assertEquals("Deleted items from the attachment database: 1", admin.pendingMessage);
		// f002 holds the attachments. One row is left, and it is the one whose file still exists.
		assertEquals(1, db.countRows("f002", null));
		assertEquals(1, db.countRows("f002", "_id=" + good));
	}

	@Test
	public void deleteUnusedFilesRemovesOnlyUnreferencedOnes() throws Exception {
		File used = file(MyApp.photoDir, "used.jpg");
		db.insertAttachment(item("Hammer"), "used.jpg", used.getAbsolutePath(), 1);
		File unused = file(MyApp.photoDir, "unused.jpg");
		File thumb = file(MyApp.thumbDir, "1_used.jpg");
		File amazon = file(MyApp.thumbDir, "AMAZ_B000.jpg");
		// Two files are removed: unused.jpg, which no record references, and the thumbnail
		// 1_used.jpg. used.jpg is kept because a record references it, and the AMAZ_ file is kept
		// although nothing references it.
		run(3, DialogAction.POSITIVE);
		assertEquals("Deleted files: #2, Fail #0", admin.pendingMessage);
		assertTrue(used.exists() && amazon.exists());
		assertFalse(unused.exists() || thumb.exists());
	}

	@Test
	public void anotherToolStartedAfterBackOnAnalysisShowsOnlyItsOwnConfirm() throws Exception {
		ListView list = (ListView) admin.findViewById(R.id.lv_01);
		list.performItemClick(null, 3, 3);
		// Leaves tool 3 during its analysis and starts tool 2. The 500 ms sleep gives the
		// abandoned run time to finish, so a stray confirm from tool 3 would show up here, and the
		// message must report only tool 2's result of zero rows.
		admin.progressDialog.onBackPressed();
		list.performItemClick(null, 2, 2);
		Thread.sleep(500);
		waitForWorker();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		waitForWorker();
		assertEquals("Deleted items from the attachment database: 0", admin.pendingMessage);
	}

	@Test
	public void deleteAllEndsAndEmptiesDatabaseAndFolders() throws Exception {
		long hammer = item("Hammer");
		db.insertStock(hammer, 3, 0, 0, "", 3, 0);
		File photo = file(MyApp.photoDir, "a.jpg");
		db.insertAttachment(hammer, "a.jpg", photo.getAbsolutePath(), 1);
		file(MyApp.thumbDir, "1_a.jpg");
		file(MyApp.voiceDir, "v.3gp");
		run(4, DialogAction.POSITIVE);
		// Delete all must empty f001, f002 and l004 and remove the photo and voice folders.
		assertEquals(0, db.countRows("f001", null) + db.countRows("f002", null) + db.countRows("l004", null));
		assertFalse(new File(MyApp.photoDir).exists() || new File(MyApp.voiceDir).exists());
		assertTrue(admin.pendingMessage, admin.pendingMessage.startsWith("Deleted files: #6, Fail #0"));
	}

	@Test
	public void downloadImagesAttachesThePicturesOfItemsWithAnAsin() throws Exception {
		ViewEntryTest.catalog();
		long drill = item("Drill"), other = item("Saw");
		item("Hammer");
		db.updateItemText("text05", drill, "B00DRILL01");
		db.updateItemText("text05", other, "B00NOTSOLD");
		// Of the two items given a code, only the drill gets a picture and exactly one attachment
		// row, holding the saved thumbnail path and its source URL. The saw's code yields nothing,
		// and the hammer has no code.
		run(1, DialogAction.POSITIVE);
		assertEquals("Items added to attachment database: 1", admin.pendingMessage);
		File picture = new File(MyApp.thumbDir, "AMAZ_cd18.jpg");
		assertTrue(picture.isFile());
		assertEquals(1, db.countRows("f002", "inte01=" + drill + " AND text02='" + picture.getAbsolutePath()
				+ "' AND text01='http://api.amazon.com/item_id/AMAZ_cd18.jpg'"));
		assertEquals(1, db.countRows("f002", null));
	}

	@Test
	public void displayLogsShowsLogDialog() {
		((ListView) admin.findViewById(R.id.lv_01)).performItemClick(null, 0, 0);
		// Row 0 shows the log dialog in place rather than starting another screen.
		Dialog logs = ShadowDialog.getLatestDialog();
		assertTrue(logs != null && logs.isShowing());
	}

	@Test
	public void checkLicenseOpensLicenceScreen() {
		((ListView) admin.findViewById(R.id.lv_01)).performItemClick(null, 6, 6);
		assertEquals(ViewLicense.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
	}
}
