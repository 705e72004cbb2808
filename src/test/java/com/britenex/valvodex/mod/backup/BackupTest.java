/*
 * Drives the local and Dropbox backup screens, the auto-backup configuration and BackupService10
 * under Robolectric against a small seeded database, then checks rows with raw SQL. seed() empties
 * the backup, photo and log folders and inserts one category, two items, a link and a stock entry.
 * A typical test clicks a screen button, waits for the result dialog with awaitResult(), changes
 * data, restores the first listed backup through restoreFirst(), and compares rows. For
 * service-started jobs, joinBackupThreads() waits for threads named BackupService before the test
 * reads the folders, the Dropbox listing or the log file.
 */
package com.britenex.valvodex.mod.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.dropbox.DropboxHelper;
import com.britenex.valvodex.PrefBackupConfig10;
import com.britenex.valvodex.PrefBackupDrbx;
import com.britenex.valvodex.PrefBackupLocal11;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

/** Local backup and restore, Dropbox backup, auto-backup by alarm, and a file that is no backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    Application app;
    DbAdapter db;
    /**
     * Ids of the rows seed() inserts, compared after a restore with what the database holds.
     */
    long hammer, nails, tools;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        // Emptying the backup folder, the photo folder and the log's folder means listings, the
        // log and restoreFirst see only what the current test creates. A folder that does not
        // exist lists as null and is skipped by the loop condition.
        for (String dir : new String[]{MyApp.backupDir, MyApp.photoDir, new File(BackupTask.logFilePath).getParent()}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) { files[i].delete(); }
        }
        db = new DbAdapter(app).open();
        tools = db.insertCategory(1, "Tools", 0);
        // The note's & and angle brackets must come back unchanged after an XML backup, which the
        // restore asserts check. 5.5 is the value later read from real03 by itemRow.
        hammer = db.insertItem("Hammer", "Claw & <steel>", System.currentTimeMillis(), 0, tools, -1, 5.5, 2, 0, "",
                "", "", "", "", "", "", "", "", "N", 0, new String[]{"", "", "", "", ""});
        nails = db.insertItem("Nails", "", System.currentTimeMillis(), 0, tools, -1, 3, 0.1, 0, "",
                "", "", "", "", "", "", "", "", "N", 0, new String[]{"", "", "", "", ""});
        db.insertItemLink(hammer, tools);
        db.insertStock(hammer, 0, tools, -1, "bought", 5.5, 1000L);
    }

    // ---- jobs

    @Test
    public void localBackupThenRestoreBringsEarlierDataBack() throws Exception {
        // Mode 2 is the screen whose bt_01 backup restores with the message "Database restored
        // successfully". Mode 1 in the next test is the database-file variant.
        PrefBackupLocal11 screen = Robolectric.buildActivity(PrefBackupLocal11.class,
                new Intent().putExtra("mExtraBackupMode", 2)).setup().get();
        screen.findViewById(R.id.bt_01).performClick();
        assertEquals("Success", awaitResult());

        // Three different kinds of change follow the backup: a deleted row, a changed amount and a
        // renamed category. Each must be undone by the restore.
        db.deleteItem(hammer);
        db.updateItemAmount(nails, 40, 0.1);
        db.updateCategoryName(tools, "Changed");
        restoreFirst(screen);
        assertEquals("Database restored successfully", awaitResult());

        // Nails is back to 3.0 after updateItemAmount set 40. The hammer's link row and stock
        // entry come back along with the hammer itself.
        assertEquals("Hammer|Claw & <steel>|5.5", itemRow(hammer));
        assertEquals("Nails||3.0", itemRow(nails));
        assertEquals("Tools", text("select text01 from l001 where _id=" + tools));
        assertEquals("1", text("select count(*) from l002 where inte01=" + hammer));
        assertEquals("bought 5.5", text("select text01||' '||real01 from l004 where inte01=" + hammer));
    }

    @Test
    public void databaseFileBackupAndRestore() throws Exception {
        PrefBackupLocal11 screen = Robolectric.buildActivity(PrefBackupLocal11.class,
                new Intent().putExtra("mExtraBackupMode", 1)).setup().get();
        // In mode 1, bt_01 is not shown and bt_02 makes the backup.
        assertFalse(screen.findViewById(R.id.bt_01).isShown());
        screen.findViewById(R.id.bt_02).performClick();
        assertEquals("Created database backup", awaitResult());

        db.deleteItem(hammer);
        restoreFirst(screen);
        assertEquals("Database restored (DAT)", awaitResult());
        // db is opened again before the rows are read. The adapter from seed() is not used after
        // the database-file restore.
        db = new DbAdapter(app).open();
        assertEquals("Hammer|Claw & <steel>|5.5", itemRow(hammer));
    }

    @Test
    public void fileThatIsNoBackupIsRefusedAndDataKept() throws Exception {
        new File(MyApp.backupDir).mkdirs();
        // seed() emptied the folder, so this plain-text file is the only entry and the one
        // restoreFirst picks.
        FileWriter writer = new FileWriter(new File(MyApp.backupDir, "notes.xml"));
        writer.write("shopping list: paint, brushes and tape");
        writer.close();
        PrefBackupLocal11 screen = Robolectric.buildActivity(PrefBackupLocal11.class).setup().get();
        restoreFirst(screen);
        assertTrue(awaitResult().startsWith("Source is not right backup file"));
        assertEquals("Hammer|Claw & <steel>|5.5", itemRow(hammer));
    }

    @Test
    public void backupCutShortFailsAndKeepsData() throws Exception {
        new File(MyApp.backupDir).mkdirs();
        FileWriter writer = new FileWriter(new File(MyApp.backupDir, "backup_cut.xml"));
        // The first f001 row is complete and the second breaks off mid-value. A restore that
        // applied rows as it read them would already have changed f001 before the parse fails. The
        // asserts require the hammer and the Tools name to be unchanged.
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<database><path>/data/com.britenex.valvodex/data</path>"
                + "<table name=\"f001\"><row><col name=\"_id\">9</col><col name=\"text01\">Saw</col></row><row><col name=\"text01\">Dri");
        writer.close();
        PrefBackupLocal11 screen = Robolectric.buildActivity(PrefBackupLocal11.class).setup().get();
        restoreFirst(screen);
        assertTrue(awaitResult().startsWith("Exception occured while restoring database"));
        assertEquals("Hammer|Claw & <steel>|5.5", itemRow(hammer));
        assertEquals("Tools", text("select text01 from l001 where _id=" + tools));
    }

    @Test
    public void startWhileBackupRunsIsSkippedAndRunningBackupKeepsItsSettings() throws Exception {
        new DropboxHelper(app).link();
        BackupTask task = new BackupTask(app, 0);
        // Two starts are made, first by startBackupJob and then by runAutoBackupCheck. Each leaves
        // a started service intent, taken in turn below.
        task.startBackupJob(false, true);
        task.runAutoBackupCheck();
        ServiceController<BackupService10> service = Robolectric.buildService(BackupService10.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The second start command arrives while the first job may still run. The service must not
        // stop itself, and once the threads end, Dropbox holds only one backup and the log records
        // the skip.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        joinBackupThreads();
        assertEquals(1, new DropboxHelper(app).listFiles("/backup/").size());
        assertTrue(log().contains("Backup Skipped"));
    }

    @Test
    public void dropboxBackupUploadsFileAndFoldersAndRestores() throws Exception {
        new File(MyApp.photoDir).mkdirs();
        // An empty hammer.jpg gives the photo folder one file, expected under /photo/ after the
        // upload.
        new FileWriter(new File(MyApp.photoDir, "hammer.jpg")).close();
        ActivityController<PrefBackupDrbx> controller = Robolectric.buildActivity(PrefBackupDrbx.class).setup();
        PrefBackupDrbx screen = controller.get();
        // bt_02 starts disabled, so bt_01 is clicked before it. The bt_02 click leaves a started
        // service intent that runService runs to its end.
        assertFalse(screen.findViewById(R.id.bt_02).isEnabled());
        screen.findViewById(R.id.bt_01).performClick();
        screen.findViewById(R.id.bt_02).performClick();
        runService(shadowOf(app).getNextStartedService());

        DropboxHelper dropbox = new DropboxHelper(app);
        assertEquals(1, dropbox.listFiles("/backup/").size());
        assertEquals("[hammer.jpg]", dropbox.listFiles("/photo/").toString());
        assertTrue(log().contains("Dropbox backup completed"));

        db.deleteItem(hammer);
        // The screen is taken through pause and resume before restoreFirst picks row 0 of its
        // list.
        controller.pause().resume();
        restoreFirst(screen);
        assertEquals("Database restored successfully", awaitResult());
        assertEquals("Hammer|Claw & <steel>|5.5", itemRow(hammer));
    }

    @Test
    public void autoBackupAlarmMakesBackupUploadsAndKeepsMaxFiles() throws Exception {
        new DropboxHelper(app).link();
        new File(MyApp.backupDir).mkdirs();
        // The old file gets a last-modified time of 1000 ms, making it the oldest. With one file
        // kept, it is the one expected to go.
        File old = new File(MyApp.backupDir, "backup_20000101_000000.xml");
        old.createNewFile();
        old.setLastModified(1000L);
        PrefBackupConfig10 config = Robolectric.buildActivity(PrefBackupConfig10.class, new Intent()
                .putExtra("mExtraEnableOnline", true).putExtra("mExtraIncludePhoto", true)).setup().get();
        ((CheckBox) config.findViewById(R.id.cb_01)).setChecked(true);
        ((Spinner) config.findViewById(R.id.sp_02)).setSelection(1);
        ((EditText) config.findViewById(R.id.et_01)).setText("1");
        // bt_01 saves the checkbox, the spinner choice and the count "1" set above. The checks
        // below read them back as a repeating daily alarm and a limit of one kept backup.
        config.findViewById(R.id.bt_01).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 24 × 3,600,000 ms = 86,400,000 ms, one day.
        assertEquals(24 * 3600000L, alarm.interval);
        // Firing the alarm leaves a started service intent, which runService runs to completion.
        alarms.fireAlarm(alarm);
        runService(shadowOf(app).getNextStartedService());

        // The new backup replaces the old one, leaving exactly one local file and one file in
        // Dropbox.
        assertFalse(old.exists());
        assertEquals(1, new File(MyApp.backupDir).list().length);
        assertEquals(1, new DropboxHelper(app).listFiles("/backup/").size());
        assertTrue(log().contains("Backup schedule changed"));
        assertTrue(log().contains("Old backup files deleted: 1"));
    }

    // ---- helpers

    static void runService(Intent intent) throws InterruptedException {
        // Start id 1 is used. The join afterwards makes the call return only after any
        // BackupService thread has ended.
        Robolectric.buildService(BackupService10.class, intent).create().startCommand(0, 1);
        joinBackupThreads();
    }

    static void joinBackupThreads() throws InterruptedException {
        // getAllStackTraces is a snapshot of live threads: a thread started after it is not waited
        // for, and joining a thread that already ended returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BackupService")) { thread.join(); }
        }
    }

    /**
     * Clicks row 0 of lv_01 and confirms the dialog with its positive button, so which backup gets
     * restored depends on the list's order.
     */
    static void restoreFirst(android.app.Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_01);
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the task's result dialog and returns its message. */
    static String awaitResult() throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, about 10 s in all. Every round drains the main
        // looper so results posted by background work get shown. Progress dialogs and dialogs not
        // showing are passed over.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return shadowOf((AlertDialog) dialog).getMessage().toString();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result");
    }

    String itemRow(long id) {
        // Title, note and real03 joined with '|', for example Nails||3.0 for an empty note. SQL
        // concatenation with a NULL part yields NULL.
        return text("select text01||'|'||text02||'|'||real03 from f001 where _id=" + id);
    }

    String text(String sql) {
        Cursor cursor = db.db.rawQuery(sql, null);
        // null when the query returns no row, so a missing row fails an equality assert instead of
        // throwing.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    static String log() throws Exception {
        // With \Z as delimiter, next() returns the whole file as one token. An empty log file
        // makes it throw NoSuchElementException.
        Scanner scanner = new Scanner(new File(BackupTask.logFilePath)).useDelimiter("\\Z");
        String text = scanner.next();
        scanner.close();
        return text;
    }
}
