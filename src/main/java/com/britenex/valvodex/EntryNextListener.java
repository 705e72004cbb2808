package com.britenex.valvodex;

import android.view.View;

class EntryNextListener implements View.OnClickListener {
   final ListEntry listEntry;

   EntryNextListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Passes +1 to adjustQuantity; the Prev button passes -1.
    */
   @Override
   public void onClick(View v) {
      listEntry.adjustQuantity(1);
   }
}
