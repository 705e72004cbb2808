package com.britenex.valvodex;

import android.view.View;

class CatPrevButtonListener implements View.OnClickListener {
   final ListCat listCat;

   CatPrevButtonListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Passes -1 to adjustQuantity; the Next button passes +1.
    */
   @Override
   public void onClick(View v) {
      listCat.adjustQuantity(-1);
   }
}
