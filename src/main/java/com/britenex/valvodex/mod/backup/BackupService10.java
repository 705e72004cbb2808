/*
 * Runs a backup as a started service. Each accepted start reads the backup settings from the
 * intent extras, rebuilds the BackupTask, preferences and Logfile, and then launches
 * BackupRunnable on a new thread. uploadBackup takes the finished backup file and uses backupType,
 * the saved online setting and forceFullOnline to decide whether to send that file to Dropbox. It
 * also decides whether to sync the folder pairs in BackupTask.photoVoiceMappings, and writes a
 * summary to the log file. When showNotif is set, showProgress posts a notification for each
 * stage.
 */
package com.britenex.valvodex.mod.backup;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.britenex.valvodex.data.BackupNotifier;
import com.britenex.valvodex.data.MyApp;
import com.britenex.share.mod.api.dropbox.DropboxHelper;
import com.britenex.share.utils.Logfile;

import java.io.File;

public class BackupService10 extends Service {
    //VARS --
       BackupTask backupTask;
       Logfile logfile;
       private SharedPreferences prefs;
       /**
        * Only 0, 1 and 2 change how uploadBackup picks the online mode, and any other value turns
        * the upload off. It is set only from the mExtraBackupType extra.
        */
       int backupType = 0;
           boolean showNotif = false;
       /**
        * Read only when backupType is 2, where it switches on the full upload with folder sync.
        */
       private boolean forceFullOnline = false;
       /**
        * Stops backups from overlapping, and it is set to true here before the worker thread
        * starts.
        */
       boolean backupRunning = false;
       /**
        * Created once per service instance around this service, so every backup thread runs the
        * same runnable object.
        */
       private Runnable backupRunnable = new BackupRunnable(this);
    
       //SERVICE ------------------------------------------------------------
       @Override
       public void onCreate() {
           if (MyApp.debug) { Log.e("BackupService11", "onCreate"); }
       }
       
       @Override
       public int onStartCommand(Intent intent, int flags, int startId) {
           if (MyApp.debug) { Log.e("BackupService11", "flag: " + flags); }
           if (MyApp.debug) { Log.e("BackupService11", "startId: " + startId); }
           // The intent can be null when the system restarts the service. Without extras, the
           // fields keep values from an earlier start of this instance. A missing key reads as 0
           // or false. A start that arrives while a backup runs leaves the running one's settings.
           if (intent != null && !this.backupRunning) { Bundle bundleIn = intent.getExtras();
             if (bundleIn != null) { 
                 this.backupType = bundleIn.getInt("mExtraBackupType");
                 this.showNotif = bundleIn.getBoolean("mExtraShowNotif");
                 this.forceFullOnline = bundleIn.getBoolean("mExtraForceFullOnline");
                 //If notif, show create -- 
                 if (this.showNotif) {
                     //Creating files -- 
                     showProgress(0, "");                         
                 }
             }
           }
           
           // backupTask, prefs and logfile are rebuilt on every start that is not then skipped.
           if (!this.backupRunning) {
           backupTask = new BackupTask(this, 1);
           prefs = PreferenceManager.getDefaultSharedPreferences(this);                    
           // Logs go under MyApp.rootDir, and uploadBackup and the skip branch below both write
           // through this instance.
           logfile = new Logfile(MyApp.rootDir);
           }
           
           // A start that arrives while backupRunning is true is dropped. The service is left
           // running; the backup thread stops it when it ends.
           if (this.backupRunning) {
               // Because the rebuild above was skipped, logfile here is still the one created by
               // the start that launched the running backup.
               logfile.write(2, "Backup currently running");
               logfile.write(2, "Backup Skipped\n");
           } 
           else {
               // Service callbacks run on the main thread, so the backup runs on a separate
               // thread. backupRunning is set before it starts, so a start right after is skipped.
               this.backupRunning = true;
               Thread th = new Thread(null, this.backupRunnable, "BackupService");
                 th.start();
           }
           
           // Service's base implementation returns START_STICKY for current target SDKs, so the
           // system can restart the service after killing it, and a restart can bring the null
           // intent handled above.
           return super.onStartCommand(intent, flags, startId);
       }
    
       @Override
       public void onDestroy() {
           if (MyApp.debug) { Log.e("BackupService11", "onDestroy"); }
       }

       @Override
       public IBinder onBind(Intent intent) {
           // Returning null refuses binding, so clients reach this service only by starting it.
           return null;
       }

