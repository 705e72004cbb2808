package com.britenex.share.mod.dialog.dtpkr2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

/** The platform time picker as a fragment that can be created once and shown again with a new time. */
public class TimePickerFragment extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {
    private OnTimeSetListener listener;
    private int hour;
    private int minute;
    private boolean is24Hour;

    public static TimePickerFragment newInstance(OnTimeSetListener listener, int hour, int minute, boolean is24Hour, boolean vibrate) {
        TimePickerFragment f = new TimePickerFragment();
        f.listener = listener;
        f.is24Hour = is24Hour;
        f.setTime(hour, minute);
        return f;
    }

    /** The platform picker has none of these options; kept for the callers. */
    public void setOptions(boolean a, boolean b, boolean c) {
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(), this, hour, minute, is24Hour);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
        if (listener != null) listener.onTimeSet(hourOfDay, minute);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancel();
    }
}
