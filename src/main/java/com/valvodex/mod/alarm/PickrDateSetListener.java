/*
 * Writes a date chosen in the date dialog into AlarmPickr.alarmTime and refreshes the shown time;
 * a cancelled dialog leaves alarmTime as it was.
 */
package com.valvodex.mod.alarm;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.OnDateSetListener;
import com.britenex.share.utils.DateFormats;

class PickrDateSetListener implements OnDateSetListener {

    final AlarmPickr pickr;

    PickrDateSetListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth) {
        // Passes -1 for hour and minute, the reverse of PickrTimeSetListener, which passes -1 for
        // year, month and day.
        pickr.alarmTime = DateFormats.withDateTime(pickr.alarmTime, year, monthOfYear, dayOfMonth, -1, -1);
        pickr.updateTimeDisplay();
    }

    @Override
    public void onCancel() {
    }
}
