package com.britenex.valvodex;

import android.view.View;

class CatQuantityUpListener implements View.OnClickListener {
   final ListCat listCat;

   CatQuantityUpListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Passes +1 to adjustQuantity; the down button passes -1.
    */
   @Override
   public void onClick(View v) {
      listCat.adjustQuantity(1);
   }
}
