package com.valvodex.mod.alarm;

import android.view.View;

class PickrShowDialogClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrShowDialogClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        // Opens dialog id 0; the time dialog button uses id 3.
        pickr.showDialog(0);
    }
}
