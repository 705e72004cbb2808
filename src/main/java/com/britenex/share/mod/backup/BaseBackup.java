package com.britenex.share.mod.backup;

import android.content.Context;

import java.io.File;

/**
 * Base of the app's backup task: the backup folder, the run mode (0 from a screen, 1 from the
 * service), the outcome of the last operation and the auto-backup intervals.
 */
public class BaseBackup {

    /** Auto-backup intervals in ms, indexed by the stored backup_interval; names in the same order. */
    public static final long[] intervals = {12 * 3600000L, 24 * 3600000L, 3 * 24 * 3600000L, 7 * 24 * 3600000L};
    public static final String[] intervalNames = {"Every 12 hours", "Daily", "Every 3 days", "Weekly"};

    public Context context;
    public String backupDir;
    public int runMode;
    public int resultCode;
    public String resultMessage = "";

    public BaseBackup(Context context, String backupDir, int runMode) {
        this.context = context;
        this.backupDir = backupDir;
        this.runMode = runMode;
    }

    /** Time of the newest file in the backup folder, 0 if there is none. */
    public long getLastBackupTime() {
        long last = 0;
        File[] files = new File(backupDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            last = Math.max(last, files[i].lastModified());
        }
        return last;
    }
}
