package com.britenex.share.mod.dialog.dtpkr2;

/** Gets the time picked in a TimePickerFragment. */
public interface OnTimeSetListener {
    void onTimeSet(int hourOfDay, int minute);

    void onCancel();
}
