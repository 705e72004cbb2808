/*
 * Runs backups and restores on a worker thread through runTask, which shows the progress dialog
 * first and posts message 1 when the work returns. The main-thread Handler alone updates or
 * dismisses that dialog. When a task ends, the Handler rebuilds the file list, so a new backup
 * shows at once. A listed file restores by its extension, and the backup mode only decides which
 * backup buttons are visible.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.mod.backup.BackupTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local backup and restore in the backup folder. mExtraBackupMode picks the backup formats
 * offered: 0 XML, 1 database file (.dat), 2 both. A tap on a listed file restores it after a
 * confirmation. The work runs on a thread; BackupTask reports progress through
 * setProgressMessage.
 */
public class PrefBackupLocal11 extends android.support.v7.app.AppCompatActivity {

    /**
     * Read once in onCreate; a missing extra gives 2, so both formats are offered.
     */
    int backupMode;
    BackupTask backupTask;
    ListView listView;
    TextView textView;
    /**
     * Backs the rows in the same order, so a tapped position picks its file name directly.
     */
    List<String> files = new ArrayList<String>();
    /**
     * Non-null only while a task runs; messages that arrive without it are ignored.
     */
    ProgressDialog progressDialog;
    String pendingMessage = "";

    // 0 shows the pending progress text, 1 ends a task and shows its result
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog == null) { return; }
            if (msg.what == 0) {
                progressDialog.setMessage(pendingMessage);
            } else {
                progressDialog.dismiss();
                progressDialog = null;
                // Reloads the folder listing, so a backup just written appears in the list.
                populateList();
                new AlertDialog.Builder(PrefBackupLocal11.this).setMessage(backupTask.resultMessage)
                        .setPositiveButton(R.string.backup_ok, null).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_backup_local);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Backup and restore");
        setSupportActionBar(toolbar);

        backupMode = getIntent().getIntExtra("mExtraBackupMode", 2);
        backupTask = new BackupTask(this, 0);
        textView = (TextView) findViewById(R.id.tv_01);
        listView = (ListView) findViewById(R.id.lv_01);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmRestore(files.get(position));
            }
        });
        View xmlButton = findViewById(R.id.bt_01);
        // Mode 1 hides the XML button; modes 0, 2 and any other value show it.
        xmlButton.setVisibility(backupMode == 1 ? View.GONE : View.VISIBLE);
        xmlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backup(".xml");
            }
        });
        View datButton = findViewById(R.id.bt_02);
        // Mode 0 hides the .dat button; for example, mode 0 leaves only the XML backup.
        datButton.setVisibility(backupMode == 0 ? View.GONE : View.VISIBLE);
        datButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backup(".dat");
            }
        });
        populateList();
    }

    // Backup files, newest name first
    void populateList() {
        files.clear();
        // File.list returns null when the folder does not exist or cannot be read; the loop guard
        // then leaves the list empty.
        String[] names = new File(MyApp.backupDir).list();
        for (int i = 0; names != null && i < names.length; i++) {
            // Only .xml and .dat names are listed; all other files in the folder are skipped.
            if (names[i].endsWith(".xml") || names[i].endsWith(".dat")) { files.add(names[i]); }
        }
        // Reverse string order; for names written by backup, the zero-padded yyyyMMdd_HHmmss stamp
        // makes this newest first.
        Collections.sort(files, Collections.reverseOrder());
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files));
        textView.setText(files.isEmpty() ? "No backup files in " + MyApp.backupDir : "Tap a file to restore it. Folder: " + MyApp.backupDir);
    }

    void backup(final String extension) {
        // Creates the backup folder if needed before the path is used.
        new File(MyApp.backupDir).mkdirs();
        // Locale.US keeps the stamp in ASCII digits whatever the device locale, so names sort by
        // time.
        final String path = MyApp.backupDir + File.separator + "backup_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension;
        runTask("Creating backup", new Runnable() {
            @Override
            public void run() {
                // The extension picked by the button decides between the XML export and the raw
                // database copy.
                if (extension.equals(".xml")) {
                    backupTask.exportBackupXml(path);
                } else {
                    backupTask.backupDatabaseFile(path);
                }
            }
        });
    }

    void confirmRestore(final String name) {
        new AlertDialog.Builder(this).setTitle(name)
                .setMessage("Replace all current data with this backup?")
                .setPositiveButton(R.string.backup_restore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list holds bare names, so the folder path is put in front of the
                        // name here.
                        restore(MyApp.backupDir + File.separator + name);
                    }
                })
                .setNegativeButton(R.string.backup_cancel, null).show();
    }

    void restore(final String path) {
        runTask("Restoring database", new Runnable() {
            @Override
            public void run() {
                // A .dat name restores the database file; any other name, which for listed files
                // means .xml, goes through the XML import.
                if (path.endsWith(".dat")) {
                    backupTask.restoreDatabaseFile(path);
                } else {
                    backupTask.importBackupXml(path);
                }
            }
        });
    }

    /**
     * Used by both backup and restore: the dialog is created on the main thread, the task runs on
     * a new thread, and message 1 follows once the task returns.
     */
    void runTask(String title, final Runnable task) {
        progressDialog = ProgressDialog.show(this, title, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /** Called from the worker thread. */
    public void setProgressMessage(String message) {
        // The text is stored before posting, so the handler reads the new value.
        pendingMessage = message;
        handler.sendEmptyMessage(0);
    }
}
