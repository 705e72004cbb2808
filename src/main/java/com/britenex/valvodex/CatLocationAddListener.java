package com.britenex.valvodex;

import android.content.DialogInterface;

class CatLocationAddListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatLocationAddListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * dialogType is set before dialog 24 is rebuilt, so the new label gets the kind of dialog 23,
    * which reopens after the save.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.dialogType = 23;
      listCat.removeDialog(24);
      listCat.showDialog(24);
   }
}
