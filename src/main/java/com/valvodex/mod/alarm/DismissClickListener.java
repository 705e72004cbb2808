/*
 * On Dismiss, runs the alert's dismiss step before finish, so it happens while the activity is
 * still open; snooze and cancel take other paths.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AlarmAlert alert;

    DismissClickListener(AlarmAlert a) {
        alert = a;
    }

    //Dismiss clicked.
    @Override
    public void onClick(View v) {
        alert.dismiss();
        alert.finish();
    }
}
