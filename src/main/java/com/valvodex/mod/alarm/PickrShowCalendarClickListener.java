/*
 * Forwards a click on the calendar button to AlarmPickr.showCalendar, which does all of the work.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class PickrShowCalendarClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrShowCalendarClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        pickr.showCalendar();
    }
}
