/*
 * Passes the clear button to AlarmPickr.clearReminder and leaves the screen open, unlike the save
 * and done buttons.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class PickrClearClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrClearClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        pickr.clearReminder();
    }
}
