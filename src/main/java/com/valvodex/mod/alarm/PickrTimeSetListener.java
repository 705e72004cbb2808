/*
 * Writes a picked hour and minute into AlarmPickr.alarmTime and refreshes the shown time; a
 * cancelled dialog changes nothing.
 */
package com.valvodex.mod.alarm;

import com.britenex.share.mod.dialog.dtpkr2.OnTimeSetListener;
import com.britenex.share.utils.DateFormats;

class PickrTimeSetListener implements OnTimeSetListener {
    final AlarmPickr pickr;

    PickrTimeSetListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onTimeSet(int hourOfDay, int minute) {
        // Keeps the date part by passing -1 for year, month and day, the reverse of
        // PickrDateSetListener.
        pickr.alarmTime = DateFormats.withDateTime(pickr.alarmTime, -1, -1, -1, hourOfDay, minute);
        pickr.updateTimeDisplay();
    }

    @Override
    public void onCancel() {
    }
}
