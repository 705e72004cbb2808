/*
 * Reacts to the three alarm actions and to boot completion. An alarm broadcast carries a record id
 * in mExtraId; the matching handler reads that row and either posts a status-bar notification or
 * wakes the screen and starts AlarmAlert, and entry and task handlers then zero the stored
 * reminder. On boot, alarms for entries, saved searches and tasks are registered again through
 * AlarmScheduler. onReceive must fill the context, notifier and logger fields before any handler
 * runs, and each handler opens its own DbAdapter and closes it with its cursor at the end.
 */
package com.valvodex.mod.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.format.DateFormat;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.ListEntry;
import com.britenex.valvodex.ViewEntry;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.SearchData;
import com.britenex.valvodex.data.SearchFilter;
import com.britenex.valvodex.mod.task.ListTaskItem;
import com.britenex.share.mod.wake.KeyguardHelper;
import com.britenex.share.mod.wake.ScreenWaker;
import com.britenex.share.utils.Logfile;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Set again on every broadcast; the handlers read it for database access, intents and
     * notifications.
     */
    private Context context;
    /**
     * Used only in log lines.
     */
    private String actionType;
    private AlarmScheduler notifier;
    private Logfile logger;


    @Override
    public void onReceive(Context ctx, Intent aIntent) {
        this.context = ctx;             //onReceive is single thread. so can be global var.
        notifier = new AlarmScheduler(context);
        logger = new Logfile(MyApp.rootDir);

        // Keeps the text after the last dot, e.g. "com.britenex.inventoryxdemo.ACTION_ALARM_TASK"
        // gives "ACTION_ALARM_TASK"; each known branch then replaces it with a fixed label.
        actionType = aIntent.getAction().substring(aIntent.getAction().lastIndexOf(".")+1);

        // Actions are matched exactly, so an action matching none of the four strings leaves the
        // broadcast with no effect beyond the setup above.
        if (aIntent.getAction().equals("com.britenex.inventoryxdemo.ACTION_ALARM_ENTR")) {
            actionType = "SINGLE_RMNDR";
            handleEntryAlarm(aIntent);
        }
        else if (aIntent.getAction().equals("com.britenex.inventoryxdemo.ACTION_ALARM_TASK")) {
            actionType = "SINGLE_TMNDR";
            handleTaskAlarm(aIntent);
        }
        else if (aIntent.getAction().equals("com.britenex.inventoryxdemo.ACTION_ALARM_SRCH")) {
            actionType = "SEARCH_RMNDR";
            handleSearchAlarm(aIntent);
        }
        else if (aIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            actionType = "SYSTEM_REBOOT";
            // The three reschedule passes run one after another, each with its own database
            // connection.
            scheduleEntryAlarms();
            scheduleSearchAlarms();
            scheduleTaskAlarms();
        }
    }


    /**
     * Fires one task reminder. It reads text01 as the alert text, inte07 as the kind and inte06 as
     * the alert time from the task with the given id.
     */
    public void handleTaskAlarm(Intent aContainerIntent) {
        logger.write(0, "RCV: Job request " + actionType);

        Bundle b = aContainerIntent.getExtras();
        // Bundle.getLong returns 0 for a missing key, so -1 appears only when the intent has no
        // extras at all.
        long id = b != null ? b.getLong("mExtraId") : -1;
        logger.write(0, "RCV: id." + id + " Processing t-rmnd.");

        String alert_text = "";
        // These defaults make the check below fail when no row is found.
        int entr_type = -1;
        long alert_at = 0;
        String[] columns = { "text01","inte07","inte06" };

        DbAdapter mDbAdapter = new DbAdapter(context);
        mDbAdapter.open();

        Cursor c = mDbAdapter.queryTask(columns, id);
        if (c.moveToFirst()) {
            alert_text = c.getString(0);
            entr_type  = c.getInt(1);
            alert_at   = c.getLong(2);
        }
        // Needs a row with a non-negative kind and a positive time; e.g. a time of 0 only logs "No
        // event found".
        if (entr_type >= 0 && alert_at > 0) {
            //0: status bar notification, 1: alarm screen
            if (entr_type == 0) {
                Intent notificationIntent = new Intent(context, ListTaskItem.class);
                notificationIntent.putExtra("mSelectedHeaderId", id);

                // Task notifications use 10000 + id (task 7 gives 10007), entries use the bare id,
                // and searches use 20000 + id; the int cast wraps above Integer.MAX_VALUE.
                notifier.showNotification((int) (10000L + id),
                        (int) id,
                        notificationIntent,
                        R.drawable.notif_letter_ix,
                        "Inventory X notification",
                        "IX. Task list",
                        alert_text);
            }
            else if (entr_type == 1) {
                // The screen is woken and the keyguard dropped before the activity starts, so
                // AlarmAlert can show at once; the dismiss runnables undo both.
                ScreenWaker.acquire(context);
                ScreenWaker.disableKeyguard(context);

                //Close any dialogs that are open when the alarm goes off.
                Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(closeDialogs);

                //Start alarm.
                Intent i = new Intent(context, AlarmAlert.class);

                i.putExtra("mExtraId", id);
                // Type 1 marks a task for AlarmAlert; handleEntryAlarm passes 0.
                i.putExtra("mExtraEntryType", 1);
                i.putExtra("mExtraAlertText", alert_text);

                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
                // context, which has no activity task of its own.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                context.startActivity(i);
            }
            // Runs for any kind that passed the check, including one other than 0 or 1 that showed
            // nothing.
            mDbAdapter.setTaskTargetAndFlag(id, 0, 0);
            logger.write(0, "RCV: id." + id + " Job triggered");
        }
        else logger.write(0, "RCV: id." + id + " No event found. stop here");

        // Closed on both branches, found or not.
        c.close();
        mDbAdapter.close();
    }


    /**
     * On boot, sets a kind-1 alarm for every task that queryPendingTasks returns for state 0, at
     * its stored inte06 time.
     */
    public void scheduleTaskAlarms() {
        logger.write(0, "RCV: Job request " + actionType);

        String[] columns = { BaseColumns._ID, "inte06" };
        DbAdapter mDbAdapter = new DbAdapter(context);
        mDbAdapter.open();

        //boot_completed. loop through all task entries and get times to schedule
        Cursor c = mDbAdapter.queryPendingTasks(columns, 0);
        // With an empty cursor nothing is scheduled and only a log line is written.
        int list_count = c.getCount();
        long id, alert_at;
        if (list_count == 0) {
            logger.write(0, "RCV: No taskl to schdl. stop here.");
        }
        else {
            for (int i=0; i<list_count; i++) {
                c.moveToPosition(i);
                id = c.getLong(0);
                alert_at = c.getLong(1);
                // Kind 1 routes the alarm to tasks; scheduleEntryAlarms passes 0 for entries.
                notifier.setAlarm(id, 1, alert_at);
                logger.write(0, "RCV: schdl t-notif." + id + " @" + DateFormat.format("MM/dd kk:mm", alert_at));
            }
        }
        c.close();
        mDbAdapter.close();
    }


    /**
     * Fires one entry reminder from text01 (title), text02 (body), inte07 (kind) and inte03 (alert
     * time). It follows the same steps as handleTaskAlarm but opens ViewEntry from the
     * notification.
     */
    public void handleEntryAlarm(Intent aContainerIntent) {
        logger.write(0, "RCV: Job request " + actionType);

        Bundle b = aContainerIntent.getExtras();
        long id = b != null ? b.getLong("mExtraId") : -1;
        logger.write(0, "RCV: id." + id + " Processing e-rmnd.");

        String title = "";
        String text = "";
        int entr_type = -1;
        long alert_at = 0;
        String[] columns = { "text01","text02","inte07","inte03" };

        DbAdapter mDbAdapter = new DbAdapter(context);
        mDbAdapter.open();

        Cursor c = mDbAdapter.queryItemById(columns, id);
        if (c.moveToFirst()) {
            title      = c.getString(0);
            text       = c.getString(1);
            entr_type  = c.getInt(2);
            alert_at   = c.getLong(3);
        }
        if (entr_type >= 0 && alert_at > 0) {
            //0: status bar notification, 1: alarm screen
            if (entr_type == 0) {
                Intent notificationIntent = new Intent(context, ViewEntry.class);
                notificationIntent.putExtra("mExtraId", id);
                // The entry id is used directly as the notification id.
                notifier.showNotification((int) id,
                        (int) id,
                        notificationIntent,
                        R.drawable.notif_letter_ix,
                        "Inventory X notification",
                        title,
                        text);
            }
            else if (entr_type == 1) {
                ScreenWaker.acquire(context);
                ScreenWaker.disableKeyguard(context);

                //close any dialogs that are open when the alarm goes off.
                Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(closeDialogs);

                //Add alarm_text.
                String alert_text = title + "\n\n" + text;

                //Start alarm.
                Intent i = new Intent(context, AlarmAlert.class);

                i.putExtra("mExtraId", id);
                // Type 0 tells AlarmAlert the id belongs to an entry.
                i.putExtra("mExtraEntryType", 0);
                i.putExtra("mExtraAlertText", alert_text);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                context.startActivity(i);
            }
            // Zeroes the entry's reminder after either kind has fired.
            mDbAdapter.setItemReminder(id, 0, 0);
            logger.write(0, "RCV: id." + id + " Job triggered");
        }
        else logger.write(0, "RCV: id." + id + " No event found. stop here");

        c.close();
        mDbAdapter.close();
    }


    /**
     * On boot, sets a kind-0 alarm for every entry that queryActiveItems returns, at its
     * inte03 time.
     */
    public void scheduleEntryAlarms() {
        logger.write(0, "RCV: Job request " + actionType);

        String[] columns = { BaseColumns._ID, "inte03" };
        DbAdapter mDbAdapter = new DbAdapter(context);
        mDbAdapter.open();

        //boot_completed. loop through all entries and get times to schedule
        Cursor c = mDbAdapter.queryActiveItems(columns);
        int list_count = c.getCount();
        long id, alert_at;
        if (list_count == 0) {
            logger.write(0, "RCV: No event to schdl. stop here.");
        }
        else {
            // Rows are visited by position from 0 to count - 1.
            for (int i=0; i<list_count; i++) {
                c.moveToPosition(i);
                id = c.getLong(0);
                alert_at = c.getLong(1);
                notifier.setAlarm(id, 0, alert_at);
                logger.write(0, "RCV: schdl e-notif." + id + " @" + DateFormat.format("MM/dd kk:mm", alert_at));
            }
        }
        c.close();
        mDbAdapter.close();
    }


    /**
     * Runs saved search id, counts the items it matches and posts a notification showing that
     * count. It neither wakes the screen nor clears the search's reminder.
     */
    public void handleSearchAlarm(Intent aContainerIntent) {
        logger.write(0, "RCV: Job request " + actionType);

        Bundle b = aContainerIntent.getExtras();
        long id = b != null ? b.getLong("mExtraId") : -1;
        logger.write(0, "RCV: id." + id + " Processing t-rmnd.");

        boolean event_found = false;
        Cursor cursorSearch;

        final DbAdapter mDbAdapter = new DbAdapter(context);
        mDbAdapter.open();

        cursorSearch = mDbAdapter.querySearch(DbAdapter.SEARCH_COLUMNS, id);
        if (cursorSearch.moveToFirst()) {
            event_found = true;
            SearchData searchData = new SearchData(cursorSearch);

            final CategoryNameLookup labelLookupTable = new CategoryNameLookup(context, mDbAdapter);
            final ItemQuery mItemQuery = new ItemQuery(context, mDbAdapter);
            SearchFilter searchFilter = new SearchFilter();

            // Fills selection, selectionArgs and description from the saved search and the
            // category lookup.
            searchFilter.setSearch(labelLookupTable, searchData);
            String selection = searchFilter.selection;
            String[] selectionArgs = searchFilter.selectionArgs;
            // An empty selection is swapped for _id=-1 so the count query keeps a condition, per
            // the comment below.
            if (selection == null || selection.length() == 0) {
                selection = BaseColumns._ID + "=-1";
                selectionArgs = null;
                //assume results not found
            }
            Cursor c = mItemQuery.queryItems(new String[]{"COUNT(_id)"}, selection, selectionArgs, null);
            // An empty result cursor counts as 0 items.
            int item_count = (c.moveToFirst() ? c.getInt(0) : 0);
            c.close();

            Intent notificationIntent = new Intent(context, ListEntry.class);
            notificationIntent.putExtra("mExtraRequestType", 3);
            notificationIntent.putExtra("mExtraLabelId", (long)-1);
            // The extras carry the filter's own selection and args, not the _id=-1 swap above.
            notificationIntent.putExtra("mExtraSearchSelStr", searchFilter.selection);
            notificationIntent.putExtra("mExtraSearchSelArgs", searchFilter.selectionArgs);
            notificationIntent.putExtra("mExtraSearchSelDesc", searchFilter.description);

            String notificationTitle = searchData.title;
            String notificationText = "Saved search found " + item_count + " item(s)";
            // Search notifications use 20000 + id, e.g. search 3 gives 20003.
            notifier.showNotification((int) (20000L + id),
                    (int) id,
                    notificationIntent,
                    R.drawable.notif_letter_ix,
                    "Search notification",
                    notificationTitle,
                    notificationText);

        }
        if (event_found) logger.write(0, "RCV: id." + id + " Job triggered");
        else logger.write(0, "RCV: id." + id + " No event found. stop here");

        cursorSearch.close();
        mDbAdapter.close();
    }


    /**
     * Loads every saved search and asks AlarmScheduler to schedule each one whose reminder state
     * is 1.
     */
    public void scheduleSearchAlarms() {
        logger.write(0, "RCV: Job request " + actionType);

        DbAdapter m_DbAdapter = new DbAdapter(context);
        m_DbAdapter.open();

        Cursor cursorSearches = m_DbAdapter.querySearches(DbAdapter.SEARCH_COLUMNS, null);
        int list_count = cursorSearches.getCount();
        int i = 0, sr_count = 0;
        while (i < list_count) {
            cursorSearches.moveToPosition(i);
            SearchData srchItem = new SearchData(cursorSearches);
            //only searches whose reminder is set
            if (srchItem.getReminderState() == 1) {
                notifier.scheduleReminder(srchItem);
                logger.write(0, "RCV: schdl e-notif." + srchItem.id + " @" + DateFormat.format("MM/dd kk:mm", srchItem.reminderTime));
                sr_count++;
            }
            i++;
        }
        // Logs only when no search had its reminder set.
        if (sr_count == 0) logger.write(0, "RCV: No event to schdl. stop here.");

        cursorSearches.close();
        m_DbAdapter.close();
    }

}
