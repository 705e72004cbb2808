/*
 * Relays a tap in the share list to the screen that opened it. The dialog is closed first, then
 * the row position goes to onShareOptionSelected on whichever of four screen types the context is.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.view.View;

import com.britenex.valvodex.ListReport;
import com.britenex.valvodex.ListTranx;
import com.britenex.valvodex.mod.expn.ListExpnHeader;
import com.britenex.valvodex.mod.task.ListTaskHeader;

final class ShareItemClickListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final Context context;

    ShareItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int position, CharSequence text) {
        dialog.dismiss();
        // The checks run in order and stop at the first match. A context of any other type only
        // closes the dialog.
        if (context instanceof ListTranx) {
            ((ListTranx) context).onShareOptionSelected(position);
        } else if (context instanceof ListReport) {
            ((ListReport) context).onShareOptionSelected(position);
        } else if (context instanceof ListTaskHeader) {
            ((ListTaskHeader) context).onShareOptionSelected(position);
        } else if (context instanceof ListExpnHeader) {
            ((ListExpnHeader) context).onShareOptionSelected(position);
        }
    }
}
