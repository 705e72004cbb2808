package com.britenex.valvodex;

import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.mod.backup.BackupTask;
import com.britenex.share.utils.IdFormatter;
import com.britenex.share.utils.Logfile;

public class PrefBackupConfig10 extends com.britenex.share.mod.backup.BackupConfigActivity {

	// Logs the new schedule and reschedules the backup
	@Override
	public void onScheduleChanged() {	
	    // toInt gives a position in intervalNames. An out-of-range value throws here, before the
	    // log is written or the backup is rescheduled.
	    int index = IdFormatter.toInt(interval);
        new Logfile(MyApp.rootDir).write(2,
	         "Backup schedule changed"
		+"\n    Interval: " + intervalNames[index]
		+"\n    Online backup: " + onlineBackup
		+"\n    Max backup files: " + maxBackupFiles
		+"\n    Enabled: " + enabled
		+"\n");
        new BackupTask(this, 0).scheduleAutoBackup();
	}
}
