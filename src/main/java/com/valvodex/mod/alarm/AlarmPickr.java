/*
 * Reads the stored type and time once, in onCreate, into typeIndex and alarmTime. Listeners such
 * as PickrBeforeClickListener change these fields, and updateTimeDisplay shows them. Nothing is
 * written until save or clearReminder: save stores the row and then sets the alarm, while
 * clearReminder stores type 0 with time 0 and cancels the alarm. Each database access opens and
 * closes its own DbAdapter.
 */
package com.valvodex.mod.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerFragment;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;

import java.util.Calendar;

/**
 * Reminder picker for an item (mExtraEntryType 0, f001 inte07/inte03) or a task list (1, l003
 * inte07/inte06): the type (0 status bar notification, 1 alarm screen), date, time and how many
 * minutes before. Storing writes the type and time that ReminderReceiver reads and sets the alarm.
 */
public class AlarmPickr extends AppCompatActivity {

    long id;
    int entryType;
    long alarmTime;
    int typeIndex;
    /**
     * The index into AlarmScheduler.reminderDelays of the delay already taken off alarmTime; it is
     * 0 at the start.
     */
    int delayIndex;
    TextView typeText;
    TextView timeText;
    AlarmScheduler scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_pickr);
        scheduler = new AlarmScheduler(this);
        id = getIntent().getLongExtra("mExtraId", -1);
        entryType = getIntent().getIntExtra("mExtraEntryType", 0);

        DbAdapter db = new DbAdapter(this).open();
        // Items and task lists keep these fields in different tables and columns, so the query
        // depends on the entry type. Column 0 is the type and column 1 the time.
        Cursor c = (entryType == 0) ? db.queryItemById(new String[] { "inte07", "inte03" }, id)
                                    : db.queryTask(new String[] { "inte07", "inte06" }, id);
        if (c.moveToFirst()) {
            // With no row, typeIndex stays 0 and alarmTime stays 0, so the time below becomes an
            // hour from now.
            typeIndex = c.getInt(0);
            alarmTime = c.getLong(1);
        }
        c.close();
        db.close();
        // No pending reminder: start from an hour from now.
        if (alarmTime <= System.currentTimeMillis()) alarmTime = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS;

        typeText = (TextView) findViewById(R.id.tv_type);
        timeText = (TextView) findViewById(R.id.tv_time);
        // typeIndex indexes reminderTypes, so the stored type must be a valid index there.
        typeText.setText(scheduler.reminderTypes[typeIndex]);
        updateTimeDisplay();

        findViewById(R.id.bt_type).setOnClickListener(new PickrShowTypeDialogClickListener(this));
        findViewById(R.id.bt_date).setOnClickListener(new PickrShowCalendarClickListener(this));
        findViewById(R.id.bt_before).setOnClickListener(new PickrShowBeforeDialogClickListener(this));
        findViewById(R.id.bt_save).setOnClickListener(new PickrSaveClickListener(this));
        findViewById(R.id.bt_done).setOnClickListener(new PickrDoneClickListener(this));
        findViewById(R.id.bt_clear).setOnClickListener(new PickrClearClickListener(this));
        findViewById(R.id.bt_cancel).setOnClickListener(new PickrCancelClickListener(this));
    }

    /**
     * showDialog calls this the first time each id is shown, then keeps and reuses that dialog.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        switch (dialogId) {
        case 0:   // reminder type
            return new AlertDialog.Builder(this).setTitle(R.string.alarm_type)
                    .setItems(scheduler.reminderTypes, new PickrTypeClickListener(this)).create();
        case 3:   // minutes before the time
            return new AlertDialog.Builder(this).setTitle(R.string.alarm_before)
                    .setItems(scheduler.minuteDescs, new PickrBeforeClickListener(this)).create();
        // Any other id gives no dialog.
        default:
            return null;
        }
    }

    void updateTimeDisplay() {
        // The long date, two spaces, then the time, both in the device's format.
        timeText.setText(DateFormat.getLongDateFormat(this).format(alarmTime) + "  "
                + DateFormat.getTimeFormat(this).format(alarmTime));
    }

    /** The time picker goes under the date picker: the date is picked first, then the time. */
    void showCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarmTime);
        // The time picker uses 24-hour mode when MyApp.timeFormat is 1.
        TimePickerFragment timePicker = TimePickerFragment.newInstance(new PickrTimeSetListener(this),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), MyApp.timeFormat == 1, true);
        timePicker.show(getFragmentManager(), "mTimePickerDialog");
        DatePickerFragment datePicker = DatePickerFragment.newInstance(new PickrDateSetListener(this),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), true);
        datePicker.show(getFragmentManager(), "mDatePickerDialog");
    }

    void save() {
        storeReminder(typeIndex, alarmTime);
        // The row is stored before the alarm is set, so the receiver finds the new type and time
        // when the alarm fires.
        scheduler.setAlarm(id, entryType, alarmTime);
    }

    void done() {
        save();
    }

    void clearReminder() {
        // Type 0 and time 0 clear the row; reopening the picker then starts an hour from now.
        storeReminder(0, 0);
        scheduler.cancelAlarm(id, entryType);
        Toast.makeText(this, R.string.alarm_cleared, Toast.LENGTH_SHORT).show();
    }

    private void storeReminder(int type, long time) {
        DbAdapter db = new DbAdapter(this).open();
        // Uses the same split between items and task lists as onCreate.
        if (entryType == 0) db.setItemReminder(id, type, time);
        else db.setTaskTargetAndFlag(id, type, time);
        db.close();
    }
}
