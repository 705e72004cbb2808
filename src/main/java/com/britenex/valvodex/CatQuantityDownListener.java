package com.britenex.valvodex;

import android.view.View;

class CatQuantityDownListener implements View.OnClickListener {
   final ListCat listCat;

   CatQuantityDownListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Passes -1 to adjustQuantity; the up button passes +1.
    */
   @Override
   public void onClick(View v) {
      listCat.adjustQuantity(-1);
   }
}
