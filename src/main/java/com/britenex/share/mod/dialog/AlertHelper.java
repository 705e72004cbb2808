package com.britenex.share.mod.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A plain message alert with an OK button; the caller shows it. */
public class AlertHelper {

    public static AlertDialog.Builder show(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
    }
}
