/*
 * A worker thread does the slow restore work, while the Handler on the main thread is the only
 * code that touches the progress dialog. The worker reports progress by writing pendingMessage and
 * posting message 0, and posts message 1 when it ends. showStatus runs on every resume and after
 * each link or unlink. It rebuilds the file list from the link state, and a tapped row's position
 * picks the name from that same list.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.dropbox.DropboxHelper;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.mod.backup.BackupTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dropbox backup: link or unlink the account, start a background backup that uploads the backup
 * file with the photo and voice folders, and restore a backup file from Dropbox's /backup/ after
 * a confirmation. BackupTask reports restore progress through setProgressMessage.
 */
public class PrefBackupDrbx extends android.support.v7.app.AppCompatActivity {

    DropboxHelper dropbox;
    BackupTask backupTask;
    TextView textView;
    Button linkButton;
    Button backupButton;
    ListView listView;
    /**
     * Rows are built from this list in the same order, so a row position indexes it directly.
     */
    List<String> files = new ArrayList<String>();
    /**
     * Non-null only while a restore runs; the handler drops messages when it is null.
     */
    ProgressDialog progressDialog;
    /**
     * Message 0 carries no text, so the handler shows whatever value is stored here when it runs;
     * only the latest value written is shown.
     */
    String pendingMessage = "";

    // 0 shows the pending progress text, 1 ends the restore and shows its result
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A progress message that arrives after the dialog was dismissed is ignored instead of
            // touching a closed dialog.
            if (progressDialog == null) { return; }
            if (msg.what == 0) {
                progressDialog.setMessage(pendingMessage);
            } else {
                progressDialog.dismiss();
                progressDialog = null;
                // The result text is read from the task only after the worker has finished the
                // import.
                new AlertDialog.Builder(PrefBackupDrbx.this).setMessage(backupTask.resultMessage)
                        .setPositiveButton(R.string.backup_ok, null).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_backup_drbx);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Dropbox backup");
        setSupportActionBar(toolbar);

        dropbox = new DropboxHelper(this);
        backupTask = new BackupTask(this, 0);
        textView = (TextView) findViewById(R.id.tv_01);
        linkButton = (Button) findViewById(R.id.bt_01);
        backupButton = (Button) findViewById(R.id.bt_02);
        listView = (ListView) findViewById(R.id.lv_01);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the current flag; showStatus then refreshes the label, the button
                // states and the file list.
                if (dropbox.linked) {
                    dropbox.unlink();
                } else {
                    dropbox.link();
                }
                showStatus();
            }
        });
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while linked, since showStatus disables this button otherwise.
                backupTask.startBackupJob(true, true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmRestore(files.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStatus();
    }

    void showStatus() {
        // Refreshes the session before linked is read, because this method also runs right after
        // link and unlink.
        dropbox.initSession();
        // Cleared even when unlinked, so an unlinked account shows an empty list instead of stale
        // names.
        files.clear();
        if (dropbox.linked) {
            files.addAll(dropbox.listFiles("/backup/"));
        }
        // For example, a linked account with three files in /backup/ shows a count of 3.
        textView.setText(dropbox.linked ? "Linked to Dropbox. Backup files in /backup/: " + files.size() : "Not linked to Dropbox");
        linkButton.setText(dropbox.linked ? R.string.backup_unlink : R.string.backup_link);
        backupButton.setEnabled(dropbox.linked);
        // A new adapter is set on every refresh, over the same list object.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files));
    }

    void confirmRestore(final String name) {
        new AlertDialog.Builder(this).setTitle(name)
                .setMessage("Replace all current data with this backup?")
                .setPositiveButton(R.string.backup_restore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restore(name);
                    }
                })
                .setNegativeButton(R.string.backup_cancel, null).show();
    }

    // Downloads the file into the cache folder, then restores it
    void restore(final String name) {
        // Shown on the main thread before the worker starts, so the handler finds a dialog to
        // update.
        progressDialog = ProgressDialog.show(this, "Restoring database", "Downloading " + name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the cache folder if it is not there; an existing folder is left as it
                // is.
                new File(MyApp.cacheDir).mkdirs();
                // The local copy keeps the Dropbox file name, so "/backup/a.xml" is saved as a.xml
                // in the cache folder.
                String localPath = MyApp.cacheDir + File.separator + name;
                dropbox.downloadFile("/backup/" + name, localPath);
                // Download and import run in this order on the worker thread, keeping both off the
                // main thread.
                backupTask.importBackupXml(localPath);
                // Sent after the import returns, which dismisses the dialog and shows the task's
                // result.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /** Called from the worker thread. */
    public void setProgressMessage(String message) {
        // The text is stored before the message is posted, so the handler reads the new value.
        pendingMessage = message;
        handler.sendEmptyMessage(0);
    }
}
