package com.britenex.share.mod.dialog.dtpkr2;

/** Gets the date picked in a DatePickerFragment (month zero-based, as Calendar has it). */
public interface OnDateSetListener {
    void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth);

    void onCancel();
}
