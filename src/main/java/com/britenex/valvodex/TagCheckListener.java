package com.britenex.valvodex;

import android.content.DialogInterface;

class TagCheckListener implements DialogInterface.OnMultiChoiceClickListener {
   final ListEntry listEntry;

   TagCheckListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Only records the row's checked state; applyTags reads it on Save.
    */
   @Override
   public void onClick(DialogInterface dialog, int which, boolean isChecked) {
      listEntry.tagChoices.items.get(which).selected = isChecked;
   }
}
