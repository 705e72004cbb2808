/*
 * Closes the AlarmAlert screen on Cancel, without first calling dismiss or snooze as the other
 * buttons do.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AlarmAlert alert;

    CancelClickListener(AlarmAlert a) {
        alert = a;
    }

    //Cancel clicked.
    @Override
    public void onClick(View v) {
        alert.finish();
    }
}
