package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryCategoryAddListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryCategoryAddListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * The pending type is set before dialog 23 is removed and shown, so the rebuilt dialog sees
    * type 21.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listEntry.pendingLabelType = 21;
      listEntry.removeDialog(23);
      listEntry.showDialog(23);
   }
}
