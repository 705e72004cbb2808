package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryTagAddListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryTagAddListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * The pending type is set before dialog 23 is removed and shown, so the rebuilt dialog sees
    * type 20.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listEntry.pendingLabelType = ListEntry.MODAL_DIALOG_LINK_TAGS;
      listEntry.removeDialog(ListEntry.MODAL_DIALOG_NEW_LABEL);
      listEntry.showDialog(ListEntry.MODAL_DIALOG_NEW_LABEL);
   }
}
