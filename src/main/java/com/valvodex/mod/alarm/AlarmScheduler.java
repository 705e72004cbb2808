/*
 * Schedules and cancels reminder alarms through AlarmManager, and posts reminder notifications
 * through NotificationManager. Each alarm is a broadcast PendingIntent whose action is
 * alarmActions[alarmType] and whose request code is the id cast to int. setAlarm,
 * setRepeatingAlarm and cancelAlarm all build that intent the same way, so a cancel matches what a
 * set registered. scheduleReminder turns a SearchData record into a one-shot or repeating alarm
 * and moves a past start time forward to the next slot, while cancelReminder removes the alarm.
 * The constructor needs a Context that holds the app resources, and openAlarmPicker also needs
 * that Context to be an Activity.
 */
package com.valvodex.mod.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.SearchData;
import com.britenex.share.BaseApplication;
import com.britenex.share.utils.IdFormatter;
import com.britenex.share.utils.Logfile;

public class AlarmScheduler {
    
    //VARS
    public Context context;
    public String[] minuteDescs;
    public String[] reminderTypes;

    //CONSTS
    public static final String[] alarmActions =  { "com.britenex.inventoryxdemo.ACTION_ALARM_ENTR",
                                                   "com.britenex.inventoryxdemo.ACTION_ALARM_TASK",
                                                   "com.britenex.inventoryxdemo.ACTION_ALARM_SRCH" };
    /**
     * Values in milliseconds: 1, 5, 10, 20 and 30 minutes.
     */
    public static final long[] reminderIntervals = { 60000, 
                                                     300000, 
                                                     600000, 
                                                     1200000, 
                                                     1800000 };
    /**
     * Values in milliseconds: 0, 10, 15, 20, 30, 45 and 60 minutes, then 2 and 3 hours.
     */
    public static final long[] reminderDelays = { 0, 
                                                  600000,
                                                  900000,
                                                  1200000,
                                                  1800000,
                                                  2700000,
                                                  3600000,
                                                  7200000,
                                                  10800000 };
  
    public static final int[] notifIcons = {  R.drawable.ic_tiny_notif
                                            , R.drawable.ic_tiny_alarm };

    //SETUP    
    public AlarmScheduler(Context context) {
        this.context = context;
        minuteDescs = context.getResources().getStringArray(R.array.shr_m_alarm_reminder_min_desc);
        reminderTypes = context.getResources().getStringArray(R.array.shr_m_alarm_reminder_type);
    }

