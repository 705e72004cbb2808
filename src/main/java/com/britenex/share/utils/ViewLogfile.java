/*
 * Reads the file named in the launching intent line by line into one text view, and titles the
 * screen with the file's name.
 */
package com.britenex.share.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows a log file: extras mExtraLogFile (its path) and mExtraLogTitle.
 */
public class ViewLogfile extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_logfile);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setTitle(getIntent().getStringExtra("mExtraLogTitle"));

		StringBuilder text = new StringBuilder();
		// A missing file throws FileNotFoundException, an IOException, so text stays empty and the
		// view shows log_empty instead.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(getIntent().getStringExtra("mExtraLogFile")));
			// readLine strips line endings, so each line gets "\n" back.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) text.append(line).append("\n");
			reader.close();
		} catch (IOException e) {
			// no log written yet
		}
		((TextView) findViewById(R.id.tv_log)).setText(text.length() > 0 ? text : getString(R.string.log_empty));
	}
}
