package com.britenex.valvodex;

import android.content.DialogInterface;

class CatDisplayOptionListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatDisplayOptionListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * The chosen dialog index becomes the detail level and is committed to preferences before the
    * grid redraws.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.detailLevel = which;

      listCat.prefsEditor.putInt("key_listlblent_detail_level", which);
      listCat.prefsEditor.commit();

      listCat.refreshGrid();
   }
}
