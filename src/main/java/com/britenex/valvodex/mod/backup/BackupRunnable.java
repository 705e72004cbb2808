/*
 * Runs one backup pass on the service's shared fields. backupRunning stays true from the start
 * until just before stopSelf, and backupTask's resultCode decides what follows the export. Only a
 * result of 0 leads to upload and pruning; any other result is just logged, and the service still
 * stops.
 */
package com.britenex.valvodex.mod.backup;

import android.preference.PreferenceManager;

import com.britenex.valvodex.data.MyApp;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The service's backup run: writes an XML backup into the backup folder, logs the outcome,
 * uploads it, keeps only the newest backup files and stops the service.
 */
class BackupRunnable implements Runnable {

    private final BackupService10 service;

    BackupRunnable(BackupService10 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.backupRunning = true;
        new File(MyApp.backupDir).mkdirs();
        // The yyyyMMdd_HHmmss stamp with Locale.US gives ASCII digits that sort by time, but two
        // runs within the same second get the same name.
        String name = "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".xml";
        File backupFile = new File(MyApp.backupDir, name);
        service.logfile.write(2, "Backup file: " + name);
        service.backupTask.exportBackupXml(backupFile.getAbsolutePath());
        service.logfile.write(2, "Result " + service.backupTask.resultCode + ": " + service.backupTask.resultMessage);
        if (service.backupTask.resultCode == 0) {
            service.uploadBackup(backupFile);
            pruneBackupFiles();
        }
        // Runs whatever the result, so a failed export still reaches the notification when
        // showNotif is set.
        if (service.showNotif) { service.showProgress(3, ""); }
        // Cleared before stopSelf on every path that reaches the end of run.
        service.backupRunning = false;
        service.stopSelf();
    }

    // Deletes the oldest XML backups beyond the configured maximum
    private void pruneBackupFiles() {
        // The default of 10 applies when the preference has never been set.
        int maxFiles = PreferenceManager.getDefaultSharedPreferences(service).getInt("key_backup_max_files", 10);
        File[] files = new File(MyApp.backupDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Any .xml file in the folder counts toward the limit, not only files named
                // backup_.
                return f.isFile() && f.getName().endsWith(".xml");
            }
        });
        // listFiles gives null when the folder cannot be listed; with maxFiles 10 and 8 files,
        // nothing is deleted.
        if (files == null || files.length <= maxFiles) { return; }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts newest first, so the entries from maxFiles onward are
                // the oldest: with 12 files and maxFiles 10, files[10] and files[11] are removed.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        int deleted = 0;
        for (int i = maxFiles; i < files.length; i++) {
            // Only successful deletions are counted in the log line.
            if (files[i].delete()) { deleted++; }
        }
        service.logfile.write(2, "Old backup files deleted: " + deleted + "\n");
    }
}
