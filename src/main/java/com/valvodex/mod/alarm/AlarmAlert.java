/*
 * Starts the sound, the vibration and two one-minute timers as soon as it is created. The button,
 * phone-state and timer objects each receive this activity, and its package-private stopAlarm,
 * stopVibration, snooze, dismiss, mediaPlayer and callState are open to them. stopAlarm nulls the
 * player once it has stopped it, so the later calls from onDestroy find nothing left to stop.
 */
package com.valvodex.mod.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.wake.KeyguardHelper;
import com.britenex.share.mod.wake.ScreenWaker;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;

/**
 * Full-screen alarm for an item (mExtraEntryType 0) or a task list (1), started by
 * ReminderReceiver: shows mExtraAlertText over the keyguard, plays the alarm sound and vibrates
 * until a button is pressed or the timeouts below run out.
 */
public class AlarmAlert extends AppCompatActivity {

    /** Sound and vibration stop by themselves after a minute. */
    static final long ALARM_TIMEOUT = 60000;
    /** Snooze waits reminderIntervals[SNOOZE_INDEX], 10 minutes. */
    static final int SNOOZE_INDEX = 2;
    /**
     * Off 500 ms, then on 500 ms; with repeat index 0 below, the pattern loops from its start
     * until cancel.
     */
    static final long[] VIBRATE_PATTERN = { 500, 500 };

    long id;
    int entryType;
    MediaPlayer mediaPlayer;
    /**
     * The call state when the alert opened, before the listener registered below reports changes.
     */
    int callState;
    private Vibrator vibrator;
    private AlarmAlertHandler handler;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the alert show over a locked device, turn the screen on and keep it on while
        // ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alarm_alert);
        // -1 when the extra is missing.
        id = getIntent().getLongExtra("mExtraId", -1);
        entryType = getIntent().getIntExtra("mExtraEntryType", 0);
        ((TextView) findViewById(R.id.tv_alert_text)).setText(getIntent().getStringExtra("mExtraAlertText"));

        findViewById(R.id.bt_snooze).setOnClickListener(new SnoozeClickListener(this));
        findViewById(R.id.bt_dismiss).setOnClickListener(new DismissClickListener(this));
        findViewById(R.id.bt_cancel).setOnClickListener(new CancelClickListener(this));

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callState = telephonyManager.getCallState();
        phoneStateListener = new AlarmPhoneStateListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        startAlarm();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_PATTERN, 0);

        handler = new AlarmAlertHandler(this);
        // Two separate runnables on one handler, both due after ALARM_TIMEOUT; onDestroy removes
        // any that have not run.
        handler.postDelayed(new DismissAlarmRunnable(this), ALARM_TIMEOUT);
        handler.postDelayed(new DismissVibrationRunnable(this), ALARM_TIMEOUT);
    }

    private void startAlarm() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new AlarmErrorListener(this));
        try {
            mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // The stream type must be set before prepare, and it plays the sound at the alarm
            // volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            // The synchronous prepare blocks until the default alarm sound is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // No playable alarm sound: the alert still shows and vibrates.
            if (MyApp.debug) Log.e("AlarmAlert", "Cannot play alarm sound: " + e);
            // Nulling the player lets stopAlarm skip it later.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    void stopAlarm() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    void stopVibration() {
        if (vibrator != null) vibrator.cancel();
    }

    /**
     * ReminderReceiver set the stored reminder to 0 when it fired, so the new time is written back
     * (as an alarm-screen reminder) as well as scheduled; otherwise the next fire is ignored.
     */
    void snooze() {
        // With SNOOZE_INDEX the wait is ten minutes, so a snooze at 9:00 rings again at 9:10.
        long time = System.currentTimeMillis() + AlarmScheduler.reminderIntervals[SNOOZE_INDEX];
        DbAdapter db = new DbAdapter(this).open();
        // Type 1 stores the reminder as an alarm screen, the same value AlarmPickr uses.
        if (entryType == 0) db.setItemReminder(id, 1, time);
        else db.setTaskTargetAndFlag(id, 1, time);
        db.close();
        // Scheduled after the row is written, so the stored time and the scheduled time agree.
        new AlarmScheduler(this).setAlarm(id, entryType, time);
    }

    void dismiss() {
        stopAlarm();
        stopVibration();
    }

    @Override
    protected void onDestroy() {
        // Drops both pending timers so they cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // LISTEN_NONE unregisters the call-state listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        stopAlarm();
        stopVibration();
        // Releases the screen wake and re-enables the keyguard through the shared helpers as the
        // alert closes.
        ScreenWaker.release();
        KeyguardHelper.reenable();
        super.onDestroy();
    }
}
