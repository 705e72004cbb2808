package com.britenex.valvodex;

import android.content.DialogInterface;

class CatTagCheckListener implements DialogInterface.OnMultiChoiceClickListener {
   final ListCat listCat;

   CatTagCheckListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Only records the row's checked state; CatTagSaveListener applies the checked tags on Save.
    */
   @Override
   public void onClick(DialogInterface dialog, int which, boolean isChecked) {
      listCat.tagList.items.get(which).selected = isChecked;
   }
}
