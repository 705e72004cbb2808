/*
 * Edits a saved search's weekly reminder in memory and stores it only when Save is tapped.
 * onCreate opens the database, loads the SearchData named by mExtraId and wires the days, time,
 * clear and save buttons. The time picker and Clear both end in refreshRepeatDays, which derives
 * intervalType from intervalValue and redraws the schedule text. save writes type, days and time,
 * sets the alarm to match and closes the screen.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.DateFormats;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ReminderOperations;
import com.britenex.valvodex.data.SearchData;
import com.valvodex.mod.alarm.AlarmScheduler;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The reminder of one saved search (extra mExtraId): the days of the week and the time it repeats
 * on (interval type 1), or none. Save stores it and sets or cancels the alarm.
 */
public class EditReminder extends android.support.v7.app.AppCompatActivity {
	DbAdapter database;
	ReminderOperations searchStore;
	SearchData reminder;
	/**
	 * Rebuilt each time the days dialog opens; index 0 is Sunday and stands for digit 1 in
	 * intervalValue.
	 */
	CheckBox[] dayCheckBoxes = new CheckBox[7];
	TextView scheduleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_reminder);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		database = new DbAdapter(this);
		database.open();
		searchStore = new ReminderOperations(this, database);
		reminder = searchStore.getSearch(getIntent().getLongExtra("mExtraId", -1));
		setTitle(reminder.title);
		scheduleView = (TextView) findViewById(R.id.tv_schedule);
		findViewById(R.id.bt_days).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { showDaysDialog(); }
		});
		findViewById(R.id.bt_time).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { showTimeDialog(); }
		});
		findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
			// Clearing changes only the in-memory reminder; Save still has to store it.
			public void onClick(View v) { reminder.resetInterval(); refreshRepeatDays(); }
		});
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { save(); }
		});
		refreshRepeatDays();
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}

	/** The picked days repeat weekly: interval type 1, or none when no day is picked. */
	void refreshRepeatDays() {
		// An empty intervalValue means no day is picked, giving type 0; any picked day gives type
		// 1.
		reminder.intervalType = reminder.intervalValue.length() > 0 ? 1 : 0;
		scheduleView.setText(reminder.intervalType == 0 ? getString(R.string.search_no_reminder)
				: reminder.getScheduleText(this) + " " + reminder.getTimeText(this));
	}

	void showDaysDialog() {
		LinearLayout days = new LinearLayout(this);
		days.setOrientation(LinearLayout.VERTICAL);
		// getWeekdays is indexed by Calendar day constants, so SUNDAY + i runs from Sunday to
		// Saturday.
		String[] names = new DateFormatSymbols().getWeekdays();
		for (int i = 0; i < 7; i++) {
			dayCheckBoxes[i] = new CheckBox(this);
			dayCheckBoxes[i].setText(names[Calendar.SUNDAY + i]);
			// Day i is checked when intervalValue contains digit i + 1, e.g. Monday (i = 1) for
			// "2".
			dayCheckBoxes[i].setChecked(reminder.intervalValue.contains("" + (i + 1)));
			days.addView(dayCheckBoxes[i]);
		}
		new AlertDialog.Builder(this).setTitle(R.string.search_days).setView(days)
				.setPositiveButton(R.string.share_ok, new DaysPickerListener(this))
				.setNegativeButton(R.string.share_cancel, null).show();
	}

	void showTimeDialog() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(reminder.reminderTime);
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// -1 for year, month and day keeps the stored date and changes only hour and
				// minute.
				reminder.reminderTime = DateFormats.withDateTime(reminder.reminderTime, -1, -1, -1, hour, minute);
				refreshRepeatDays();
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
	}

	void save() {
		searchStore.updateInterval(reminder.id, reminder.intervalType, reminder.intervalValue, reminder.reminderTime);
		AlarmScheduler scheduler = new AlarmScheduler(this);
		// Type 0 cancels the search's alarm, any other type schedules it.
		if (reminder.intervalType == 0) scheduler.cancelReminder(reminder);
		else scheduler.scheduleReminder(reminder);
		finish();
	}
}
