package com.britenex.share.mod.dialog.dtpkr2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

/** The platform date picker as a fragment that can be created once and shown again with a new date. */
public class DatePickerFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;

    public static DatePickerFragment newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerFragment f = new DatePickerFragment();
        f.listener = listener;
        f.setDate(year, month, day);
        return f;
    }

    /** The platform picker has none of these options; kept for the callers. */
    public void setOptions(boolean a, boolean b, boolean c) {
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth);
        if (listener != null) listener.onDateSet(this, year, month, dayOfMonth);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancel();
    }
}
