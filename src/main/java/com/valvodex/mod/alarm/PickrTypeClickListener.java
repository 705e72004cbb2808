package com.valvodex.mod.alarm;

import android.content.DialogInterface;

class PickrTypeClickListener implements DialogInterface.OnClickListener {
    final AlarmPickr pickr;

    PickrTypeClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(DialogInterface dlg, int selected) {
        // The chosen index also selects the label shown, so it must fall within
        // scheduler.reminderTypes.
        pickr.typeIndex = selected;
        pickr.typeText.setText(pickr.scheduler.reminderTypes[pickr.typeIndex]);
    }
}
