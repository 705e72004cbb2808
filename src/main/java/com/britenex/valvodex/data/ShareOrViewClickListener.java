/*
 * Relays a tap in the dialog built by createShareDialog to the screen that opened it, after
 * closing the dialog. It covers the same four list screens as ShareItemClickListener, plus
 * ViewEntry, which receives the position through sendExport.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.view.View;

import com.britenex.valvodex.ListReport;
import com.britenex.valvodex.ListTranx;
import com.britenex.valvodex.ViewEntry;
import com.britenex.valvodex.mod.expn.ListExpnHeader;
import com.britenex.valvodex.mod.task.ListTaskHeader;

final class ShareOrViewClickListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final Context context;

    ShareOrViewClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int position, CharSequence text) {
        dialog.dismiss();
        // The first matching type handles the tap; any other context only closes the dialog.
        if (context instanceof ListTranx) {
            ((ListTranx) context).onShareOptionSelected(position);
        } else if (context instanceof ListReport) {
            ((ListReport) context).onShareOptionSelected(position);
        } else if (context instanceof ViewEntry) {
            ((ViewEntry) context).sendExport(position);
        } else if (context instanceof ListTaskHeader) {
            ((ListTaskHeader) context).onShareOptionSelected(position);
        } else if (context instanceof ListExpnHeader) {
            ((ListExpnHeader) context).onShareOptionSelected(position);
        }
    }
}
