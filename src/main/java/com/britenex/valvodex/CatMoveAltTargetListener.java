package com.britenex.valvodex;

import android.content.DialogInterface;

class CatMoveAltTargetListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatMoveAltTargetListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Only records the picked row; CatMoveAltListener reads mergeList.selectedIndex when the move is
    * confirmed.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.mergeList.selectedIndex = which;
   }
}