    /**
     * The cast below means context must be an Activity, otherwise a ClassCastException is thrown.
     */
    public void openAlarmPicker(long id, int alarmType) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmPickr.class);
        intent.putExtra("mExtraId", id);
        intent.putExtra("mExtraEntryType", alarmType);
        ((Activity) context).startActivity(intent);
    }
    
    public void setAlarm(long id, int alarmType, long alarmTime) {
        //Set alarm --
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        
        Intent intent = new Intent();
          // alarmType indexes alarmActions, so only 0 to 2 are valid, and other values throw
          // ArrayIndexOutOfBoundsException.
          intent.setAction(alarmActions[alarmType]);
        intent.putExtra("mExtraId", id);
        // The cast keeps only the low 32 bits, so the request code equals the id only while the id
        // fits in an int. Two ids that differ only above bit 31 get the same request code.
        int alarmId = (int) id;
        // PendingIntents match on request code plus the intent's action, data, type, class and
        // categories, but not its extras. FLAG_UPDATE_CURRENT reuses a match and swaps in these
        // extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Setting an alarm for a
        // matching PendingIntent replaces the earlier alarm, so rescheduling an id does not stack
        // alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        if (MyApp.debug) { Log.e("Reminder", "Alarm set for " + alarmId + ", " + alarmActions[alarmType]); }        
    }

    public void setRepeatingAlarm(long id, int alarmType, long alarmTime, long alarmInterval) {
        //Set alarm --
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        
        Intent intent = new Intent();
          intent.setAction(alarmActions[alarmType]);
        intent.putExtra("mExtraId", id);
        int alarmId = (int) id;
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The alarm first fires at alarmTime and then every alarmInterval milliseconds until it is
        // cancelled.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, alarmInterval, pi);
        if (MyApp.debug) { Log.e("Reminder", "Alarm set for " + alarmId + ", " + alarmActions[alarmType]); }        
    }
    
    public void cancelAlarm(long id, int alarmType) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        
        Intent intent = new Intent();
          intent.setAction(alarmActions[alarmType]);
        intent.putExtra("mExtraId", id);
        int alarmId = (int) id;                        
        // This rebuilds the same action and request code that set used, so the PendingIntent
        // matches and cancel removes that alarm, whatever the extras hold.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        alarmManager.cancel(pi);
        if (MyApp.debug) { Log.e("Reminder", "Alarm cancelled for " + alarmId + ", " + alarmActions[alarmType]); }
    }

    public void notifyReminder(int notifId, Intent intent, String ticker
                               ,String title, String description) { 
        //If testMode, append notifId to message --
        if (BaseApplication.testMode) { description = description + notifId; }
               
        showNotification(notifId, notifId, intent, R.drawable.notif_letter_ix, ticker, title, description);        
    }
    
    public void showNotification(int notifId, int reqID, Intent intent, int iconId
                                 ,String ticker, String title, String description) {
        description = (BaseApplication.testMode) ? description + reqID : description;
        
        // FLAG_CANCEL_CURRENT first cancels an existing matching PendingIntent, so the earlier
        // notification's tap stops working and this one carries the new extras.
        PendingIntent pi = PendingIntent.getActivity(context, reqID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        long when = System.currentTimeMillis();
        
        Bitmap notifIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.valvodex_icon);
        
        Notification notification = new NotificationCompat.Builder(context)
            .setSmallIcon(iconId)
            .setLargeIcon(notifIcon)
            .setContentTitle(title)
            .setContentText(description)
            .setWhen(when)
            .setContentIntent(pi)
            .setTicker(ticker)
            .build();            
        // This is an assignment, not an OR, so it drops any flags build() set and leaves only
        // auto-cancel (a tap dismisses the notification) and show-lights (the LED below).
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 500;      
        // These defaults are set after build(), so the notification uses the default sound and
        // vibration.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);		      				
        // A later notify with the same notifId replaces this notification instead of adding
        // another.
        nManager.notify(notifId, notification);
        
		if (BaseApplication.testMode) { Log.e("Reminder", "Notify triggered for " + notifId); }
    }

    //EXTERNAL ------------------------------------------------------------
    public void scheduleReminder(SearchData searchData) {
        Logfile logfile = new Logfile(MyApp.rootDir);
        long timeTrigger = 0;
        //If had reminder set --
        if (searchData.intervalType == 1) {
            timeTrigger = searchData.reminderTime;
            // Steps forward whole days until the time is no longer in the past. For example, 08:00
            // three days ago, checked at 10:00 today, moves four days to 08:00 tomorrow.
            while (timeTrigger < System.currentTimeMillis()) {
                timeTrigger += AlarmManager.INTERVAL_DAY; //add a day
            }
            // Every reminder uses alarmType 2 with the search id as request code, so a new
            // schedule for the same id replaces the previous alarm.
            this.setRepeatingAlarm(searchData.id, 2, timeTrigger, AlarmManager.INTERVAL_DAY);
            logfile.write(0, "RCV: schdl e-notif." + searchData.id + ", " + searchData.intervalType + ": " + DateFormat.format("MM/dd kk:mm", timeTrigger));
        }
        else if (searchData.intervalType == 2 || searchData.intervalType == 3) {
            // Types 2 and 3 are handled alike, and the parsed intervalValue is used directly as
            // the repeat in milliseconds.
            long interval = IdFormatter.parseLong(searchData.intervalValue);
            // With a zero or negative interval the loop below would never end, so such values are
            // only logged.
            if (interval > 0) {
                timeTrigger = searchData.reminderTime;
                while (timeTrigger < System.currentTimeMillis()) {
                    // Example: a reminderTime 25 minutes ago with interval 600000 (10 minutes)
                    // advances three steps, to 5 minutes from now.
                    timeTrigger += interval;
                }
                this.setRepeatingAlarm(searchData.id, 2, timeTrigger, interval);
                logfile.write(0, "RCV: schdl e-notif." + searchData.id + ", " + searchData.intervalType 
                          + ": " + DateFormat.format("MM/dd kk:mm", timeTrigger));
            }
            else {
                //Invalid values -- 
                logfile.write(0, "RCV: schdl e-notif." + searchData.id + " interval not correct, " + interval);
            }
        }
        else if (searchData.intervalType == 4) {
            timeTrigger = searchData.reminderTime;
            // A one-shot time that has already passed is not scheduled, and its log line shows
            // epoch 0 formatted in the local time zone instead of the stored time.
            if (timeTrigger > System.currentTimeMillis()) {
                this.setAlarm(searchData.id, 2, timeTrigger);
                logfile.write(0, "RCV: schdl e-notif." + searchData.id + " @" + DateFormat.format("MM/dd kk:mm", timeTrigger));
            }
            else {
                logfile.write(0, "RCV: schdl e-notif." + searchData.id + ", " + searchData.intervalType 
                          + ": " + DateFormat.format("MM/dd kk:mm", 0L));                
            }
        }
    }
    
    public void cancelReminder(SearchData searchData) {
        Logfile logfile = new Logfile(MyApp.rootDir);
        // Cancels by id with alarmType 2 whatever the intervalType, which matches how
        // scheduleReminder registers every kind of reminder.
        this.cancelAlarm(searchData.id, 2);
        logfile.write(0, "RCV: cancel e-notif." + searchData.id + ", " + searchData.intervalType);     
    }
    
}
