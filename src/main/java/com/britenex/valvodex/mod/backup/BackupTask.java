/*
 * Backs up and restores the app's SQLite database in two formats, and schedules background backup
 * runs. backupDatabaseFile and restoreDatabaseFile copy the raw database image to and from a file.
 * exportBackupXml writes each table of DbAdapter.CORE_TABLES as table, row and col elements, and
 * importBackupXml rebuilds those tables inside one transaction and refills them through this
 * package's row holder classes. The scheduling methods send Intents to BackupService10 tagged with
 * an mExtraBackupType value, and a preference flag can cancel the next automatic check. Each
 * backup or restore method opens dbHelper on entry, closes it on each return path, and reports
 * through the inherited resultCode and resultMessage, where 999 means unfinished and 0 means
 * success.
 */
package com.britenex.valvodex.mod.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.britenex.valvodex.PrefBackupDrbx;
import com.britenex.valvodex.PrefBackupLocal11;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.share.BaseApplication;
import com.britenex.share.mod.backup.BaseBackup;
import com.britenex.share.mod.backup.XmlWriter;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.FileUtils;
import com.britenex.share.utils.IdFormatter;
import com.britenex.share.utils.Logfile;
import com.britenex.share.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackupTask extends BaseBackup {

    /**
     * Backup folder under the app root, named by the third entry of Logfile.folders.
     */
    public static final String backupDirectory = MyApp.rootDir + File.separator + Logfile.folders[2];
    // the backup log: where Logfile(MyApp.rootDir) writes the backup lines (level 2)
    public static final String logFilePath = Logfile.path(MyApp.rootDir, 2);

    /**
     * Each of these three paths is MyApp.storageRoot plus a named folder plus backup, for example
     * storageRoot/InventoryXLite/backup.
     */
    public static final String liteBackupDirectory = MyApp.storageRoot + File.separator + "InventoryXLite" + File.separator + "backup";
    public static final String demoBackupDirectory = MyApp.storageRoot + File.separator + "InventoryXDemo" + File.separator + "backup";
    public static final String advrBackupDirectory = MyApp.storageRoot + File.separator + "InventoryXAdvr" + File.separator + "backup";

    //subfolders for backup files, photos and voice recordings
    public static final String[] backupSubfolders = new String[]{"/backup/", "/photo/", "/voice/"};
    //mappings from main storage folders to backup subfolders
    public static final String[][] photoVoiceMappings = {
        {MyApp.photoDir + File.separator, backupSubfolders[1]},
        {MyApp.voiceDir + File.separator, backupSubfolders[2]}
    };
    /**
     * Holds the same pairs as photoVoiceMappings in separately built arrays, so writing into one
     * leaves the other unchanged.
     */
    public static final String[][] photoVoiceMappingsCopy = {
        {MyApp.photoDir + File.separator, backupSubfolders[1]},
        {MyApp.voiceDir + File.separator, backupSubfolders[2]}
    };


    /**
     * Created by the constructor; each backup or restore method opens and closes it itself.
     */
    private DbAdapter dbHelper;
    /**
     * Target of every Intent this class sends, both the direct service starts and the alarm's
     * PendingIntent.
     */
    private Class<BackupService10> serviceClass = BackupService10.class;


    //********************** Standard methods
    public BackupTask(Context context, int runMode) {
        // MyApp.backupDir and runMode go to BaseBackup. runMode 0 is what turns on the progress
        // messages in exportBackupXml and importBackupXml.
        super(context, MyApp.backupDir, runMode);
        dbHelper = new DbAdapter(context);
    }



    //**********************************************************************************************
    //********************** Method for starting backup job in background
    //does not start directly. invokes BackupService
    //**********************************************************************************************
    public void startBackupJob(boolean showNotif, boolean backupPhotoVoice) {
        // Sends mExtraBackupType 2. runAutoBackupCheck sends 1 and the alarm sends 0, which lets
        // the service tell the three paths apart. backupPhotoVoice travels as
        // mExtraForceFullOnline.
        Intent intent = new Intent(context, serviceClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("mExtraBackupType", 2);
        intent.putExtra("mExtraShowNotif", showNotif);
        intent.putExtra("mExtraForceFullOnline", backupPhotoVoice);
        context.startService(intent);
        Toast.makeText(context, "Background backup job started", Toast.LENGTH_SHORT).show();
    }
    //**********************************************************************************************
    //********************** Methods for creating and cancelling auto backup run
    //**********************************************************************************************
    //extras for intentional forced skip
    public void setSkipAutoBackup(boolean value) {
        // runAutoBackupCheck reads and clears this flag, so setting it true makes only the next
        // automatic check do nothing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_backup_skip_auto", value);
        // commit writes synchronously, so a check that runs right after sees the new value.
        editor.commit();
    }


    //**********************************************************************************************
    //********************** Method for starting a backup when the database is newer than the last backup
    //********************** a pending skip request is consumed instead
    //**********************************************************************************************
    public void runAutoBackupCheck() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A pending skip is consumed: it is reset to false and this call starts nothing, so later
        // checks run normally.
        if (prefs.getBoolean("key_backup_skip_auto", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_backup_skip_auto", false);
            editor.commit();
        } else {
            // The database named "data" in the app's database directory. If it is not an existing
            // file, no comparison is made and no backup starts.
            File f = context.getDatabasePath("data");
            if (f.isFile()) {
                //compare
                long bktime = getLastBackupTime();
                // Example: with the last backup at 10,000 ms and the database modified at 12,000
                // ms, 10,000 < 12,000, so a type 1 job starts. Equal times start nothing.
                long dbtime = f.lastModified();
                if (MyApp.debug) Log.e("Backup11", "bktime: " + DateFormats.toDateTimeString(bktime));
                if (MyApp.debug) Log.e("Backup11", "dbtime: " + DateFormats.toDateTimeString(dbtime));
                //if db's is newer, backup
                if (bktime < dbtime) {
                    Intent intent = new Intent(context, serviceClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("mExtraBackupType", 1);
                    intent.putExtra("mExtraShowNotif", false);
                    intent.putExtra("mExtraForceFullOnline", false);
                    context.startService(intent);
                    if (MyApp.debug) { Toast.makeText(context, "Background backup job started", Toast.LENGTH_SHORT).show(); }
                } else {
                    if (MyApp.debug) { Log.e("Backup11", "no backup"); }
                }
            }
        }
    }

    public void scheduleAutoBackup() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        //first get user preferences
        boolean enableOnLaunch = settings.getBoolean("backup_enabled", false);
        // The interval preference is a string index (default "1"). It selects an entry of the
        // inherited intervals array, and setRepeating uses that entry as the repeat period in
        // milliseconds.
        int intervalIndex = IdFormatter.toInt(settings.getString("backup_interval", "1"));
        //create intent to trigger background Service
        Intent intent = new Intent(context, serviceClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("mExtraBackupType", 0);
        // The same request code 0 and the same Intent are built whether setting or cancelling, so
        // cancel removes an alarm set by an earlier call. FLAG_CANCEL_CURRENT drops any earlier
        // PendingIntent before the new one is made.
        PendingIntent pintent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (enableOnLaunch) {
            // For example, a call at 1,000,000 ms first fires at 1,030,000 ms and then every
            // interval ms.
            long firstLaunch = System.currentTimeMillis() + (30 * 1000); //millisec now + thirty seconds
            long interval = intervals[intervalIndex];
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firstLaunch, interval, pintent);
            if (BaseApplication.debug) Log.e("Backup11", "alarm trigger at " + DateFormat.format("k:m s S a", firstLaunch));
            Toast.makeText(context, "Auto-backup setting changed!\nBackup run rescheduled.", Toast.LENGTH_LONG).show();
        } else {
            alarmMgr.cancel(pintent);
            if (BaseApplication.debug) Log.e("Backup11", "alarm cancelled ");
            Toast.makeText(context, "Auto-backup setting changed!\nBackup run cancelled.", Toast.LENGTH_LONG).show();
        }
    }


    //**********************************************************************************************
    //********************** Backup to file in full db image format (*.dat)
    //********************** copy sqlite database image directly into target file
    //**********************************************************************************************
    public void backupDatabaseFile(String targetFile) {
        dbHelper.open();
        // The adapter must be open to report the path of the live database file.
        String dbPath = dbHelper.getDatabasePath();
        resultCode = 999;
        resultMessage = "";
        boolean doneWithBackup = false;
        if (BaseApplication.debug) Log.e("Backup11", "Restore 1. Check source file status");
        //copy db image into target file
        try {
            // importDatabase receives the live database path first and targetFile second. Only a
            // true result counts as success; an exception leaves doneWithBackup false, which gives
            // code 100.
            doneWithBackup = dbHelper.importDatabase(dbPath, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doneWithBackup) {
            resultCode = 0;
            resultMessage = "Created database backup";
        } else {
            resultCode = 100;
            resultMessage = "Cannot create backup file\n" + doneWithBackup;
        }
        if (BaseApplication.debug) Log.e("Backup11", "backupDat1: " + dbPath + " ... " + targetFile);
        if (BaseApplication.debug) Log.e("Backup11", "backupDat1: " + resultMessage);
        dbHelper.close();
    }
    //**********************************************************************************************
    //********************** Restore from backup file in full db image format (*.dat)
    //********************** load directly into sqlite database location
    //**********************************************************************************************
    public void restoreDatabaseFile(String targetFile) {
        dbHelper.open();
        String dbPath = dbHelper.getDatabasePath();
        // Codes set below: 200 source missing, 201 no SQLite signature, 202 read error, 203 temp
        // copy failed, 204 copy reported false, 205 copy threw. Every code before 204 returns
        // before the live database file is written.
        resultCode = 999;
        resultMessage = "";
        // Copy of the current database image taken before it is overwritten, always at this fixed
        // name in MyApp.backupDir.
        String tmpTargetFile = MyApp.backupDir + File.separator + "data.tmp";
        boolean doneWithTmpFile = false;
        boolean doneCopy = false;
        //check source file ok so far
        if (BaseApplication.debug) Log.e("Backup11", "Restore 1. Check source file status");
        File mf = new File(targetFile);
        if (mf != null && mf.isFile()) {
            if (BaseApplication.debug) Log.e("Backup11", "Source file found. File:" + targetFile);
            //scan first two words, hope they are "SQLite format"
            String chk1;		//first word to check
            String chk2;		//second word to check
            Scanner scan = null;
            try {
                // A SQLite database file starts with the text "SQLite format 3", and Scanner
                // splits on whitespace, so the first two tokens must be "SQLite" and "format". An
                // empty file throws on next() and ends with 202.
                // ISO-8859-1 reads every byte, so the binary rest of the file cannot stop the scan
                scan = new Scanner(mf, "ISO-8859-1");
                chk1 = scan.next();
                chk2 = scan.next();
                if (!chk1.equals("SQLite") || !chk2.equals("format")) {
                    resultCode = 201;
                    resultMessage = "Source is not right backup file. No signature found!";
                    if (BaseApplication.debug) Log.e("Backup11", resultMessage);		//logging
                    dbHelper.close();
                    return;
                }
                if (BaseApplication.debug) Log.e("Backup11", "Good! signature found:" + chk1 + " " + chk2);	//logging
            } catch (Exception e) {
                resultCode = 202;
                resultMessage = "Exception occured while reading file " + e.getMessage();
                dbHelper.close();
                return;
            } finally {
                if (scan != null) scan.close();
            }
        } else {
            resultCode = 200;
            resultMessage = "Source file not found. File:" + targetFile;
            if (BaseApplication.debug) Log.e("Backup11", resultMessage);
            dbHelper.close();
            return;
        }
        //source exists, looks good so far
        if (BaseApplication.debug) Log.e("Backup11", "Restore 2. Create backup of current db image");
        //copy current db image into tmp file
        doneWithTmpFile = FileUtils.copyFile(dbPath, tmpTargetFile);
        // If the copy of the current image fails, the restore stops with 203 and never reaches the
        // overwrite step.
        if (doneWithTmpFile) {
            if (BaseApplication.debug) Log.e("Backup11", "Good! Temp file created: " + tmpTargetFile);
        } else {
            resultCode = 203;
            resultMessage = "Cannot create current db image backup\n" + doneWithTmpFile;
            if (BaseApplication.debug) Log.e("Backup11", resultMessage);
            dbHelper.close();
            return;
        }
        if (BaseApplication.debug) Log.e("Backup11", "Restore 3. Update db image");
        try {
            // exportDatabase gets the backup file as source and the live path as target, the
            // reverse argument order of backupDatabaseFile.
            doneCopy = dbHelper.exportDatabase(targetFile, dbPath);
            if (doneCopy) {
                resultCode = 0;
                resultMessage = "Database restored (DAT)";
                if (BaseApplication.debug) Log.e("Backup11", "Good! db image overwritten");
            } else {
                resultCode = 204;
                resultMessage = "Cannot update current db image with backup\n" + doneCopy;
                if (BaseApplication.debug) Log.e("Backup11", resultMessage);
            }
        } catch (Exception e) {
            resultCode = 205;
            resultMessage = "Cannot update current db image with backup\n" + e.getMessage();
            if (BaseApplication.debug) Log.e("Backup11", resultMessage);
            e.printStackTrace();
        }
        dbHelper.close();
    }


    //**********************************************************************************************
    //********************** Backup to file in XML format
    //********************** open database, select all, write in xml, output to file
    //**********************************************************************************************
    public void exportBackupXml(String targetFile) {
        dbHelper.open();
        // Reads straight from the adapter's open SQLiteDatabase, so dbHelper.open must come first.
        SQLiteDatabase fromdb = dbHelper.db;
        // importBackupXml maps tables by position in this same array (tables[0] to
        // InventoryItemRow, up to tables[7] to SettingRow), so reordering CORE_TABLES changes which
        // row class reads each table.
        String[] tables = DbAdapter.CORE_TABLES;
        // Declared outside the loop so the catch block can close the cursor of the table that was
        // being read when the failure happened.
        Cursor cursor = null;
        resultCode = 999;
        resultMessage = "";
        int idx, colidx;
        int loops = tables.length;
        int rows, cols;
        int rowcount = 0;
        //create or overwrite existing backup file
        File xmlfile = new File(targetFile);
        FileOutputStream os = null;
        try {
            // FileOutputStream replaces any existing content of targetFile as soon as it opens.
            os = new FileOutputStream(xmlfile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
            XmlWriter xmlWriter = new XmlWriter(bufferedOutputStream);
            //start tag database
            xmlWriter.startDatabase();
            String dbPath = fromdb.getPath();
            xmlWriter.writeDatabasePath(dbPath);
            //loop through tables, query and write each
            for (idx = 0; idx < loops; idx++) {
                String tablename = tables[idx];
                //table start tag
                xmlWriter.startTable(tablename);
                //select all in table
                cursor = fromdb.rawQuery("select * from " + tablename, new String[]{});
                rows = cursor.getCount();
                if (BaseApplication.debug) Log.e("Backup11", "Table " + tablename + " row count " + rows);
                for (int i = 0; i < rows; i++) {
                    //at row i
                    cursor.moveToPosition(i);
                    cols = cursor.getColumnCount();
                    //item start tag
                    xmlWriter.startRow();
                    for (colidx = 0; colidx < cols; colidx++) {
                        //read colname, coldata
                        String fldName = cursor.getColumnName(colidx);
                        // A null value is written as an empty string. Every other value is
                        // XML-escaped before it is written.
                        String fldValue = cursor.getString(colidx);
                        xmlWriter.writeColumn(fldName, fldValue == null ? "" : StringUtils.escapeXml(fldValue));
                    }
                    //item end tag
                    xmlWriter.endRow();
                    // Progress is shown only in runMode 0 and only when the context is a
                    // PrefBackupLocal11. rowcount runs on across tables, so 120 rows in the first
                    // table and 30 in the second end at "Record exported: 150".
                    if (runMode == 0) {
                        rowcount++;
                        if (context instanceof PrefBackupLocal11) {
                            ((PrefBackupLocal11) context).setProgressMessage("Creating backup\nRecord exported: " + rowcount);
                        }
                    }
                }
                cursor.close();
                //table end tag
                xmlWriter.endTable();
            }
            //end tag database
            xmlWriter.endDatabase();
            // Closing the buffered stream flushes its buffer into os before os itself is closed.
            xmlWriter.close();
            bufferedOutputStream.close();
            os.close();
            resultCode = 0;
            resultMessage = "Success";
        } catch (Exception e) {
            e.printStackTrace();
            // 301 covers any exception while opening, querying or writing. The cursor and the file
            // stream are closed here because the closes above were skipped.
            resultCode = 301;
            resultMessage = "Failed!\nbackupXML exception occured" + e.toString();
            if (BaseApplication.debug) Log.e("Backup11", "backupXML exception occured" + e.toString());
            if (cursor != null) cursor.close();
            try { if (os != null) os.close(); } catch (Exception e2) { }
        }
        dbHelper.close();
    }

    //**********************************************************************************************
    //********************** Restore from XML backup file
    //********************** read file into xml object, loop through, add to selected DB rows
    //**********************************************************************************************
    public void importBackupXml(String targetFile) {
        dbHelper.open();
        // Rows of tables[5] are saved through saveEntry on this object rather than by a row class,
        // using the same adapter.
        TransactionOperations txnMgr = new TransactionOperations(context, dbHelper);
        // Codes: 400 file missing, 401 header lacks a known package name, 402 read error, 403
        // parse or save failure. Codes 400 to 402 return before any table is touched.
        resultCode = 999;
        resultMessage = "";
        //check source file ok so far
        if (BaseApplication.debug) Log.e("Backup11", "Restore 1. Check source file status");
        File mf = new File(targetFile);
        if (mf != null && mf.isFile()) {
            if (BaseApplication.debug) Log.e("Backup11", "Source file found. File:" + targetFile);
            //skip three words, the fourth must name a supported package
            String chk4;		//fourth word to check
            Scanner scan = null;
            try {
                // Scanner splits on whitespace: three tokens are skipped and the fourth must
                // contain one of three package names. A file with fewer than four tokens throws on
                // next() and ends with 402.
                scan = new Scanner(mf);
                scan.next();
                scan.next();
                scan.next();
                chk4 = scan.next();
                if (!chk4.contains("com.britenex.valvodex") && !chk4.contains("com.britenex.inventoryxdemo") && !chk4.contains("com.britenex.inventoryxadvr")) {
                    resultCode = 401;
                    resultMessage = "Source is not right backup file. No signature found! Source header: " + chk4;
                    if (BaseApplication.debug) Log.e("Backup11", resultMessage);		//logging
                    dbHelper.close();
                    return;
                }
                if (BaseApplication.debug) Log.e("Backup11", "Good! signature found:" + chk4);	//logging
            } catch (Exception e) {
                resultCode = 402;
                resultMessage = "Exception occured while reading file " + e.getMessage();
                dbHelper.close();
                return;
            } finally {
                if (scan != null) scan.close();
            }
        } else {
            resultCode = 400;
            resultMessage = "Source file not found. File:" + targetFile;
            if (BaseApplication.debug) Log.e("Backup11", resultMessage);
            dbHelper.close();
            return;
        }
        //rebuild tables
        String[] tables = DbAdapter.CORE_TABLES;
        // Tables are rebuilt only after the header check passes, so a rejected or missing file
        // leaves the database as it was. The rebuild and the import share one transaction, so a
        // file that fails to parse or save later rolls the tables back to their old data.
        dbHelper.db.beginTransaction();
        dbHelper.recreateTables(tables);
        if (MyApp.debug) Log.e("Backup11", "rebuilding tables. ");
        //open xml file for parsing
        FileInputStream in = null;
        try {
            // The parser works event by event. Between events it carries the current tableName,
            // the last col name in fieldName, and one holder object per table.
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            File mFile = new File(targetFile);
            in = new FileInputStream(mFile);
            p.setInput(in, "utf-8");
            //objects for loading rows
            InventoryItemRow item = new InventoryItemRow(this);
            AttachmentRow attachment = new AttachmentRow(this);
            CategoryRow category = new CategoryRow(this);
            ItemLinkRow itemLink = new ItemLinkRow(this);
            TaskRow task = new TaskRow(this);
            EntryRecord txnRecord = new EntryRecord();
            SearchRow search = new SearchRow(this);
            SettingRow setting = new SettingRow(this);
            String fieldName = "";
            String fieldValue = "";
            String tableName = "";
            int rowcount = 0;
            long dbid;
            //loop through xml
            while (p.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (p.getEventType() == XmlPullParser.START_TAG) {
                    //start table, or create row, or field name
                    if (p.getName().equals("table")) {
                        // Attribute 0 of a table tag is its name, compared with tables[0] to
                        // tables[7]. Rows under any other name match no branch in the text or
                        // end-tag handling, so they are never saved and keep dbid -1.
                        tableName = p.getAttributeValue(0);
                    } else if (p.getName().equals("row")) {
                        //new object for the row of the current table
                        if (tableName.equals(tables[0])) {
                            item = new InventoryItemRow(this);
                        } else if (tableName.equals(tables[1])) {
                            attachment = new AttachmentRow(this);
                        } else if (tableName.equals(tables[2])) {
                            category = new CategoryRow(this);
                        } else if (tableName.equals(tables[3])) {
                            itemLink = new ItemLinkRow(this);
                        } else if (tableName.equals(tables[4])) {
                            task = new TaskRow(this);
                        } else if (tableName.equals(tables[5])) {
                            txnRecord = new EntryRecord();
                        } else if (tableName.equals(tables[6])) {
                            search = new SearchRow(this);
                        } else if (tableName.equals(tables[7])) {
                            setting = new SettingRow(this);
                        }
                    } else if (p.getName().equals("col")) {
                        // Attribute 0 of a col tag is the column name. It stays in fieldName until
                        // the next col tag, and text events that follow are applied to it.
                        fieldName = p.getAttributeValue(0);
                    }
                }
                //read field value
                else if (p.getEventType() == XmlPullParser.TEXT) {
                    // Each text event goes to the current table's holder under the last column
                    // name. The row classes here ignore names they do not know.
                    fieldValue = p.getText();
                    if (tableName.equals(tables[0])) {
                        item.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[1])) {
                        attachment.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[2])) {
                        category.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[3])) {
                        itemLink.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[4])) {
                        task.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[5])) {
                        txnRecord.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[6])) {
                        search.setField(fieldName, fieldValue);
                    } else if (tableName.equals(tables[7])) {
                        setting.setField(fieldName, fieldValue);
                    }
                }
                //end row: insert row
                else if (p.getEventType() == XmlPullParser.END_TAG) {
                    if (p.getName().equals("row")) {
                        //do insertion
                        dbid = -1;
                        if (tableName.equals(tables[0])) {
                            dbid = item.save(dbHelper);
                        } else if (tableName.equals(tables[1])) {
                            dbid = attachment.save(dbHelper);
                        } else if (tableName.equals(tables[2])) {
                            dbid = category.save(dbHelper);
                        } else if (tableName.equals(tables[3])) {
                            dbid = itemLink.save(dbHelper);
                        } else if (tableName.equals(tables[4])) {
                            dbid = task.save(dbHelper);
                        } else if (tableName.equals(tables[5])) {
                            dbid = txnMgr.saveEntry(txnRecord);
                        } else if (tableName.equals(tables[6])) {
                            dbid = search.save(dbHelper);
                        } else if (tableName.equals(tables[7])) {
                            dbid = setting.save(dbHelper);
                        }

                        //progress
                        if (runMode == 0) {
                            // Only rows saved with a positive id are counted: three saves
                            // returning 5, -1 and 7 show "Record imported: 2".
                            if (dbid > 0) {
                                rowcount++;
                            }
                            // Any context other than PrefBackupLocal11 is cast to PrefBackupDrbx.
                            // A context of neither type throws here, and the catch below turns
                            // that into 403.
                            if (context instanceof PrefBackupLocal11) {
                                ((PrefBackupLocal11) context).setProgressMessage("Restoring database\nRecord imported: " + rowcount);
                            } else {
                                ((PrefBackupDrbx) context).setProgressMessage("Restoring database\nRecord imported: " + rowcount);
                            }
                        }
                    }
                }
                //next event
                p.next();
            }
            //done; elements still open at the end mean the file was cut short
            if (p.getDepth() > 0) throw new XmlPullParserException("Unexpected end of file", p, null);
            // Reached only after the parser hit END_DOCUMENT with no open elements and every row
            // end tag had been handled.
            dbHelper.db.setTransactionSuccessful();
            resultCode = 0;
            resultMessage = "Database restored successfully";
        } catch (Throwable e) {
            // Throwable also catches errors such as OutOfMemoryError, so any failure in parsing or
            // saving ends as 403 and the transaction is not marked successful.
            resultCode = 403;
            resultMessage = "Exception occured while restoring database." + e.toString();
        }
        // The input stream is closed before the transaction ends, whether the import succeeded or
        // failed.
        try { if (in != null) in.close(); } catch (Exception e) { }
        // Runs on both paths. Without the successful mark, the recreated tables and all inserts
        // are rolled back.
        dbHelper.db.endTransaction();
        dbHelper.close();
    }

}
