package com.valvodex.mod.alarm;

import android.view.View;

class PickrCancelDialogClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrCancelDialogClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        // Clears the reminder but leaves the picker open, unlike the Cancel button.
        pickr.clearReminder();
    }
}
