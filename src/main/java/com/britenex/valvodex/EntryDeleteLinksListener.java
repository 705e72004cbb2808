/*
 * Runs ListEntry.deleteLabelLinks, then finishes the activity, closing the screen once that call
 * has returned.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryDeleteLinksListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryDeleteLinksListener(final ListEntry le) {
      listEntry = le;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      //close
      listEntry.deleteLabelLinks();
      listEntry.finish();
   }
}
