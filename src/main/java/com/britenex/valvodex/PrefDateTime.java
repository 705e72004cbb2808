package com.britenex.valvodex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.DateFormats;

/**
 * Date, time and currency formats: format_date1 (int, DateFormats' date format, default 7),
 * format_time1 (int, 0 12-hour, 1 24-hour) and format_currency1 (symbol, empty for the locale's).
 * The app reads the formats at start, so MyPref offers a restart when they change.
 */
public class PrefDateTime extends Activity {

	Spinner dateSpinner, timeSpinner;
	EditText currencyText;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_datetime);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long now = System.currentTimeMillis();
		// DateFormats has nine date formats, 0 to 8.
		String[] dates = new String[9];
		for (int i = 0; i < dates.length; i++) dates[i] = DateFormats.formatDate(i, now);
		String[] times = {DateFormats.formatTime(0, now), DateFormats.formatTime(1, now)};

		dateSpinner = (Spinner) findViewById(R.id.sp_01);
		dateSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dates));
		dateSpinner.setSelection(prefs.getInt("format_date1", 7));
		timeSpinner = (Spinner) findViewById(R.id.sp_02);
		timeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, times));
		timeSpinner.setSelection(prefs.getInt("format_time1", 0) == 0 ? 0 : 1);
		currencyText = (EditText) findViewById(R.id.et_01);
		currencyText.setText(prefs.getString("format_currency1", ""));

		findViewById(R.id.bt_01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putInt("format_date1", dateSpinner.getSelectedItemPosition())
						.putInt("format_time1", timeSpinner.getSelectedItemPosition())
						.putString("format_currency1", currencyText.getText().toString().trim()).commit();
				finish();
			}
		});
	}
}