       //EXTERNAL ------------------------------------------------------------
       public void uploadBackup (File backupFile)
       {
           //DROPBOX -------------------------------------
             int onlineBackupType;
             // onlineBackupType 0 means no upload and 2 means upload plus folder sync. Any other
             // non-zero value, which can only come from preferences, uploads the backup file
             // alone. For example, backupType 2 with forceFullOnline false gives 0, so nothing is
             // sent.
             if (backupType == 0) {
                 //check auto settings --              
                     onlineBackupType = prefs.getInt("key_backup_online1", 0);  
                 if (onlineBackupType == 0) {
                     logfile.write(2, "Online backup disabled");
                 }
             }
             else if (backupType == 1) {
                     onlineBackupType = 0;
             }
             else if (backupType == 2) {
                 if (forceFullOnline) {
                     onlineBackupType = 2;
                 }
                 else {
                         onlineBackupType = 0;
                 }
             }
             else {
                 onlineBackupType = 0;
             }
                
             if (onlineBackupType != 0) {        
                 DropboxHelper dropbox = new DropboxHelper(this);
                 
                 // The session is set up before linked is read, and an unlinked account skips both
                 // the upload and the sync.
                 dropbox.initSession();
                 if (dropbox.linked == false) {
                     logfile.write(2, "Dropbox link disabled");
                 }
                 else {
                 //uploadPath --
                     if (showNotif) { showProgress(1, ""); }
                     // The remote path keeps the local file name under the fixed /backup/ folder.
                     String uploadPath = "/backup/" + backupFile.getName();
                     
                 //upload -- 
                     dropbox.uploadFile(backupFile.getAbsolutePath(), uploadPath);
                     
                 //show summary --
                     logfile.write(2, "Dropbox folder: /backup/");
                     // errorCode and errorMessage are read from the helper as the upload call left
                     // them.
                     if (dropbox.errorCode == 0) {
                       logfile.write(2, "  file upload: 1");
                     }
                     else {
                       logfile.write(2, "  file upload error\n" + dropbox.errorCode + ". " + dropbox.errorMessage + "\n");
                     }
                 
                 //NOTE: dont sync stuff if base update failed
                 if (dropbox.errorCode == 0) {
                     //sync additional folders -- 
                     if (onlineBackupType == 2) {
                         // Each row passes its two entries to syncFolder, and entry [1] is also
                         // logged as the Dropbox folder. The loop keeps going after a folder
                         // reports an error.
                         for (int ii = 0; ii < BackupTask.photoVoiceMappings.length; ii++) {
                             // Slashes are removed only for the notification text, so "/photos/"
                             // shows as "photos", while syncFolder still gets the raw value.
                             String dirToSync = BackupTask.photoVoiceMappings[ii][1].replaceAll("/", "");
                             if (showNotif) { showProgress(2, "files in " + dirToSync); }
                             dropbox.syncFolder(BackupTask.photoVoiceMappings[ii][0], BackupTask.photoVoiceMappings[ii][1], true);
                   
                             logfile.write(2, "Dropbox folder: " + BackupTask.photoVoiceMappings[ii][1]);
                             if (dropbox.errorCode == 0) {
                               // When there are no uploads and no deletes, the folder is reported
                               // as already in sync, so counts are logged only when something
                               // moved.
                               if (dropbox.uploadedCount == 0 && dropbox.deletedCount == 0) {
                                   logfile.write(2, "  folder already in sync");
                               }
                               else {
                                   logfile.write(2, "  file upload: " + dropbox.uploadedCount);
                                   logfile.write(2, "  file delete: " + dropbox.deletedCount);
                               }
                             }
                             else {
                                   logfile.write(2, "file upload error\n" + dropbox.errorCode + ". " + dropbox.errorMessage + "\n");
                             }
                         }
                     }
                 
                     // This reads errorCode as the last upload or sync call left it, not as a
                     // total over all folders.
                     if (dropbox.errorCode == 0) {
                             logfile.write(2, "Dropbox backup completed");
                     }
                 }
             }
             }                
       }
   
       /**
        * Stage 0, and any stage value not handled below, shows the creating-files text. Stage 1
        * shows the text upload, 2 the named folder and 3 completion. A new BackupNotifier is made
        * on each call, always with the same subtitle.
        */
       final void showProgress(int backupStage, String dirName) {
           String contentTitle = "Inventory X Backup running";
           String contentText = "Creating backup files";           
           if (backupStage == 1) {
               contentTitle = "Inventory X Backup running";
               contentText = "Uploading text data....";
           }
           else if (backupStage == 2) {
               contentTitle = "Inventory X Backup running";
               contentText = "Uploading " + dirName + "...";
           }
           else if (backupStage == 3) {
               contentTitle = "Inventory X Backup completed";
               contentText = "Completed!";
           }
           
           BackupNotifier bNotif = new BackupNotifier(this);
              bNotif.showBackupNotification(contentTitle, "Inventory X Online backup", contentText);
       }
}
