/*
 * Snoozes through AlarmAlert.snooze and then closes the alert screen, so snooze runs while the
 * activity is still open.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class SnoozeClickListener implements View.OnClickListener {
    final AlarmAlert alert;

    SnoozeClickListener(AlarmAlert a) {
        alert = a;
    }

    @Override
    public void onClick(View v) {
        alert.snooze();
        alert.finish();
    }
}
