/*
 * onCreate loads the stored settings into the fields and the views, and save() reads the views
 * back into the same fields, writes all four preferences in one commit, runs the
 * onScheduleChanged() hook and closes the screen. The intent extras only decide which online
 * choices are shown; they are never stored.
 */
package com.britenex.share.mod.backup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.IdFormatter;

/**
 * Auto-backup settings: on/off, interval, online backup (0 off, 1 backup file, 2 file with the
 * photo and voice folders) and the number of backup files kept. Save stores them and calls
 * onScheduleChanged(). Extras: mExtraEnableOnline offers online backup, mExtraIncludePhoto its
 * photo and voice choice.
 */
public class BackupConfigActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Positions are the stored key_backup_online1 values, so the order of these names must not
     * change.
     */
    static final String[] onlineNames = {"Off", "Backup file to Dropbox", "Backup file, photos and voice to Dropbox"};

    protected boolean enabled;
    /** The stored backup_interval: an index into intervalNames, as text. */
    protected String interval;
    /**
     * Shares BaseBackup's names, so a spinner position is also an index into BaseBackup.intervals.
     */
    protected String[] intervalNames = BaseBackup.intervalNames;
    protected int onlineBackup;
    protected int maxBackupFiles;

    CheckBox enabledBox;
    Spinner intervalSpinner;
    Spinner onlineSpinner;
    EditText maxFilesText;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shr_pref_backup_config);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Auto-backup");
        setSupportActionBar(toolbar);

        boolean enableOnline = getIntent().getBooleanExtra("mExtraEnableOnline", false);
        boolean includePhoto = getIntent().getBooleanExtra("mExtraIncludePhoto", false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        enabled = prefs.getBoolean("backup_enabled", false);
        interval = prefs.getString("backup_interval", "1");
        onlineBackup = prefs.getInt("key_backup_online1", 0);
        maxBackupFiles = prefs.getInt("key_backup_max_files", 10);

        enabledBox = (CheckBox) findViewById(R.id.cb_01);
        enabledBox.setChecked(enabled);
        intervalSpinner = (Spinner) findViewById(R.id.sp_01);
        intervalSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, intervalNames));
        // The stored text index picks the row; with nothing stored, the default "1" selects the
        // second name, Daily.
        intervalSpinner.setSelection(IdFormatter.toInt(interval));
        onlineSpinner = (Spinner) findViewById(R.id.sp_02);
        onlineSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                java.util.Arrays.copyOf(onlineNames, includePhoto ? 3 : 2)));
        // Clamps a stored choice that the shortened list lacks: a stored 2 with two rows shown
        // selects row 1.
        onlineSpinner.setSelection(Math.min(onlineBackup, onlineSpinner.getCount() - 1));
        onlineSpinner.setVisibility(enableOnline ? View.VISIBLE : View.GONE);
        maxFilesText = (EditText) findViewById(R.id.et_01);
        maxFilesText.setText(String.valueOf(maxBackupFiles));

        findViewById(R.id.bt_01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        enabled = enabledBox.isChecked();
        interval = String.valueOf(intervalSpinner.getSelectedItemPosition());
        // When online backup is not offered, the value saved is 0, whatever the hidden spinner
        // holds.
        onlineBackup = onlineSpinner.getVisibility() == View.VISIBLE ? onlineSpinner.getSelectedItemPosition() : 0;
        // At least one backup file is kept: an entered 0 is saved as 1.
        maxBackupFiles = Math.max(1, IdFormatter.toInt(maxFilesText.getText().toString()));
        // commit() returns once the values are written, so they are in place before
        // onScheduleChanged() runs.
        prefs.edit().putBoolean("backup_enabled", enabled).putString("backup_interval", interval)
                .putInt("key_backup_online1", onlineBackup).putInt("key_backup_max_files", maxBackupFiles).commit();
        onScheduleChanged();
        // The screen closes only after the hook has run.
        finish();
    }

    /** Called after the settings are saved. */
    public void onScheduleChanged() {
    }
}
