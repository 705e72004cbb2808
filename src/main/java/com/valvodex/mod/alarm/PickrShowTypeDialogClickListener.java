package com.valvodex.mod.alarm;

import android.view.View;

class PickrShowTypeDialogClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrShowTypeDialogClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        // Opens dialog id 0; the minutes-before button uses id 3.
        pickr.showDialog(0);
    }
}
