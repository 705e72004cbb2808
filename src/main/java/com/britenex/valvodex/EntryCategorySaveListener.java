package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryCategorySaveListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryCategorySaveListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Applies the picked category to the item, or to every checked item in selection mode.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listEntry.applyCategory();
   }
}
