/*
 * Opens AlarmPickr dialog id 3, the reminder-before list; the type button opens id 0 instead.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class PickrShowBeforeDialogClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrShowBeforeDialogClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        pickr.showDialog(3);
    }
}
