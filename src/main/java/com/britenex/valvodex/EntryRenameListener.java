/*
 * Renames the current label to the text in renameField. labelName takes the new text before the
 * update is tried. The window title changes only when renameLabel reports at least one changed
 * row; otherwise a toast reports the failure.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

   class EntryRenameListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryRenameListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.labelName = listEntry.renameField.getText().toString();

         final int numModified = listEntry.labelManager.renameLabel(listEntry.labelId, listEntry.labelName);
         if (numModified > 0) {
            listEntry.setTitle(listEntry.labelName);
         }
         else {
            Toast.makeText(listEntry, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
         }
      }
   }
