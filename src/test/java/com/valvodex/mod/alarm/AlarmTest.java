/*
 * Tests reminders for items, task lists and saved searches under Robolectric. AlarmPickr stores a
 * reminder in the item row and schedules it through AlarmScheduler. fire() sends a scheduled
 * alarm's PendingIntent and idles the main looper so the receiving side can act. The tests then
 * read notifications, started activities, wake locks and the stored inte07 and inte03 values.
 * setUp() inserts the item Drill, which most tests use. tearDown() releases ScreenWaker and
 * re-enables the keyguard after every test.
 */
package com.valvodex.mod.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerFragment;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.SearchData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import com.britenex.share.mod.wake.KeyguardHelper;
import com.britenex.share.mod.wake.ScreenWaker;

/** Reminders: picker, alarm broadcasts, notifications, full-screen alert, snooze and reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    Context ctx;
    DbAdapter db;
    long itemId;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DbAdapter(ctx).open();
        // The note "in the garage" is what later shows in the alert text under the title.
        itemId = db.insertItem("Drill", "in the garage", 0, 0, 0, 0, 1, 0, 0, "", "", "", "", "", "", "", "", "",
                "N", 0, new String[5]);
    }

    @After
    public void tearDown() {
        db.close();
        ScreenWaker.release();   // static state outlives the test
        KeyguardHelper.reenable();
    }

    /**
     * Shadow of the system alarm service, which records alarms set through AlarmManager so tests
     * can inspect and fire them.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    NotificationManager nm() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    ShadowNotificationManager notifications() {
        return shadowOf(nm());
    }

    /**
     * Returns the item's inte07 and inte03. The tests treat them as reminder type and reminder
     * time, with {0, 0} meaning no reminder is stored.
     */
    long[] storedReminder(long id) {
        Cursor c = db.queryItemById(new String[] { "inte07", "inte03" }, id);
        c.moveToFirst();
        long[] r = { c.getLong(0), c.getLong(1) };
        c.close();
        return r;
    }

    /** Fires the alarm as AlarmManager would: its broadcast goes to the manifest's receiver. */
    void fire(ScheduledAlarm alarm) throws Exception {
        // send() delivers the PendingIntent's broadcast. Idling the main looper then runs the
        // receiver and anything it posts before the asserts.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    AlarmPickr openPicker() {
        // A plain Activity hosts the call, so the intent it starts can be read back and checked as
        // the picker's.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AlarmScheduler(host).openAlarmPicker(itemId, 0);   // as ListCat / ListEntry call it
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmPickr.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmPickr.class, started).setup().get();
    }

    // A1-A3: picker opened for an item; type, date and time, then Save stores and schedules.
    @Test
    public void pickerSavesReminderAndSetsAlarm() {
        AlarmPickr pickr = openPicker();
        pickr.findViewById(R.id.bt_type).performClick();
        // Row 1 of the type list is the alarm screen, stored later as 1 in inte07.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Alarm screen", pickr.typeText.getText().toString());

        pickr.findViewById(R.id.bt_date).performClick();
        ShadowLooper.idleMainLooper();
        Calendar cal = Calendar.getInstance();
        // Tomorrow's date and 9:30 are pushed straight into the picker fragments' callbacks rather
        // than through the dialogs.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePickerFragment) pickr.getFragmentManager().findFragmentByTag("mDatePickerDialog"))
                .onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        ((TimePickerFragment) pickr.getFragmentManager().findFragmentByTag("mTimePickerDialog")).onTimeSet(null, 9, 30);
        pickr.findViewById(R.id.bt_before).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // 15 minutes before
        pickr.findViewById(R.id.bt_save).performClick();

        // 9:30 minus the 15 minutes chosen gives 9:15 tomorrow. Times are compared in whole
        // minutes, dividing by 60000, so leftover seconds and milliseconds don't matter.
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 15);
        cal.set(Calendar.SECOND, 0);
        long[] r = storedReminder(itemId);
        assertEquals(1, r[0]);
        assertEquals(cal.getTimeInMillis() / 60000, r[1] / 60000);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The scheduled trigger equals the stored time exactly, and its broadcast carries the
        // first alarm action and the item id.
        assertEquals(r[1], alarm.triggerAtTime);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmScheduler.alarmActions[0], broadcast.getAction());
        assertEquals(itemId, broadcast.getLongExtra("mExtraId", 0));
        assertTrue(pickr.isFinishing());
    }

    // A3: changing the minutes-before choice shifts the picked time by the last choice only.
    @Test
    public void changedDelayShiftsFromPickedTimeOnce() {
        AlarmPickr pickr = openPicker();
        long picked = pickr.alarmTime;
        // Picking 1 and then 2 must leave alarmTime at picked minus reminderDelays[2]. Subtracting
        // both choices would fail the assert.
        for (int choice : new int[] { 1, 2 }) {
            pickr.findViewById(R.id.bt_before).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        assertEquals(picked - AlarmScheduler.reminderDelays[2], pickr.alarmTime);
    }

    // A2: Clear wipes the stored reminder and its alarm; the picker stays open.
    @Test
    public void pickerClearRemovesReminder() {
        AlarmPickr pickr = openPicker();
        // Saving with the picker's defaults schedules one alarm. A second picker on the same item
        // then clears it.
        pickr.findViewById(R.id.bt_save).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());
        pickr = openPicker();
        pickr.findViewById(R.id.bt_clear).performClick();
        assertArrayEquals(new long[] { 0, 0 }, storedReminder(itemId));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(pickr.isFinishing());
    }

    // A4, A10: a notification reminder fires, opens the item, and is used up (a second fire shows nothing).
    @Test
    public void firedNotificationOpensItemOnce() throws Exception {
        // Reminder type 0 is the notification kind. setAlarm's second argument is the entry type,
        // 0 for an item and 1 for a task list as in the next test.
        db.setItemReminder(itemId, 0, System.currentTimeMillis() + 60000);
        new AlarmScheduler(ctx).setAlarm(itemId, 0, System.currentTimeMillis() + 60000);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        fire(alarm);

        Notification n = notifications().getNotification((int) itemId);
        assertEquals("Drill", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.britenex.valvodex.ViewEntry", open.getComponent().getClassName());
        assertEquals(itemId, open.getLongExtra("mExtraId", 0));
        // The stored reminder is back to {0, 0} once it fires. After cancelAll, firing the same
        // alarm again must post nothing.
        assertArrayEquals(new long[] { 0, 0 }, storedReminder(itemId));

        nm().cancelAll();
        fire(alarm);
        assertEquals(0, notifications().size());
    }

    // A5: a task list's notification reminder opens the list's items.
    @Test
    public void taskReminderNotifiesAndOpensList() throws Exception {
        long at = System.currentTimeMillis() + 60000;
        long listId = db.insertTask("Shopping", 0, 0, 0, 0, 0, at, 0);
        new AlarmScheduler(ctx).setAlarm(listId, 1, at);
        fire(alarms().getNextScheduledAlarm());
        // Task list notifications use 10000 plus the list id, so list 5 would be 10005, and they
        // carry the list title as text. Item notifications use the item id itself.
        Notification n = notifications().getNotification((int) (10000 + listId));
        assertEquals("Shopping", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.britenex.valvodex.mod.task.ListTaskItem", open.getComponent().getClassName());
        assertEquals(listId, open.getLongExtra("mSelectedHeaderId", 0));
    }

    // A4, A9: an alarm-screen reminder wakes the screen and starts AlarmAlert; Snooze stores and
    // schedules a new time, so it fires again; closing the alert releases the wake lock.
    @Test
    public void alarmScreenSnoozesAndFiresAgain() throws Exception {
        db.setItemReminder(itemId, 1, System.currentTimeMillis() + 60000);
        new AlarmScheduler(ctx).setAlarm(itemId, 0, System.currentTimeMillis() + 60000);
        fire(alarms().getNextScheduledAlarm());
        // With stored type 1, firing takes a wake lock and starts AlarmAlert. The alert text is
        // the title, a blank line, then the note.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmAlert.class.getName(), start.getComponent().getClassName());
        assertEquals("Drill\n\nin the garage", start.getStringExtra("mExtraAlertText"));

        AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, start).setup().get();
        alert.findViewById(R.id.bt_snooze).performClick();
        assertTrue(alert.isFinishing());
        long[] r = storedReminder(itemId);
        assertEquals(1, r[0]);
        // The snoozed time must be within 5 s of now plus the snooze interval, leaving room for
        // the time the test itself takes.
        assertEquals(System.currentTimeMillis() + AlarmScheduler.reminderIntervals[AlarmAlert.SNOOZE_INDEX], r[1], 5000);
        ScheduledAlarm again = alarms().getNextScheduledAlarm();
        assertEquals(r[1], again.triggerAtTime);

        Robolectric.buildActivity(AlarmAlert.class, start).setup().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Firing the snoozed alarm must start AlarmAlert again.
        fire(again);
        assertEquals(AlarmAlert.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // A9: left alone, the alert plays and vibrates until its timeout, then gives back the wake lock.
    @Test
    public void alertStopsByItselfAfterTimeout() {
        // The default alarm ringtone is given 60 s of playable media, so the player is still
        // playing when it is checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The wake lock is taken directly here, since no alarm is fired in this test.
        ScreenWaker.acquire(ctx);
        AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class,
                new Intent().putExtra("mExtraAlertText", "Drill")).setup().get();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(alert.mediaPlayer.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        // Advancing the main looper's clock by ALARM_TIMEOUT must be enough for the alert to stop
        // on its own: the player is cleared to null, vibration stops and the wake lock is
        // released.
        ShadowLooper.idleMainLooper(AlarmAlert.ALARM_TIMEOUT, TimeUnit.MILLISECONDS);
        assertNull(alert.mediaPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    // A7, A8: after a reboot, pending item reminders and saved-search reminders are scheduled again;
    // the search alarm (A6) posts the count of matching items and opens the list with its filter.
    @Test
    public void rebootReschedulesAndSearchAlarmNotifies() throws Exception {
        long at = System.currentTimeMillis() + 3600000;
        db.setItemReminder(itemId, 0, at);
        SearchData words = new SearchData();
        words.clearSelection();
        // Drill is the only seeded item, so the selection built from this word is expected to
        // match exactly one item.
        words.selectionWord = "Drill";
        words.buildSelection();
        long searchId = db.insertSearch("Garage", words.selection, "", 4, "", at + 1000);   // one-time reminder
        // The boot broadcast is delivered, and idling the looper lets the receivers schedule
        // before the alarms are read.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // getNextScheduledAlarm removes the alarm it returns, so the two calls take the item alarm
        // and then the search alarm.
        ScheduledAlarm first = alarms().getNextScheduledAlarm();
        assertEquals(at, first.triggerAtTime);
        assertEquals(AlarmScheduler.alarmActions[0], shadowOf(first.operation).getSavedIntent().getAction());
        ScheduledAlarm search = alarms().getNextScheduledAlarm();
        assertEquals(AlarmScheduler.alarmActions[2], shadowOf(search.operation).getSavedIntent().getAction());

        fire(search);
        // Saved search notifications use 20000 plus the search id, and their text carries the
        // number of matching items.
        Notification n = notifications().getNotification((int) (20000 + searchId));
        assertEquals("Saved search found 1 item(s)", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.britenex.valvodex.ListEntry", open.getComponent().getClassName());
        // The ListEntry screen opened from a search notification is expected to receive request
        // type 3.
        assertEquals(3, open.getIntExtra("mExtraRequestType", 0));
    }
}
