/*
 * Dialog click handler that rebuilds the reminder's repeat days from the seven day check boxes and
 * then asks EditReminder to redraw them.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class DaysPickerListener implements DialogInterface.OnClickListener {

    final EditReminder rem;

    DaysPickerListener(EditReminder rem) { this.rem = rem; };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StringBuilder builder = new StringBuilder();

        for (int i=0; i < 7; i++) {
            if (rem.dayCheckBoxes[i].isChecked()) {
                // Each checked box adds one digit, i + 1, in box order; for example, boxes 0, 2
                // and 6 checked give "137", and no boxes checked give an empty string.
                builder.append("" + (i + 1));  // append day number
            }
        }

        rem.reminder.intervalValue = builder.toString();
        rem.refreshRepeatDays();
    }
}
