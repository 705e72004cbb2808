/*
 * Saves the picker's reminder through AlarmPickr.save and only then closes the screen.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class PickrSaveClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrSaveClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        pickr.save();
        pickr.finish();
    }
}
