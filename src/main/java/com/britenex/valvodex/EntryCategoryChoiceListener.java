package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryCategoryChoiceListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryCategoryChoiceListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Only records the picked row; applyCategory reads it on Save.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listEntry.categoryChoices.selectedIndex = which;
   }
}
