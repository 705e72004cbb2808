package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryTagSaveListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryTagSaveListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Replaces the tags of the item, or of every checked item in selection mode, with the checked ones.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listEntry.applyTags();
   }
}
