/*
 * Calls AlarmPickr.done and then closes the picker; done must come before finish.
 */
package com.valvodex.mod.alarm;

import android.view.View;

class PickrDoneClickListener implements View.OnClickListener {
    final AlarmPickr pickr;

    PickrDoneClickListener(AlarmPickr p) {
        pickr = p;
    }

    @Override
    public void onClick(View view) {
        pickr.done();
        pickr.finish();
    }
}
