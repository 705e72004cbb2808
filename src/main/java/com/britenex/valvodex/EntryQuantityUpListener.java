/*
 * Each click hands a step of +1 to the entry screen's adjustQuantity, which holds the quantity
 * logic.
 */
package com.britenex.valvodex;

import android.view.View;

class EntryQuantityUpListener implements View.OnClickListener {
   final ListEntry listEntry;

   EntryQuantityUpListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Passes +1 to adjustQuantity; the down button passes -1.
    */
   @Override
   public void onClick(View v) {
      listEntry.adjustQuantity(1);
   }
}
