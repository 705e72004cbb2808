package com.britenex.share.mod.picker;

/** Receives the index (into the dialog's icon array) of the icon the user picked. */
public interface IconPickerListener {
    void onIconSelected(IconPickerDialog dialog, int which);
}
