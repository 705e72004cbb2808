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
      listEntry.pendingLabelType = ListEntry.MODAL_DIALOG_LINK_CATEGORY;
      listEntry.removeDialog(ListEntry.MODAL_DIALOG_NEW_LABEL);
      listEntry.showDialog(ListEntry.MODAL_DIALOG_NEW_LABEL);
   }
}
