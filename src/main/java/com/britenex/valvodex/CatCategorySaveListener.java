package com.britenex.valvodex;

import android.content.DialogInterface;

class CatCategorySaveListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatCategorySaveListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Applies the picked category to the selected item, or to every item checked in select mode.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.applyCategoryUpdate();
   }
}
