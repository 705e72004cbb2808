package com.britenex.valvodex;

import android.content.DialogInterface;

class CatCategoryAddListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatCategoryAddListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * dialogType is set before dialog 24 is rebuilt, so the new label gets the kind of dialog 22,
    * which reopens after the save.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.dialogType = 22;
      listCat.removeDialog(24);
      listCat.showDialog(24);
   }
}
