/*
 * Holds fixed share labels, export names, file prefixes, extensions and a timestamp format, and
 * builds the share list dialog with the MaterialDialogs library. Both builders turn each
 * DialogOption into a list row showing its title and icon. showShareDialog displays the dialog at
 * once with ShareItemClickListener. createShareDialog returns the built Dialog with
 * ShareOrViewClickListener, which also routes picks from ViewEntry. The tapped row position is
 * what reaches the screen's handler, so the order of the options array decides which action each
 * row stands for.
 */
package com.britenex.valvodex.data;

import android.app.Dialog;
import android.content.Context;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.dialog.DialogOption;

import java.text.SimpleDateFormat;

public class ShareDialogs {
    public static final String[] SHARE_OPTIONS = new String[]{
            "Send to Email/Text",
            "Send to Google Calendar",
            "Send to Google Blogger",
            "Send to Google Drive",
            "Send to Twitter"
    };
    public static final String[] EXPORT_NAMES = new String[]{
            "IX. all items",
            "IX. all tasks",
            "IX. all expenses",
    };
    public static final String[] FILE_PREFIXES = new String[] {
            "Item_",
            "Task_",
            "Expn_",
            "CheckInOut_",
    };
    /**
     * The pattern writes year through second as digits, with one underscore between the date and
     * the time, which suits file names.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public static final String[] FILE_EXTENSIONS = new String[] {
            "txt",
            "csv",
            "xml",
            "txt",
            "html",
    };

    public static void showShareDialog(Context context, DialogOption[] options) {
        com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter adapter = new com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter(context);
        for (DialogOption option : options) {
            adapter.add(new com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem.Builder(context).content(option.title).icon(option.iconRes).build());
        }
        com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .title(R.string.share_send)
                .adapter(adapter, new ShareItemClickListener(context));
        // show builds and displays the dialog in one step, so the caller gets no dialog object
        // back.
        dialog.show();
    }

    public static Dialog createShareDialog(Context context, DialogOption[] options) {
        com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter adapter = new com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter(context);
        for (DialogOption option : options) {
            adapter.add(new com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem.Builder(context).content(option.title).icon(option.iconRes).build());
        }
        com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .title(R.string.share_send)
                .adapter(adapter, new ShareOrViewClickListener(context));
        // build creates the dialog without showing it, so the caller decides when to show it.
        return dialog.build();
    }
}
