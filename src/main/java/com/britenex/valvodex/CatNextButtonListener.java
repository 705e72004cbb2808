package com.britenex.valvodex;

import android.view.View;

class CatNextButtonListener implements View.OnClickListener {
   final ListCat listCat;

   CatNextButtonListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Passes +1 to adjustQuantity; the Prev button passes -1.
    */
   @Override
   public void onClick(View v) {
      listCat.adjustQuantity(1);
   }
}
