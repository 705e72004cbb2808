package com.britenex.valvodex;

import android.view.View;

class EntryPrevListener implements View.OnClickListener {
   final ListEntry listEntry;

   EntryPrevListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Passes -1 to adjustQuantity; the Next button passes +1.
    */
   @Override
   public void onClick(View v) {
      listEntry.adjustQuantity(-1);
   }
}
