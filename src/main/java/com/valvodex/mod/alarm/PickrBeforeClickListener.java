package com.valvodex.mod.alarm;

import android.content.DialogInterface;

class PickrBeforeClickListener implements DialogInterface.OnClickListener {
    final AlarmPickr pickr;

    PickrBeforeClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(DialogInterface dlg, int selected) {
        // Moves the alarm earlier by the chosen delay, e.g. a 600000 ms delay shifts it ten
        // minutes back. The previous choice's delay is added back first, so only one delay
        // applies. The index must fall within reminderDelays.
        pickr.alarmTime = pickr.alarmTime + AlarmScheduler.reminderDelays[pickr.delayIndex]
                - AlarmScheduler.reminderDelays[selected];
        pickr.delayIndex = selected;
        pickr.updateTimeDisplay();
    }
}
