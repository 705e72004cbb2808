/*
 * Closes the AlarmPickr screen at once, skipping the save, done and clear calls that the other
 * buttons make.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class PickrCancelClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrCancelClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        pickr.finish();
    }
}
