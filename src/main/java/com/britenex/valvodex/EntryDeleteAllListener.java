/*
 * Deletes through ListEntry.deleteLabel, then finishes the activity, so the screen closes after
 * the delete call returns.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryDeleteAllListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryDeleteAllListener(final ListEntry le) {
      listEntry = le;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      //delete
      listEntry.deleteLabel();
      listEntry.finish();
   }
}
